/*
 * Static wrapper around one SharedPreferences instance. setSharedPreferencesReference must run
 * before any getter or setter, because all of them read the static field. The getters return the
 * caller's default when a key is absent.
 */
package com.velvovan.dcgt.storage;

import android.content.SharedPreferences;

/**
 * Key/value settings kept in the SharedPreferences RootActivity hands over; each write is
 * committed at once.
 */
public class DataManager {
	protected static SharedPreferences sharedPreferences;

	public static void setSharedPreferencesReference(SharedPreferences preferences) {
		sharedPreferences = preferences;
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value) {
		// commit writes synchronously on the calling thread before returning, so each setter
		// blocks until its value is stored.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static int getIntForKey(String key, int defaultValue) {
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static void setIntForKey(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}
}
