/*
 * Forwards app events, takeover checks and store purchases to the Muneris SDK, passing the
 * Activity stored by setActivityRef through a weak reference so the wrapper does not keep it
 * alive. Event reports and purchases are skipped with an error log until that reference is set.
 */
package com.velvovan.dcgt;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Map;

import muneris.android.appevent.AppEvents;
import muneris.android.takeover.Takeovers;
import muneris.android.virtualstore.VirtualStore;

public class MunerisWrapper {
	private static WeakReference<Activity> _weakActivityRef = null;
	
	public static void setActivityRef(Activity activity) {
		_weakActivityRef = new WeakReference<Activity>(activity);
	}
	
	public static void reportAppEvent(String eventName) {
		reportAppEvent(eventName, null);
	}
	
	public static void reportAppEvent(String event, Map<String, String> param) {
		// The reference can still yield null once the Activity has been collected, and that null
		// is passed on.
		if (_weakActivityRef==null) {
			Log.e("MunerisWrapper", "Activity Reference not set");
		} else {
			if (param==null) {
				AppEvents.report(event, _weakActivityRef.get());
			} else {
				AppEvents.report(event, param, _weakActivityRef.get());
			}
		}
	}
	
	public static boolean hasTakeover(String takeoverName) {
		Log.i("MunerisWrapper", "hasTakeover "+takeoverName);
		// Needs no Activity; true when at least one takeover of that name is available.
		return Takeovers.checkAvailability(takeoverName).getAvailableCount()>0;
	}
	
	public static void purchaseProductPackage(String ppName) {
		if (_weakActivityRef==null) {
			Log.e("MunerisWrapper", "Activity Reference not set");
		} else {
			Log.i("MunerisWrapper", "Purchase package "+ppName);
			VirtualStore.purchase(ppName, _weakActivityRef.get());			
		}
	}
}
