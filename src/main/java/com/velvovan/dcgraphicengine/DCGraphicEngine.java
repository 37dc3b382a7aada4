package com.velvovan.dcgraphicengine;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * Owns the GL view, the one scene the director runs and the main layer in it, where the menus and
 * the stage put their nodes. Each frame while it is not paused it posts UPDATE_NOTIFICATION through
 * NSNotificationCenter (sender: the engine; userInfo: USERINFO_DELTATIME -> NSNumber, the seconds
 * since the last frame), which the stage observes with its updateUserInfo(Object, NSDictionary).
 */
public class DCGraphicEngine {
	public static final String UPDATE_NOTIFICATION = "DCGraphicEngineUpdateNotification";
	public static final String USERINFO_DELTATIME = "DCGraphicEngine_UserInfo_DeltaTime";

	private static DCGraphicEngine sharedManager;

	private CCGLSurfaceView mGLView;
	private final CCScene mScene;
	private final MainLayer mLayer;
	private boolean mRunning;
	private boolean mPausing;

	/** The main layer; it takes the touches left over by the layers above it. */
	public static class MainLayer extends DCLayer {
		public void engineTick(float dt) {
			NSMutableDictionary userInfo = new NSMutableDictionary();
			userInfo.setObject(NSNumber.numberWithFloat(dt), USERINFO_DELTATIME);
			NSNotificationCenter.defaultCenter().postNotification(UPDATE_NOTIFICATION, sharedManager(), userInfo);
		}
	}

	public static DCGraphicEngine sharedManager() {
		if (sharedManager == null)
			sharedManager = new DCGraphicEngine();
		return sharedManager;
	}

	private DCGraphicEngine() {
		mScene = CCScene.node();
		mLayer = new MainLayer();
		mLayer.setIsTouchEnabled(true);
		mScene.addChild(mLayer);
	}

	/**
	 * Puts the GL view at the bottom of root (reusing it when it belongs to the same activity) and
	 * attaches the director to it; the first call also starts the scene. Safe to call again.
	 */
	public void attachToView(ViewGroup root, Activity activity) {
		if (mGLView == null || mGLView.getContext() != activity)
			mGLView = new CCGLSurfaceView(activity);
		if (mGLView.getParent() != null)
			((ViewGroup) mGLView.getParent()).removeView(mGLView);
		root.addView(mGLView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		CCDirector.sharedDirector().attachInView(mGLView);
		if (!mRunning) {
			mRunning = true;
			CCDirector.sharedDirector().runWithScene(mScene);
			mLayer.schedule("engineTick", 0);
		}
	}

	public CCGLSurfaceView getCCGLSurfaceView() {
		return mGLView;
	}

	public CCScene scene() {
		return mScene;
	}

	public DCLayer layer() {
		return mLayer;
	}

	/** Screen size in pixels, the space of node positions. */
	public CGSize screenSize() {
		return GameUnit.getDeviceScreenSize();
	}

	public void pause() {
		mPausing = true;
		CCDirector.sharedDirector().pause();
	}

	public void resume() {
		mPausing = false;
		CCDirector.sharedDirector().resume();
	}

	public boolean isPausing() {
		return mPausing;
	}

	/** Ends the director and takes the GL view away; the next sharedManager() starts afresh. */
	public void detachAndStop() {
		if (mRunning)
			CCDirector.sharedDirector().end();
		mRunning = false;
		if (mGLView != null && mGLView.getParent() != null)
			((ViewGroup) mGLView.getParent()).removeView(mGLView);
		mGLView = null;
		if (sharedManager == this)
			sharedManager = null;
	}
}
