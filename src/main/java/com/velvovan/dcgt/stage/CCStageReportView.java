package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

/**
 * End-of-day report: today's money and score, happy and sad customers and what the next level
 * needs. The numbers are filled once, when the view has finished appearing, so they include what
 * the stage adds right after opening the report (the perfect-day bonus). OK starts the next day.
 */
public class CCStageReportView extends CCStageView {
	protected String mOKButtonPath;
	protected String mFbShareButtonPath;

	protected TextFormat mTodaysReportLabelFont;
	protected TextFormat mNextLvReqLabelFont;
	protected TextFormat mTodayMoneyLabelFont;
	protected TextFormat mTodayScoreLabelFont;
	protected TextFormat mTodayHappyCusLabelFont;
	protected TextFormat mTodaySadCusLabelFont;
	protected TextFormat mNextLvMoneyLabelFont;
	protected TextFormat mNextLvScoreLabelFont;

	protected CCButton mOKButton;

	protected CCLabel_iPhone mTodaysReportLabel;
	protected CCLabel_iPhone mTodayMoneyLabel;
	protected CCLabel_iPhone mTodayScoreLabel;
	protected CCLabel_iPhone mTodayHappyCusLabel;
	protected CCLabel_iPhone mTodaySadCusLabel;
	protected CCLabel_iPhone mNextLvReqLabel;
	protected CCLabel_iPhone mNextLvMoneyLabel;
	protected CCLabel_iPhone mNextLvScoreLabel;

	protected boolean _isLvUp;
	protected boolean bReportValuesSet = false;

	public CCStageReportView() {
		onConfigureImagePaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		setupPositions();
	}

	/**
	 * Subclasses set mBGImagePath and mOKButtonPath here; the fonts default to the shared text
	 * formats. The share button is not offered (mFbShareButtonPath stays null).
	 */
	protected void onConfigureImagePaths() {
		mTodaysReportLabelFont = TextFormatManager.sharedManager().getTextFormat("NORMAL_TEXT");
		mNextLvReqLabelFont = mTodaysReportLabelFont;
		mTodayMoneyLabelFont = mTodaysReportLabelFont;
		mTodayScoreLabelFont = mTodaysReportLabelFont;
		mTodayHappyCusLabelFont = mTodaysReportLabelFont;
		mTodaySadCusLabelFont = mTodaysReportLabelFont;
		mNextLvMoneyLabelFont = mTodaysReportLabelFont;
		mNextLvScoreLabelFont = mTodaysReportLabelFont;
	}

	protected void setupBackgroundSprite() {
		mBGImage = new DCSprite(mBGImagePath);
		mBGImage.setAnchorPoint(0.5f, 0.5f);
		addChild(mBGImage, 1);
	}

	protected void setupButtons() {
		mOKButton = new CCButton(mOKButtonPath);
		mOKButton.setAnchorPoint(0.5f, 0.5f);
		addChild(mOKButton, 10);
	}

	protected void setupInfoLabels() {
		mTodaysReportLabel = makeLabel("Today's Report", mTodaysReportLabelFont, true);
		mTodayMoneyLabel = makeLabel("0", mTodayMoneyLabelFont, false);
		mTodayScoreLabel = makeLabel("0.0", mTodayScoreLabelFont, false);
		mTodayHappyCusLabel = makeLabel("0", mTodayHappyCusLabelFont, false);
		mTodaySadCusLabel = makeLabel("0", mTodaySadCusLabelFont, false);
		mNextLvReqLabel = makeLabel("Next Level Requirement", mNextLvReqLabelFont, true);
		mNextLvMoneyLabel = makeLabel("0", mNextLvMoneyLabelFont, false);
		mNextLvScoreLabel = makeLabel("0.0", mNextLvScoreLabelFont, false);
	}

	protected CCLabel_iPhone makeLabel(String text, TextFormat font, boolean localize) {
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel(text, font, localize);
		addChild(label, 5);
		return label;
	}

	@Override
	public void setupPositions() {
		super.setupPositions();
		mBGImage.setPosition(screenCenter());
		mTodaysReportLabel.setPosition(posFromXIB(160, 120));
		mTodayMoneyLabel.setPosition(posFromXIB(160, 160));
		mTodayScoreLabel.setPosition(posFromXIB(160, 190));
		mTodayHappyCusLabel.setPosition(posFromXIB(100, 220));
		mTodaySadCusLabel.setPosition(posFromXIB(220, 220));
		mNextLvReqLabel.setPosition(posFromXIB(160, 270));
		mNextLvMoneyLabel.setPosition(posFromXIB(160, 300));
		mNextLvScoreLabel.setPosition(posFromXIB(160, 330));
		mOKButton.setPosition(posFromXIB(160, 400));
	}

	/**
	 * Next-level values below 0 mean there is no further level.
	 */
	public void setReportAttributesValues(boolean isLvUp, int levelLabel, int todayMoney, float todayScore, int todayHappyCus, int todaySadCus, int mNextLvRequiredMoney, float mNextLvRequiredScore) {
		_isLvUp = isLvUp;
		mTodayMoneyLabel.setString(String.format("%d", todayMoney));
		mTodayScoreLabel.setString(String.format("%.1f", todayScore));
		mTodayHappyCusLabel.setString(String.format("%d", todayHappyCus));
		mTodaySadCusLabel.setString(String.format("%d", todaySadCus));
		if (mNextLvRequiredMoney >= 0 && mNextLvRequiredScore >= 0) {
			mNextLvMoneyLabel.setString(String.format("%d", mNextLvRequiredMoney));
			mNextLvScoreLabel.setString(String.format("%.1f", mNextLvRequiredScore));
		} else {
			mNextLvMoneyLabel.setString("Coming soon");
			mNextLvScoreLabel.setString("Coming soon");
		}
	}

	@Override
	public void showView() {
		stopAllActions();
		CCScaleAppear();
	}

	/**
	 * Fills the report once, from the stage as it is when the view has appeared.
	 */
	@Override
	public void animationDidFinish() {
		super.animationDidFinish();
		if (bReportValuesSet)
			return;
		bReportValuesSet = true;
		boolean noMoreLevel = stage.getLevelUpMoney() == 0 && stage.getLevelUpScore() == 0;
		setReportAttributesValues(stage.isLevelUpToday(), stage.mLevel,
				stage.todayMoney, stage.todayScore,
				stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser, stage.todayWastedFacilityUser,
				noMoreLevel ? -1 : stage.getLevelUpMoney(), noMoreLevel ? -1 : stage.getLevelUpScore());
	}

	/**
	 * Closes the report; after the end of a day this starts the next one (stageNextDay leads to the
	 * prepare phase). Back on the report comes here too.
	 */
	public void OKOnClick() {
		hideView();
		if (stage.stageState == STAGE_STATE.STAGE_RESULT)
			stage.stageNextDay();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (!isUnderAnimation && mOKButton.getVisible() && mOKButton.containsTouch(event))
			OKOnClick();
		return super.ccTouchesBegan(event);
	}
}
