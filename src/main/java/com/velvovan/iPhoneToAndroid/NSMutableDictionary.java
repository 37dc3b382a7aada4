/*
 * Adds writes to NSDictionary's ordered map; setObjectForKey behaves exactly like setObject.
 */
package com.velvovan.iPhoneToAndroid;

public class NSMutableDictionary extends NSDictionary {

	public NSMutableDictionary() {
	}

	/** A null value removes the key. */
	public void setObject(Object value, String key) {
		if (value == null)
			map.remove(key);
		else
			map.put(key, value);
	}

	public void setObjectForKey(Object value, String key) {
		setObject(value, key);
	}
}
