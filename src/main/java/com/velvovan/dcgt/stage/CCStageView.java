/*
 * Base cocos2d layer for modal views, with three ways in and out: instant, slide from a screen
 * edge, and scale from the centre. Every way in goes through attachView, and every way out ends in
 * removeView, either directly or through a CCCallFunc at the end of the effect. parentScene
 * doubles as the attached flag, and bPausedStageOnEnter records whether this view paused the
 * stage, so the pause, dim and stack changes are undone only for what this view did.
 * setStageViewController and the willPause and dim setters must run before the view is shown,
 * because attachView reads them then.
 */
package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCLayer;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.PrettyStage;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Modal overlay layer shared by the menu and stage pop-ups. Showing one adds it to the scene above
 * the game layer, pushes it on RootActivity's active view stack and, unless told otherwise, pauses
 * the stage; removing it undoes the three in reverse. While it is shown it takes every touch.
 */
public class CCStageView extends DCLayer {
	/**
	 * Read once when the class loads and shared by every view; PIXELSCALE is the horizontal image
	 * scale, which screenSize uses to turn STAGESIZE back into unscaled units.
	 */
	protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	protected static float PIXELSCALE = GameUnit.getImageScale().width;

	// Above the game layer (menu, stage and menu bar) and below the loading view.
	protected static final int VIEW_Z = 0x20000000;
	/**
	 * Length in seconds of each slide and scale effect, both in and out.
	 */
	protected static final float ANIMATION_TIME = 0.3f;

	/**
	 * True from the start of a slide or scale effect until its callback runs; CCAppear and
	 * removeView also clear it.
	 */
	public boolean isUnderAnimation = false;

	protected RootActivity rootViewController;
	protected StageViewController stageViewController;
	protected PrettyStage stage;

	protected String mBGImagePath;
	protected DCSprite mBGImage;

	/**
	 * Read only inside attachView, so changing it while the view is shown takes effect at the next
	 * show.
	 */
	protected boolean willPauseStageOnEnter = true;
	/**
	 * Set only when attachView actually paused a stage, so removeView never resumes a pause that
	 * this view did not make.
	 */
	protected boolean bPausedStageOnEnter = false;
	protected boolean bDimBackGroundShown = false;
	/**
	 * Non-null exactly while the view is attached; attachView's guard and removeView's reset both
	 * rely on this.
	 */
	protected CCNode parentScene;

	public CCStageView() {
	}

	public void setRootViewController(RootActivity rootView) {
		rootViewController = rootView;
	}

	public void setStageViewController(StageViewController svc) {
		stageViewController = svc;
		// With a null controller the stage stays null, so showing the view neither pauses the
		// stage nor dims it.
		stage = (svc != null) ? svc.mStage : null;
	}

	public void willPauseStageOnEnter(boolean willPause) {
		willPauseStageOnEnter = willPause;
	}

	public boolean pausedStageOnEnter() {
		return bPausedStageOnEnter;
	}

	public void withDimBackGroundShown(boolean shown) {
		bDimBackGroundShown = shown;
	}

	public CCNode getParentScene() {
		return parentScene;
	}

	public void setButtonEnable(boolean enable) {
		// attachView turns touch back on at every show, so a disable made here lasts only until
		// the view is shown again.
		setIsTouchEnabled(enable);
	}

	public void setupPositions() {
	}

	public void showView() {
		// Stopping running actions first keeps a pending removeView callback from a slide or scale
		// exit from firing after the view is shown again.
		stopAllActions();
		CCAppear();
	}

	public void hideView() {
		// Stops a running appear effect, so its animationDidFinish callback cannot run after the
		// view has been removed.
		stopAllActions();
		CCDisappear();
	}

	/**
	 * Attaches and registers the view once; a second call while it is shown does nothing.
	 */
	protected void attachView() {
		if (parentScene != null)
			return;
		// The scene is taken at show time, so the view joins whatever scene the engine is running
		// at that moment.
		parentScene = DCGraphicEngine.sharedManager().scene();
		parentScene.addChild(this, VIEW_Z);
		((RootActivity)NSObject.sharedActivity).addActiveView(this);
		// The pause needs both the flag and a linked stage; the flag is recorded so removeView can
		// decide whether to resume.
		if (willPauseStageOnEnter && stage != null) {
			stage.pauseGame();
			bPausedStageOnEnter = true;
		}
		if (bDimBackGroundShown && stage != null)
			stage.showDimBG(true);
		// Once touch is enabled, the layer receives touch events, which the handlers below
		// consume.
		setIsTouchEnabled(true);
	}

