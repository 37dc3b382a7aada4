/*
 * Holds the game's global settings as static fields and turns names into runtime objects: classes
 * through reflection, layout and drawable ids through Android resources, and asset paths chosen by
 * display tier. Each name lookup tries the prefixed name first and then the bare name. Resource
 * ids also fall back from the given package to com.velvovan.dcgt. Layout and drawable lookups read
 * NSObject.sharedActivity, while getAssetPath reads the context stored by setContext, so each must
 * be set before those calls.
 */
package com.velvovan.dcgt;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.PrettyManager;

import java.io.IOException;
import java.io.InputStream;

public class GameSetting {
	/**
	 * Prepended to the prefixName in getClassByName; LAYOUT_PREFIX is prepended to layout and
	 * drawable names in the same way.
	 */
	protected static String CLASS_PREFIX = "";
	protected static String LAYOUT_PREFIX = "";
	
	/**
	 * Set by setContext and dereferenced by getAssetPath without a null check, so asset paths can
	 * only be resolved after setContext has run.
	 */
	protected static Context SHARED_CONTEXT = null;
	
	public static boolean USING_DAILY_REWARDS = false;
	
	public static boolean USING_USER_PREFER_RESOLUTION = false;
	
	public static Boolean USING_FACEBOOK_PLUGIN = false;
	
	public static boolean DETECT_HD = false;
	public static boolean USING_HD_ASSETS = false;
	public static boolean SD_HD_IN_ONE_AND_IS_HD = false;
	public static int DEFINED_HD_WIDTH 	= 640;
	public static int DEFINED_HD_HEIGHT = 480;
	public static float DEFINED_HD_MEMORY = 300000;
	public static int StopWhenNumberOfProcessDied = 10;
	
	public static boolean DETECT_LD = false;
	public static boolean USING_LD_ASSETS = false;
	public static boolean SD_LD_IN_ONE_AND_IS_LD = false;
	public static int DEFINED_LD_WIDTH = 320;
	public static int DEFINED_LD_HEIGHT = 240;

	public static boolean HORIZONTALLY_ORIENTED = true;

	public static boolean GAMEPLAY_HAS_GRAVITY = false;

	public static String GAMEPOINT_SINGULARNAME = "Pet Point";
	public static String GAMEPOINT_PLURALNAME = "Pet Points";
	
	public static int TIME_OF_ONE_DAY = 2 * 60;
	
	public final static float NIGHT_ALPHA = 0.3f;
	public final static int NIGHT_START = 18;
	public final static int NIGHT_END = 19;

	/**
	 * Both working-hour bounds are read from PrettyManager once, during class initialization, so
	 * later changes there are not seen by these final copies.
	 */
	public final static int WORKINGHOUR_START = PrettyManager.getStartingWorkingHour(); 
	public final static int WORKINGHOUR_END = PrettyManager.getEndingWorkingHour();
	
	public final static int FEATUREDAPP_INTERVAL = 3;
	
	final public static String TJ_BUYPP = "TJ_BUYPP";
	final public static String TJ_SERVE_5_PPL = "TJ_SERVE_5_PPL";
	final public static String TJ_FB_LOGIN = "TJ_FB_LOGIN";
	
	final public static String TJ_REACH_LV_2 = "TJ_REACH_LV_2";
	final public static String TJ_REACH_LV_3 = "TJ_REACH_LV_3";
	final public static String TJ_REACH_LV_4 = "TJ_REACH_LV_4";
	final public static String TJ_REACH_LV_5 = "TJ_REACH_LV_5";
	final public static String TJ_REACH_LV_6 = "TJ_REACH_LV_6";
	final public static String TJ_REACH_LV_7 = "TJ_REACH_LV_7";
	final public static String TJ_REACH_LV_8 = "TJ_REACH_LV_8";
	final public static String TJ_REACH_LV_9 = "TJ_REACH_LV_9";
	final public static String TJ_REACH_LV_10 = "TJ_REACH_LV_10";
	
	final public static String TJ_PLAY_2_DAY = "TJ_PLAY_2_DAY";
	final public static String TJ_PLAY_3_DAY = "TJ_PLAY_3_DAY";
	final public static String TJ_PLAY_4_DAY = "TJ_PLAY_4_DAY";

