package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCLayer;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.CHANGE_STYLE;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Top bar of the stage: level, score, money, day, clock and exp labels, and the pause, back, ready
 * and report buttons. The constructor runs onConfigureImagePaths, setupBackgroundSprite,
 * setupButtons and setupInfoLabels in that order; subclasses set the image paths and place the
 * elements. A null or empty path leaves its element out.
 */
public class CCStageMenuBar extends DCLayer {
	protected static final int CHANGE_MONEY_TAG = 1001;
	protected static final int CHANGE_SCORE_TAG = 1002;

	protected String mBGImagePath;
	protected String mPauseButtonPath;
	protected String mReportButtonPath;
	protected String mTimeIconPath;
	protected String mDayIconPath;
	protected String mScoreIconPath;
	protected String mMoneyIconPath;
	protected String mBackButtonPath;
	protected String mReadyButtonPath;

	protected DCSprite mBGImage;
	protected CCButton mPauseButton;
	protected CCButton mReportButton;
	protected CCButton mBackButton;
	protected CCButton mReadyButton;

	protected TextFormat mInfoLabelFont;
	protected CCLabel_iPhone mTimeLabel;
	protected CCLabel_iPhone mDayLabel;
	protected CCLabel_iPhone mScoreLabel;
	protected CCLabel_iPhone mMoneyLabel;
	protected CCLabel_iPhone mLevelLabel;
	protected CCLabel_iPhone mExpLabel;
	// The floating "+N"/"-N" labels shown under the money and score labels
	protected CCLabel_iPhone mChangeMoneyLabel;
	protected CCLabel_iPhone mChangeScoreLabel;

	protected boolean mMenuBarEnable;
	protected StageViewController stageViewController;

	public CCStageMenuBar() {
		onConfigureImagePaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		mMenuBarEnable = true;
		setIsTouchEnabled(true);
	}

	/**
	 * Subclasses set the image paths here.
	 */
	protected void onConfigureImagePaths() {
		mInfoLabelFont = TextFormatManager.sharedManager().getTextFormat("SMALL_TEXT");
	}

	protected void setupBackgroundSprite() {
		if (hasPath(mBGImagePath)) {
			mBGImage = new DCSprite(mBGImagePath);
			mBGImage.setAnchorPoint(0.5f, 1.0f);
			mBGImage.setPosition(GameUnit.getDeviceScreenSize().width / 2, GameUnit.getDeviceScreenSize().height);
			addChild(mBGImage, 1);
		}
	}

	/**
	 * Pause and back share the top-right corner; only one of them shows at a time (setPauseEnable).
	 */
	protected void setupButtons() {
		mPauseButton = makeButton(mPauseButtonPath, GameUnit.posFromXIB(300, 20), 2);
		mReportButton = makeButton(mReportButtonPath, GameUnit.posFromXIB(22, 9), 3);
		mBackButton = makeButton(mBackButtonPath, GameUnit.posFromXIB(300, 20), 4);
		mReadyButton = makeButton(mReadyButtonPath, GameUnit.posFromXIB(160, 440), 5);
	}

	protected void setupInfoLabels() {
		mLevelLabel = makeInfoLabel("1", GameUnit.posFromXIB(22, 9));
		mLevelLabel.setAnchorPoint(0.5f, 0.5f);
		mScoreLabel = makeInfoLabel("0.0", GameUnit.posFromXIB(60, 11));
		mMoneyLabel = makeInfoLabel("0", GameUnit.posFromXIB(120, 11));
		mExpLabel = makeInfoLabel("0", GameUnit.posFromXIB(180, 11));
		mDayLabel = makeInfoLabel("1", GameUnit.posFromXIB(230, 11));
		mTimeLabel = makeInfoLabel("00:00", GameUnit.posFromXIB(270, 11));
	}

	protected boolean hasPath(String path) {
		return path != null && path.length() > 0;
	}

	protected CCButton makeButton(String path, CGPoint pos, int z) {
		if (!hasPath(path))
			return null;
		CCButton button = new CCButton(path);
		button.setAnchorPoint(0.5f, 0.5f);
		button.setPosition(pos);
		addChild(button, z);
		return button;
	}

	protected CCLabel_iPhone makeInfoLabel(String text, CGPoint pos) {
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel(text, mInfoLabelFont, false);
		label.setScale(GameUnit.getImageScale().width);
		label.setAnchorPoint(0, 0.5f);
		label.setPosition(pos);
		addChild(label, 5);
		return label;
	}

