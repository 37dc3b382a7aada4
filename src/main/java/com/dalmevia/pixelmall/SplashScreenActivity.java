/*
 * Splash screen that uses the splash layout and supplies PixelMallActivity as its root activity
 * class.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.PrettySplashScreen;

public class SplashScreenActivity extends PrettySplashScreen {

    @Override
    public Class getRootActiviClass(){
        return PixelMallActivity.class;
    }

    @Override
    public int getContentView(){
    	return R.layout.splash;
    }
}
