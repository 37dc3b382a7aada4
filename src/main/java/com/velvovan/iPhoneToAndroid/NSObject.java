package com.velvovan.iPhoneToAndroid;

import android.app.Activity;

/**
 * Root of the ported Foundation types. sharedActivity is the running game activity; RootActivity
 * sets it in onCreate before the profile manager and the engines are used.
 */
public class NSObject {
	public static Activity sharedActivity;
}