	final public static String GAME_USERINFO_GAMEPOINT_KEY = "GAME_USERINOF_GAMEPOINT_KEY";
	final public static String GAME_USERINFO_MONEY_KEY = "GAME_USERINFO_MONEY_KEY";
	final public static String GAME_USERINFO_DESC_KEY = "GAME_USERINFO_DESC_KEY";
	final public static String GAME_USERINFO_TITLE_KEY = "GAME_USERINFO_TITLE_KEY";
	final public static String GAME_USERINFO_NAME_KEY = "GAME_USERINFO_NAME_KEY";
	final public static String GAME_USERINFO_PIC_KEY = "GAME_USERINFO_PIC_KEY";
	public final static int TRANSFER_INPUT_GAMEPOINTS = 10;
	public final static int TRANSFER_OUTPUT_MONEY = 500;
	

	public final static String RESOLUTION_KEY = "RESOLUTION_KEY";
	public static int BEGINING_FREE_COINS = 20;
	
	
	public final static float BGMVolume = 0.8f;
	
	public static void setContext(Context ctx) {
		SHARED_CONTEXT = ctx;
	}

	public static Context getContext() {
		return SHARED_CONTEXT;
	}
	
	/**
	 * AutoClass and AutoLayout are short aliases for getClassByName and getLayoutByName.
	 */
	public static Class<?> AutoClass(String name) {
		return getClassByName(name);
	}
	
	public static int AutoLayout(String name) {
		return getLayoutByName(name);
	}
	
	/**
	 * Passes the same name for both attempts, so the fallback is that name without the class
	 * prefix.
	 */
	public static Class<?> getClassByName(String name) {
		return getClassByName(name, name);
	}
	
	/**
	 * Tries the class prefix plus prefixName first, then the bare name. Returns null when neither
	 * name resolves.
	 */
	public static Class<?> getClassByName(String prefixName, String name) {
		Class<?> cls = null;  
		try {
			// With a prefix "game.custom." and prefixName "Shop", this tries "game.custom.Shop"
			// first; only a ClassNotFoundException moves on to the bare name.
			cls = Class.forName(getClassPrefix() + prefixName);
		} catch (ClassNotFoundException e) {
			try {
				cls = Class.forName(name);
			} catch (ClassNotFoundException e1) {
				// Both lookups failed and cls stays null, so callers must handle a null class.
				Log.e("GameSetting", "Class "+name+"not found");
				e.printStackTrace();
			}
		}
		return cls;
	}
	
	public static String getClassPrefix() {
		return CLASS_PREFIX;
	}
	
	public static String getLayoutPrefix() {
		return LAYOUT_PREFIX;
	}
	
