package com.velvovan.dcgt.Loading;

import android.app.Activity;
import android.os.Handler;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCLayer;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgraphicengine.DCTextureManager;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSNotification;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Cocos loading screen of the LOADING state: background, title and a loading bar with its
 * percent label. startLoading runs the preload; when the texture preload has finished the
 * program moves to the stage, and the view removes itself once the stage is up.
 */
public class CCLoadingView extends DCLayer {
	protected String loadingBarBgPath, loadingBarPath, bgPath, loadingCharPath, titlePath;
	protected DCSprite iBg, iTitle, iLoadingBarBg, iLoadingBar;
	protected CCLabel_iPhone iLoadingLabel;
	protected float iLoadingBarScaleX;

	protected RootActivity rootViewController;
	protected Handler mUIThreadHandler;
	// Share of the bar already reported before the texture preload starts filling the rest.
	protected float mQueuedProgress = 0;

	public CCLoadingView(Activity act) {
		rootViewController = (RootActivity)act;
		mUIThreadHandler = new Handler();

		onConfigureImagePaths();
		setupSprites();
		setPosition();
		preloadProgress(0);
		startLoading();
	}

	protected void onConfigureImagePaths() {
		loadingBarBgPath = "ui_loadingbar_base.png";
		loadingBarPath = "ui_loadingbar.png";
		bgPath = "ui_loadingscreen_bg.png";
		titlePath = "empty.png";
	}

	protected void setupSprites() {
		iBg = new DCSprite(bgPath);
		iBg.setAnchorPoint(0.5f, 0.5f);
		addChild(iBg, 0);

		iTitle = new DCSprite(titlePath);
		iTitle.setAnchorPoint(0.5f, 0.5f);
		addChild(iTitle, 1);

		iLoadingBarBg = new DCSprite(loadingBarBgPath);
		iLoadingBarBg.setAnchorPoint(0.5f, 0.5f);
		addChild(iLoadingBarBg, 2);

		iLoadingBar = new DCSprite(loadingBarPath);
		iLoadingBar.setAnchorPoint(0.0f, 0.5f);
		iLoadingBarScaleX = iLoadingBar.getScaleX();
		addChild(iLoadingBar, 3);

		iLoadingLabel = CCLabel_iPhone.makeLabel("0%", CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", 20);
		addChild(iLoadingLabel, 4);
	}

	public void setPosition() {
		CGSize size = GameUnit.getDeviceScreenSize();
		iBg.setPosition(CGPoint.ccp(size.width / 2, size.height / 2));
		iTitle.setPosition(CGPoint.ccp(size.width / 2, size.height * 3 / 4));
		iLoadingBarBg.setPosition(CGPoint.ccp(size.width / 2, size.height / 4));
		iLoadingBar.setPosition(CGPoint.ccp(size.width / 2 - iLoadingBar.getContentSize().width * 0.5f * iLoadingBarScaleX, size.height / 4));
		if (iLoadingLabel != null)
			iLoadingLabel.setPosition(CGPoint.ccp(size.width / 2, size.height / 4 + iLoadingBarBg.getContentSize().height * iLoadingBarBg.getScaleY()));
	}

	/**
	 * Shows the bar filled to percent (0 to 1).
	 */
	public void preloadProgress(float percent) {
		mQueuedProgress = percent;
		updateBar(percent);
	}

	protected void updateBar(float percent) {
		iLoadingBar.setScaleX(iLoadingBarScaleX * percent);
		if (iLoadingLabel != null)
			iLoadingLabel.setString(String.format("%d%%", (int)(percent * 100)));
	}

	protected void startLoading() {
		startPreload();
	}

	/**
	 * Runs the texture preload on what the preload hooks queued; posted so it comes after them.
	 */
	protected void startPreload() {
		mUIThreadHandler.post(new Runnable() {
			public void run() {
				NSNotificationCenter.defaultCenter().addObserver(CCLoadingView.this, DCTextureManager.PRELOAD_PROGRESS_NOTIFICATION, "texturePreloadProgress", null);
				NSNotificationCenter.defaultCenter().addObserver(CCLoadingView.this, DCTextureManager.PRELOAD_DIDFINISH_NOTIFICATION, "texturePreloadDidFinish", null);
				DCTextureManager.sharedManager().startPreload();
			}
		});
	}

	public void texturePreloadProgress(NSNotification notification) {
		float percent = ((NSNumber)notification.userInfo().getData(DCTextureManager.USERINFO_PERCENT)).floatValue();
		updateBar(mQueuedProgress + (1 - mQueuedProgress) * percent);
	}

	/**
	 * The loading screen has been passed, so the crash check of the next start finds it true.
	 */
	public void texturePreloadDidFinish() {
		NSNotificationCenter.defaultCenter().removeObserver(this);
		updateBar(1);
		rootViewController.setPassedLoadingScreen(true);
		rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_STAGE_STATE);
		schedule("checkStageShown", 0);
	}

	public void checkStageShown(float dt) {
		if (rootViewController.getCurrentProgramState() == PROGRAM_STATE.PROGRAM_STAGE_STATE)
			removeView();
	}

	public void removeView() {
		unschedule("checkStageShown");
		if (rootViewController.ccloadingview == this)
			rootViewController.ccloadingview = null;
		if (getParent() != null)
			removeFromParentAndCleanup(true);
	}
}