	public void setStageViewController(StageViewController svc) {
		stageViewController = svc;
	}

	/**
	 * true while the day runs: pause shown, back and ready hidden; false in the prepare phase.
	 */
	public void setPauseEnable(boolean enable) {
		if (mPauseButton != null)
			mPauseButton.setVisible(enable);
		if (mBackButton != null)
			mBackButton.setVisible(!enable);
		if (mReadyButton != null)
			mReadyButton.setVisible(!enable);
	}

	public void setLevelDisplay(String level) {
		mLevelLabel.setString(level);
	}

	public void setScoreDisplay(String score) {
		mScoreLabel.setString(score);
	}

	public void setMoneyDisplay(String money) {
		mMoneyLabel.setString(money);
	}

	public void setDayDisplay(String day) {
		mDayLabel.setString(day);
	}

	public void setTimeDisplay(String time) {
		mTimeLabel.setString(time);
	}

	public void setExpDisplay(String exp) {
		mExpLabel.setString(exp);
	}

	public void showChangeMoney(String text, CHANGE_STYLE style) {
		mChangeMoneyLabel = showChangeLabel(CHANGE_MONEY_TAG, mMoneyLabel, text, style);
	}

	public void showChangeScore(String text, CHANGE_STYLE style) {
		mChangeScoreLabel = showChangeLabel(CHANGE_SCORE_TAG, mScoreLabel, text, style);
	}

	/**
	 * The label floats down from under its info label and fades out. A label still on the bar
	 * under the same tag (a subclass may have stopped and dropped it) is replaced.
	 */
	protected CCLabel_iPhone showChangeLabel(int tag, CCLabel_iPhone infoLabel, String text, CHANGE_STYLE style) {
		CCNode oldLabel = getChildByTag(tag);
		if (oldLabel != null) {
			oldLabel.stopAllActions();
			removeChild(oldLabel, true);
		}
		boolean up = (style == CHANGE_STYLE.CHANGE_STYLE_UP);
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel((up ? "+" : "-") + text, mInfoLabelFont, false);
		label.setScale(GameUnit.getImageScale().width);
		label.setColor(up ? new ccColor3B(192, 234, 12) : ccColor3B.ccRED);
		label.setAnchorPoint(0, 0.5f);
		CGPoint pos = infoLabel.getPosition();
		label.setPosition(pos.x, pos.y - 12 * GameUnit.getImageScale().height);
		addChild(label, 6, tag);
		label.runAction(CCSequence.actions(
				CCMoveTo.action(1.0f, CGPoint.ccp(pos.x, pos.y - 28 * GameUnit.getImageScale().height)),
				CCFadeOut.action(0.3f),
				CCCallFuncN.action(this, "changeLabelDidFinish")));
		return label;
	}

	public void changeLabelDidFinish(Object sender) {
		CCNode label = (CCNode) sender;
		if (label == mChangeMoneyLabel)
			mChangeMoneyLabel = null;
		if (label == mChangeScoreLabel)
			mChangeScoreLabel = null;
		label.removeFromParentAndCleanup(true);
	}

	protected boolean buttonTouched(CCButton button, MotionEvent event) {
		return button != null && button.getVisible() && button.containsTouch(event);
	}

	/**
	 * Returns true when one of the bar's buttons took the touch; other touches go on to the stage.
	 * The button's action runs on the UI thread, as it may show or hide Android views.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (!mMenuBarEnable || stageViewController == null)
			return false;
		final StageViewController svc = stageViewController;
		Runnable action;
		if (buttonTouched(mPauseButton, event)) {
			action = new Runnable() { public void run() { svc.pauseOnClick(CCStageMenuBar.this); } };
		} else if (buttonTouched(mBackButton, event)) {
			action = new Runnable() { public void run() { svc.backOnClick(CCStageMenuBar.this); } };
		} else if (buttonTouched(mReadyButton, event)) {
			action = new Runnable() { public void run() { svc.mStage.stagePrepareEnd(); } };
		} else if (buttonTouched(mReportButton, event)) {
			action = new Runnable() { public void run() { svc.iReportViewButtonOnClick(); } };
		} else {
			return false;
		}
		svc.post(action);
		return true;
	}
}
