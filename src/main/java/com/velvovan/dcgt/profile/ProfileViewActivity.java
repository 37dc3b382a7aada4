/*
 * Hosts the profile screen as an activity without a title bar. onCreate builds the controller by
 * class name through AutoClass, with this activity as its context, and makes it the content view.
 * onDestroy calls the controller's cleanup before the activity is torn down.
 */
package com.velvovan.dcgt.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.velvovan.iPhoneToAndroid.AutoClass;

/**
 * Activity that RootActivity.showProfile starts; it shows the profile screen and closes with it.
 */
public class ProfileViewActivity extends Activity {
	protected ProfileViewController mProfileViewController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the title bar cannot be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mProfileViewController = (ProfileViewController)AutoClass.newInstance("com.velvovan.dcgt.profile.ProfileViewController", this);
		setContentView(mProfileViewController);
	}

	@Override
	public void onDestroy() {
		mProfileViewController.cleanup();
		super.onDestroy();
	}
}
