package com.velvovan.dcgraphicengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Texture and sprite-sheet preloading, and the cache of sprite-sheet frames (format: see
 * DCAnimatedSprite). Files are queued by asset path (GameSetting.getAssetPath("image", name));
 * startPreload() then loads a few of them per frame on the main looper. After each file it posts
 * PRELOAD_PROGRESS_NOTIFICATION (sender: this manager; userInfo: USERINFO_PERCENT -> NSNumber, the
 * part of the files done, 0..1), and when both queues are empty PRELOAD_DIDFINISH_NOTIFICATION. A
 * file that cannot be read is logged and counts as done.
 */
public class DCTextureManager {
	public static final String PRELOAD_PROGRESS_NOTIFICATION = "DCTextureManagerPreloadProgress";
	public static final String PRELOAD_DIDFINISH_NOTIFICATION = "DCTextureManagerPreloadDidFinish";
	public static final String USERINFO_PERCENT = "percent";
	private static final int FILES_PER_FRAME = 4;
	private static final long FRAME_MS = 16;

	private static DCTextureManager sharedManager;

	private final ArrayList<String> mTextureQueue = new ArrayList<String>();
	private final ArrayList<String> mFrameQueue = new ArrayList<String>();
	private final HashMap<String, LinkedHashMap<String, CGRect>> mSheets = new HashMap<String, LinkedHashMap<String, CGRect>>();
	private final HashMap<String, Map<String, Object>> mAnimations = new HashMap<String, Map<String, Object>>();
	private int mLoadedCount;
	private boolean mPreloading;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mPreloadStep = new Runnable() {
		public void run() {
			preloadStep();
		}
	};

	public static DCTextureManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new DCTextureManager();
		return sharedManager;
	}

	/** Drops the manager and stops a preload that is running; the next one has empty queues. */
	public static void releaseManager() {
		if (sharedManager != null)
			sharedManager.mHandler.removeCallbacks(sharedManager.mPreloadStep);
		sharedManager = null;
	}

	/** An image to load into the texture cache. A .plist queued here is loaded as a sprite sheet. */
	public void addFileToPreloadTextureQueue(String assetPath) {
		mTextureQueue.add(assetPath);
	}

	/** A sprite-sheet plist to load into the frame cache. */
	public void addFileToPreloadFrameQueue(String assetPath) {
		mFrameQueue.add(assetPath);
	}

	public void startPreload() {
		if (mPreloading)
			return;
		mPreloading = true;
		mLoadedCount = 0;
		mHandler.post(mPreloadStep);
	}

	public boolean isPreloading() {
		return mPreloading;
	}

	private void preloadStep() {
		for (int i = 0; i < FILES_PER_FRAME && !(mTextureQueue.isEmpty() && mFrameQueue.isEmpty()); i++) {
			if (!mTextureQueue.isEmpty()) {
				String path = mTextureQueue.remove(0);
				if (path.endsWith(".plist"))
					framesOfSheet(path);
				else
					CCTextureCache.sharedTextureCache().addImage(path);
			} else {
				framesOfSheet(mFrameQueue.remove(0));
			}
			mLoadedCount++;
			NSMutableDictionary userInfo = new NSMutableDictionary();
			userInfo.setObject(NSNumber.numberWithFloat(mLoadedCount / (float) (mLoadedCount + mTextureQueue.size() + mFrameQueue.size())), USERINFO_PERCENT);
			NSNotificationCenter.defaultCenter().postNotification(PRELOAD_PROGRESS_NOTIFICATION, this, userInfo);
			if (sharedManager != this)
				return;
		}
		if (mTextureQueue.isEmpty() && mFrameQueue.isEmpty()) {
			mPreloading = false;
			NSNotificationCenter.defaultCenter().postNotification(PRELOAD_DIDFINISH_NOTIFICATION, this, null);
		} else {
			mHandler.postDelayed(mPreloadStep, FRAME_MS);
		}
	}

	/**
	 * The frames of a sprite sheet by frame name, in file order, loaded once. Empty (and logged)
	 * when the sheet cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, CGRect> framesOfSheet(String assetPath) {
		LinkedHashMap<String, CGRect> frames = mSheets.get(assetPath);
		if (frames == null) {
			frames = new LinkedHashMap<String, CGRect>();
			Object root = readPlist(assetPath);
			if (root instanceof Map && ((Map<String, Object>) root).get("frames") instanceof Map) {
				for (Map.Entry<String, Object> entry : ((Map<String, Object>) ((Map<String, Object>) root).get("frames")).entrySet()) {
					Object frame = entry.getValue() instanceof Map ? ((Map<String, Object>) entry.getValue()).get("frame") : null;
					if (frame instanceof String)
						frames.put(entry.getKey(), rectFromString((String) frame));
				}
			} else {
				Log.e("DCTextureManager", "no frames in sprite sheet " + assetPath);
			}
			mSheets.put(assetPath, frames);
		}
		return frames;
	}

	/** The animations of an animation plist by name, loaded once. Empty when it cannot be read. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> animationsOf(String assetPath) {
		Map<String, Object> animations = mAnimations.get(assetPath);
		if (animations == null) {
			Object root = readPlist(assetPath);
			animations = root instanceof Map ? (Map<String, Object>) root : new HashMap<String, Object>();
			mAnimations.put(assetPath, animations);
		}
		return animations;
	}

	/** "{{x,y},{w,h}}" to a rect. */
	static CGRect rectFromString(String s) {
		String[] n = s.replace("{", "").replace("}", "").split(",");
		return CGRect.make(Float.parseFloat(n[0].trim()), Float.parseFloat(n[1].trim()), Float.parseFloat(n[2].trim()), Float.parseFloat(n[3].trim()));
	}

	/**
	 * Reads an XML property list from the assets: dict -> LinkedHashMap, array -> ArrayList,
	 * string -> String, integer -> Integer, real -> Float, true/false -> Boolean. Returns null (and
	 * logs) when the file is missing or unreadable.
	 */
	public static Object readPlist(String assetPath) {
		try {
			InputStream in = GameSetting.getContext().getAssets().open(assetPath);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				while (parser.next() != XmlPullParser.START_TAG || parser.getName().equals("plist")) {
					if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
						return null;
				}
				return readValue(parser);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("DCTextureManager", "missing asset " + assetPath);
		} catch (XmlPullParserException e) {
			Log.e("DCTextureManager", "bad plist " + assetPath, e);
		}
		return null;
	}

	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			LinkedHashMap<String, Object> dict = new LinkedHashMap<String, Object>();
			String key = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("key"))
					key = parser.nextText();
				else
					dict.put(key, readValue(parser));
			}
			return dict;
		}
		if (tag.equals("array")) {
			List<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG)
				array.add(readValue(parser));
			return array;
		}
		if (tag.equals("true") || tag.equals("false")) {
			parser.nextTag();
			return Boolean.valueOf(tag.equals("true"));
		}
		String text = parser.nextText();
		if (tag.equals("integer"))
			return Integer.valueOf(text.trim());
		if (tag.equals("real"))
			return Float.valueOf(text.trim());
		return text;
	}
}