	/**
	 * Detaches and unregisters the view. The stage resumes only when this view paused it and the
	 * view beneath did not; that check reads the stack, so it runs before the view leaves it.
	 */
	public void removeView() {
		RootActivity ra = (RootActivity)NSObject.sharedActivity;
		// A second call, or a call on a view that was never shown, skips the stage and stack steps
		// but still resets the flags and detaches the node.
		if (ra.activeViewList.contains(this)) {
			if (bPausedStageOnEnter && stage != null && ra.checkHaveToResume())
				stage.resumeGame();
			if (bDimBackGroundShown && stage != null)
				stage.showDimBG(false);
			ra.removeActiveView(this);
		}
		// Reset on every path so that a later show starts without a stale pause record.
		bPausedStageOnEnter = false;
		isUnderAnimation = false;
		// Cleanup set to true also stops the layer's actions, so no effect callback outlives the
		// removal.
		if (getParent() != null)
			removeFromParentAndCleanup(true);
		parentScene = null;
	}

	/**
	 * Named as a string in the appear effects' CCCallFunc, so renaming this method breaks those
	 * callbacks without a compile error.
	 */
	public void animationDidFinish() {
		isUnderAnimation = false;
	}

	protected void CCAppear() {
		attachView();
		// Resets position and scale in case an earlier slide or scale effect left the layer
		// off-screen or shrunk.
		setPosition(0, 0);
		setScale(1);
		isUnderAnimation = false;
	}

	protected void CCDisappear() {
		removeView();
	}

	protected void CCSlideAppear() {
		CCSlideAppear("top");
	}

	protected void CCSlideDisappear() {
		CCSlideDisappear("top");
	}

	protected void CCSlideAppear(String direction) {
		attachView();
		// The view starts one screen away and moves to the origin; for "left" on a 960-wide stage
		// it starts at (-960, 0).
		setPosition(offScreenPosition(direction));
		isUnderAnimation = true;
		runAction(CCSequence.actions(CCMoveTo.action(ANIMATION_TIME, CGPoint.ccp(0, 0)),
				CCCallFunc.action(this, "animationDidFinish")));
	}

	protected void CCSlideDisappear(String direction) {
		// attachView is not called here; the sequence ends in removeView, named as a string, once
		// the move completes.
		isUnderAnimation = true;
		runAction(CCSequence.actions(CCMoveTo.action(ANIMATION_TIME, offScreenPosition(direction)),
				CCCallFunc.action(this, "removeView")));
	}

	protected void CCScaleAppear() {
		attachView();
		// The view starts at 1% of its size and grows to full size over ANIMATION_TIME.
		setScale(0.01f);
		isUnderAnimation = true;
		runAction(CCSequence.actions(CCScaleTo.action(ANIMATION_TIME, 1.0f),
				CCCallFunc.action(this, "animationDidFinish")));
	}

	protected void CCScaleDisappear() {
		isUnderAnimation = true;
		runAction(CCSequence.actions(CCScaleTo.action(ANIMATION_TIME, 0.01f),
				CCCallFunc.action(this, "removeView")));
	}

	protected CGPoint offScreenPosition(String direction) {
		// Any other direction, including null, falls through to "top"; equals is called on the
		// literal, so null does not throw.
		if ("left".equals(direction))
			return CGPoint.ccp(-STAGESIZE.width, 0);
		if ("right".equals(direction))
			return CGPoint.ccp(STAGESIZE.width, 0);
		if ("bottom".equals(direction))
			return CGPoint.ccp(0, -STAGESIZE.height);
		return CGPoint.ccp(0, STAGESIZE.height);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each handler reports the touch as handled without acting on it; subclasses override
		// these to react.
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return true;
	}

	//----------------------------------
	// Tools
	//----------------------------------

	public CGPoint posFromXIB(float x, float y) {
		// Turns a top-left-origin layout point into a bottom-left scene point; at scale 2 on a
		// 960-high stage, y 100 gives 960 - 200 = 760.
		float px = x * GameUnit.getImageScale().width;
		float py = STAGESIZE.height - y * GameUnit.getImageScale().height;
		if (GameSetting.HORIZONTALLY_ORIENTED)
			px += (STAGESIZE.width - 480 * GameUnit.getImageScale().width) / 2.0f;
		return CGPoint.ccp(px, py);
	}

	public CGSize screenSize() {
		// The result is in unscaled units: a 960x640 stage with PIXELSCALE 2 gives 480x320.
		return CGSize.make(STAGESIZE.width / PIXELSCALE, STAGESIZE.height / PIXELSCALE);
	}

	public CGPoint screenCenter() {
		return CGPoint.ccp(STAGESIZE.width / 2, STAGESIZE.height / 2);
	}

	public void willScaleToScreenSize(CCNode view, boolean isScale) {
		if (isScale) {
			// The view is stretched separately on each axis to fill the stage, so its aspect ratio
			// can change; a 480x320 node on a 960x720 stage gets 2 and 2.25.
			view.setScaleX(STAGESIZE.width / view.getContentSize().width);
			view.setScaleY(STAGESIZE.height / view.getContentSize().height);
		}
	}
}
