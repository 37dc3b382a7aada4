package com.velvovan.dcgt.storage.dcprofile;

import android.content.Context;
import android.util.Log;

import com.velvovan.iPhoneToAndroid.NSMutableArray;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSPropertyListSerialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Keeps the system profile and the player profiles. They are saved together as an XML property
 * list in the files folder of the context given to setContext, and read back from it when a
 * manager is created.
 */
public class DCProfileManager {
	public static final String PROFILES_FILE = "DCProfiles.plist";
	public static final String CurrentProfileDidChangeNotification = "CurrentProfileDidChangeNotification";

	protected static Context context;
	protected static DCProfileManager sharedManager;

	protected DCSystemProfile systemProfile;
	protected ArrayList<DCProfile> profiles = new ArrayList<DCProfile>();
	protected DCProfile currentProfile;

	/** A different context (a new application) drops the shared manager so it reloads from there. */
	public static void setContext(Context ctx) {
		if (ctx != context)
			sharedManager = null;
		context = ctx;
	}

	public static DCProfileManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new DCProfileManager();
		return sharedManager;
	}

	/** Loads the saved profiles; the first time, a fresh system profile is created and saved. */
	public DCProfileManager() {
		systemProfile = new DCSystemProfile();
		NSMutableDictionary root = null;
		File file = new File(context.getFilesDir(), PROFILES_FILE);
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					root = (NSMutableDictionary) NSPropertyListSerialization.propertyListWithStream(in, false);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e("DCProfileManager", "cannot read " + file + ": " + e);
			}
		}
		if (root == null) {
			saveAllProfiles();
			return;
		}
		systemProfile.readDictionary((NSMutableDictionary) root.objectForKey("systemProfile"));
		NSMutableArray list = (NSMutableArray) root.objectForKey("profiles");
		for (int i = 0; i < list.count(); i++) {
			DCProfile profile = new DCProfile();
			profile.readDictionary((NSMutableDictionary) list.objectAtIndex(i));
			profiles.add(profile);
		}
		currentProfile = findProfile(systemProfile.curProfileIndex);
	}

	public DCSystemProfile getSystemProfile() {
		return systemProfile;
	}

	public DCProfile getCurrentProfile() {
		return currentProfile;
	}

	public int getCurrentProfileIndex() {
		return currentProfile != null ? currentProfile.index : -1;
	}

	/** Selects the profile of that index (none if there is no such profile) and saves the choice. */
	public void setCurrentProfileIndex(int index) {
		currentProfile = findProfile(index);
		systemProfile.curProfileIndex = getCurrentProfileIndex();
		saveAllProfiles();
	}

	public void cancelCurrentProfile() {
		currentProfile = null;
		systemProfile.curProfileIndex = -1;
	}

	/** Appends an unnamed profile with a new index from 1 up; it is not selected. */
	public DCProfile createProfile() {
		DCProfile profile = new DCProfile();
		profile.index = 1;
		for (DCProfile p : profiles)
			profile.index = Math.max(profile.index, p.index + 1);
		profiles.add(profile);
		return profile;
	}

	public void removeProfile(DCProfile profile) {
		profiles.remove(profile);
		if (profile == currentProfile)
			cancelCurrentProfile();
		saveAllProfiles();
	}

	public ArrayList<DCProfile> getAllProfiles() {
		return profiles;
	}

	public void saveAllProfiles() {
		NSMutableDictionary root = new NSMutableDictionary();
		root.setObject(systemProfile.toDictionary(), "systemProfile");
		NSMutableArray list = new NSMutableArray();
		for (DCProfile profile : profiles)
			list.addObject(profile.toDictionary());
		root.setObject(list, "profiles");
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), PROFILES_FILE));
			try {
				out.write(NSPropertyListSerialization.dataWithPropertyList(root).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("DCProfileManager", "cannot save profiles: " + e);
		}
	}

	public void sendCurrentProfileDidChangeNotification() {
		NSNotificationCenter.defaultCenter().postNotification(CurrentProfileDidChangeNotification, this, null);
	}

	protected DCProfile findProfile(int index) {
		for (DCProfile profile : profiles)
			if (profile.index == index)
				return profile;
		return null;
	}
}
