package com.velvovan.prettytemplate;

import android.content.Context;
import android.util.Log;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.iPhoneToAndroid.NSPropertyListSerialization;

import java.io.InputStream;

/**
 * Holds the game's data plists (StageDNA, FacilityDNA, ...) read from the shared asset folder,
 * plus the working hours and the daily limits of the stage.
 */
public class PrettyManager {
	/** Percentage of today's money and score added to the report on a day without unhappy users. */
	public static final int PERFECT_DAY_BONUS_PERCENTAGE = 20;
	public static final int MAX_VIP_PER_DAY = 2;

	protected static PrettyManager sharedManager;

	/** Loaded plists keyed by file name; replacing it (Localization does) reloads them. */
	public NSDictionary DNADict = new NSMutableDictionary();

	public static synchronized PrettyManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = (PrettyManager) AutoClass.newInstance("com.velvovan.prettytemplate.PrettyManager");
			if (sharedManager == null) sharedManager = new PrettyManager();
		}
		return sharedManager;
	}

	public static synchronized void releaseManager() {
		sharedManager = null;
	}

	public static int getStartingWorkingHour() {
		return 9;
	}

	public static int getEndingWorkingHour() {
		return 21;
	}

	public int getMaxVipPerDay() {
		return MAX_VIP_PER_DAY;
	}

	/** Level of the current profile's current stage; 0 when there is none yet. */
	public int getCurrentLevel() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile == null || profile.dict() == null) return 0;
		NSNumber stageID = (NSNumber) profile.dict().getData("currentStageDNAID");
		if (stageID == null) return 0;
		NSNumber level = (NSNumber) profile.dict().getData(String.format("stage/%d/level", stageID.intValue()));
		return level != null ? level.intValue() : 0;
	}

	/** Returns the root dictionary of a data plist, loading it on first use. */
	public synchronized NSDictionary getDNADict(String plistFile) {
		// Asking Localization first: its first creation may replace DNADict.
		String locale = NSObject.sharedActivity != null ? Localization.shareManager().getCurrentLocale() : null;
		if (!(DNADict instanceof NSMutableDictionary)) {
			DNADict = new NSMutableDictionary();
		}
		NSDictionary dict = (NSDictionary) DNADict.objectForKey(plistFile);
		if (dict == null) {
			if (locale != null) {
				dict = loadPlist(GameSetting.getSharedAssetPath("plist", locale + "/" + plistFile), false);
			}
			if (dict == null) {
				dict = loadPlist(GameSetting.getSharedAssetPath("plist", plistFile), true);
			}
			if (dict == null) {
				dict = new NSMutableDictionary();
			}
			((NSMutableDictionary) DNADict).setObject(dict, plistFile);
		}
		return dict;
	}

	protected NSDictionary loadPlist(String assetPath, boolean logMissing) {
		Context context = GameSetting.getContext() != null ? GameSetting.getContext() : NSObject.sharedActivity;
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			return (NSDictionary) NSPropertyListSerialization.propertyListWithStream(in, true);
		} catch (Exception e) {
			if (logMissing) Log.e("PrettyManager", "cannot load " + assetPath + ": " + e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}
}
