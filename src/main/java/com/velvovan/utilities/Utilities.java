package com.velvovan.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.iPhoneToAndroid.NSObject;

public class Utilities {
	protected static float deviceTotalMemory;

	/** Whether the installed build is debuggable; false while no context is known yet. */
	public static boolean isDebuggable() {
		Context context = NSObject.sharedActivity != null ? NSObject.sharedActivity : GameSetting.getContext();
		if (context == null)
			return false;
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** The device's total memory in kB, as /proc/meminfo gives it. */
	public static void setDeviceTotalMemory(float kB) {
		deviceTotalMemory = kB;
	}

	public static float getDeviceTotalMemory() {
		return deviceTotalMemory;
	}
}