	/**
	 * Returns the layout id for the prefixed name, else for the bare name, else 0 when neither
	 * resolves in either package; -1 only if the lookup throws, for example when
	 * NSObject.sharedActivity is not set.
	 */
	public static int getLayoutByName(String layoutname) {
		int f;
		try {
			f = GameSetting.getIdentifier(getLayoutPrefix() + layoutname, "layout", NSObject.sharedActivity.getPackageName());
			Log.d("number", "f  = " + f);
			// getIdentifier reports a missing resource as 0, which triggers the retry with the
			// unprefixed name.
			if (f == 0) {
				f = GameSetting.getIdentifier(layoutname, "layout",
						NSObject.sharedActivity.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return f;
	}
	
	/**
	 * Same two-step lookup as getLayoutByName but for the "drawable" type; drawables share the
	 * layout prefix.
	 */
	public static int getDrawableByName(String layoutname) {
		int f;
		try {
			f = GameSetting.getIdentifier(getLayoutPrefix() + layoutname, "drawable", NSObject.sharedActivity.getPackageName());
			Log.d("number", "f  = " + f);
			if (f == 0) {
				f = GameSetting.getIdentifier(layoutname, "drawable",
						NSObject.sharedActivity.getPackageName());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return f;
	}
	
	///////////////////////////////////////////////////////////////////////
	// ==================================================================
	// Automatically return path depending on assets type
	///////////////////////////////////////////////////////////////////////
	public static String getAssetPath(String filename) {
		// The category comes from the first extension found anywhere in the name, checked in this
		// order, so "tiles.map.png" counts as "map" rather than "image"; unrecognised names keep
		// "others", which adds no category folder.
		String type = "others";
		if (filename.contains(".mp4") || filename.contains(".mov")) {
			type = "movies";
		} else if (filename.contains(".map")) {
			type = "map";
		} else if (filename.contains(".png") || filename.contains(".jpg")) {
			type = "image";
		} else if (filename.contains(".wav") || filename.contains(".mp3")) {
			type = "bgm";
		} else if (filename.contains(".ogg")) {
			type = "sfx";
		} else {
			System.err.println("Unknow file type:" + filename);
		}
		return getAssetPath(type, filename);
	}
	
	///////////////////////////////////////////////////////////////////////
	// ==================================================================
	// return more specific path
	///////////////////////////////////////////////////////////////////////
	public static String getAssetPath(String type, String filename) {
		// The path is built as tier, category, filename: hd/ when GameUnit reports HD and HD
		// assets are enabled, else ld/ under the same rule for LD, else sd/.
		String path = "";
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Display display = ((WindowManager) SHARED_CONTEXT.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(displaymetrics);
		if (GameUnit.isUsingHD() && USING_HD_ASSETS)
			path += "hd/";
		else if( GameUnit.isUsingLD() && USING_LD_ASSETS ){
			path += "ld/";
		}
		else {
			path += "sd/";
		}

		// Only image, bgm, sfx and map add a folder; "movies" and "others" get none.
		if (type == "image") {
			path += "images";
		} else if (type == "bgm") {
			path += "bgm";
		} else if (type == "sfx") {
			path += "sfx";
		} else if (type == "map") {
			path += "map";
		}
		path = path + "/" + filename;
		// Probes the HD file by opening it and reading a byte; if that fails the path switches to
		// the sd/ copy. Example: "bg.png" on HD gives "hd/images/bg.png", and if that is absent,
		// "sd/images/bg.png".
		if (GameUnit.isUsingHD() && USING_HD_ASSETS) {
			try {
				InputStream testStream = SHARED_CONTEXT.getAssets().open(path);// possible exception
				testStream.read();
				testStream.close();
				return path;
			} catch (IOException ex) {
				path = path.replaceFirst("hd", "sd");
			}
		}
		
		// The same probe for the LD tier, falling back from ld/ to sd/.
		if (GameUnit.isUsingLD() && USING_LD_ASSETS) {
			try {
				InputStream testStream = SHARED_CONTEXT.getAssets().open(path);// possible exception
				testStream.read();
				testStream.close();
				return path;
			} catch (IOException ex) {
				path = path.replaceFirst("ld", "sd");
			}
		}

		// Final check on whichever path remains; a missing file is only logged.
		try {
			InputStream testStream = SHARED_CONTEXT.getAssets().open(path);// possible exception
			testStream.read();
			testStream.close();
		} catch (IOException ex) {
			Log.e("GameSetting", "image file not found:" + path);
		}
		// The path is returned even when no file was found, so the caller's own open can still
		// fail.
		return path;
	}
	
	public static boolean isHDExist() {
		return USING_HD_ASSETS;
	}

	public static void setSDHDInOneAndIsHD( boolean bool ){
		SD_HD_IN_ONE_AND_IS_HD = bool;
	}

	public static boolean getSDHDInOneAndIsHD( ){
		return SD_HD_IN_ONE_AND_IS_HD;
	}
	
	public static boolean isLDExist() {
		return USING_LD_ASSETS;
	}

	public static void setSDLDInOneAndIsLD( boolean bool ){
		SD_LD_IN_ONE_AND_IS_LD = bool;
	}

	public static boolean getSDLDInOneAndIsLD( ){
		return SD_LD_IN_ONE_AND_IS_LD;
	}
	
	/**
	 * Builds a path under shared/ that ignores the display tier and does not check that the file
	 * exists: ("bgm", "theme.mp3") gives "shared/bgm/theme.mp3", and any other type gives
	 * "shared/" plus the filename.
	 */
	public static String getSharedAssetPath(String type, String filename) {
		String path = "shared/";
		if (type == "bgm") {
			path += "bgm/";
		} else if (type == "sfx") {
			path += "sfx/";
		} else if (type == "map") {
			path += "map/";
		}else if (type == "staff") {
			path += "staff/";
		}

		return path + filename;
	}

	public static void setGamePointName(String singular, String plural) {
		GAMEPOINT_SINGULARNAME = singular;
		GAMEPOINT_PLURALNAME = plural;
	}

	/**
	 * Looks in the requested package first, then in the "com.velvovan.dcgt" package. Returns 0
	 * if neither has the resource.
	 */
	public static int getIdentifier( String name, String defType, String defPackage ){
		int id = 0;
		id = NSObject.sharedActivity.getResources().getIdentifier( name, defType, defPackage);
		// Resources.getIdentifier returns 0 for an unknown name, which sends the lookup on to the
		// fixed library package.
		if ( id == 0 )
			id = NSObject.sharedActivity.getResources().getIdentifier( name, defType, "com.velvovan.dcgt");
		return id;
	}
}
