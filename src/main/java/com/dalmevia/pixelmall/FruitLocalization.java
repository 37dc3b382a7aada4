/*
 * Configures localization with ten locale codes, listing both zh and zh_CN, and sets English as
 * the default.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.Localization;

public class FruitLocalization extends Localization
{

	@Override
	public void onConfigureLocale()
	{
        availableLocale = new String []{
        				"en", 
        				"fr", 
        				"zh", 
        				"zh_CN", 
        				"de", 
        				"ko", 
        				"ja", 
        				"pt", 
        				"es",
        				"it"};
        defaultLocale = "en";
	}
	
}
