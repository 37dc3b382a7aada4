/*
 * Builds the transfer view from subclass paths and fonts and lays it out at once, since every node
 * exists by the end of the constructor. The points and money the player holds are read when the
 * view is shown and again after each transfer; the offered amounts are fixed labels. OK calls
 * transferGamePointToMoney, which checks, spends points, adds money, saves and refreshes in that
 * order. The money label pulses only when that transfer succeeds. Cancel closes the view, and Get
 * Points opens the point store.
 */
package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

/**
 * Turns game points into stage money at the fixed rate GameSetting.TRANSFER_INPUT_GAMEPOINTS ->
 * TRANSFER_OUTPUT_MONEY (10 -> 500). OK makes one transfer when the player has enough points and
 * changes nothing otherwise; the view shows the player's points and money before and after.
 */
public class CCStageTransferPtView extends CCStageView {
	protected String mGamePtIconPath;
	protected String mMoneyIconPath;
	protected String mTransferOKButtonPath;
	protected String mTransferCancelButtonPath;
	protected String mGetGamePtButtonPath;

	protected TextFormat mTransferTitleFont;
	protected TextFormat mExistingGamePtFont;
	protected TextFormat mExistingMoneyFont;
	protected TextFormat mInputGamePtFont;
	protected TextFormat mOutputMoneyFont;
	protected TextFormat mTransferOKBtnLabelFont;
	protected TextFormat mTransferCancelBtnLabelFont;
	protected TextFormat mGetGamePtBtnLabelFont;

	protected DCSprite mGamePtIcon;
	protected DCSprite mMoneyIcon;

	protected CCButton mTransferOKButton;
	protected CCButton mTransferCancelButton;
	protected CCButton mGetGamePtButton;

	protected CCLabel_iPhone mTransferTitle;
	protected CCLabel_iPhone mExistingGamePt;
	protected CCLabel_iPhone mExistingMoney;
	protected CCLabel_iPhone mInputGamePt;
	protected CCLabel_iPhone mOutputMoney;
	protected CCLabel_iPhone mGetGamePtBtnLabel;

	public CCStageTransferPtView() {
		// This must run first, because every sprite, button and label below is built from what it
		// sets.
		onConfigureImagePaths();

		mBGImage = new DCSprite(mBGImagePath);
		mBGImage.setAnchorPoint(0.5f, 0.5f);
		addChild(mBGImage, 1);

		setupButtons();

		mGamePtIcon = new DCSprite(mGamePtIconPath);
		addChild(mGamePtIcon, 3);
		mMoneyIcon = new DCSprite(mMoneyIconPath);
		addChild(mMoneyIcon, 3);

		mTransferTitle = CCLabel_iPhone.makeLabel("Transfer", mTransferTitleFont);
		addChild(mTransferTitle, 4);
		mExistingGamePt = CCLabel_iPhone.makeLabel("0", mExistingGamePtFont, false);
		addChild(mExistingGamePt, 4);
		mExistingMoney = CCLabel_iPhone.makeLabel("0", mExistingMoneyFont, false);
		addChild(mExistingMoney, 4);
		// The offered input and output are written once from the GameSetting constants and never
		// change afterwards.
		mInputGamePt = CCLabel_iPhone.makeLabel(String.format("%d", GameSetting.TRANSFER_INPUT_GAMEPOINTS), mInputGamePtFont, false);
		addChild(mInputGamePt, 4);
		mOutputMoney = CCLabel_iPhone.makeLabel(String.format("%d", GameSetting.TRANSFER_OUTPUT_MONEY), mOutputMoneyFont, false);
		addChild(mOutputMoney, 4);

		// Layout can run here, unlike in the purchase view, because no node waits on later data.
		setupPositions();
	}

	/**
	 * Subclasses set the image paths here; the fonts default to the shared text formats.
	 */
	protected void onConfigureImagePaths() {
		mTransferTitleFont = TextFormatManager.sharedManager().getTextFormat("NORMAL_TEXT");
		mExistingGamePtFont = mTransferTitleFont;
		mExistingMoneyFont = mTransferTitleFont;
		mInputGamePtFont = mTransferTitleFont;
		mOutputMoneyFont = mTransferTitleFont;
		// Unless a subclass overrides them, button labels use one format and all other labels use
		// another.
		mTransferOKBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
		mTransferCancelBtnLabelFont = mTransferOKBtnLabelFont;
		mGetGamePtBtnLabelFont = mTransferOKBtnLabelFont;
	}

	protected void setupButtons() {
		mTransferOKButton = new CCButton(mTransferOKButtonPath);
		mTransferOKButton.setLabel(CCLabel_iPhone.makeLabel("OK", mTransferOKBtnLabelFont), buttonCenter(mTransferOKButton));
		addChild(mTransferOKButton, 2);

		mTransferCancelButton = new CCButton(mTransferCancelButtonPath);
		mTransferCancelButton.setLabel(CCLabel_iPhone.makeLabel("Cancel", mTransferCancelBtnLabelFont), buttonCenter(mTransferCancelButton));
		addChild(mTransferCancelButton, 2);

		mGetGamePtButton = new CCButton(mGetGamePtButtonPath);
		mGetGamePtBtnLabel = CCLabel_iPhone.makeLabel("Get Points", mGetGamePtBtnLabelFont);
		mGetGamePtButton.setLabel(mGetGamePtBtnLabel, buttonCenter(mGetGamePtButton));
		addChild(mGetGamePtButton, 2);
	}

	protected CGPoint buttonCenter(CCButton button) {
		// Returns the button's centre in its own coordinates, used as the label position. For
		// example, a 100x40 button gives (50, 20).
		return CGPoint.make(button.getContentSize().width/2, button.getContentSize().height/2);
	}

	@Override
	public void setupPositions() {
		super.setupPositions();
		mBGImage.setPosition(screenCenter());
		mTransferTitle.setPosition(posFromXIB(160, 120));
		mGamePtIcon.setPosition(posFromXIB(60, 160));
		mExistingGamePt.setPosition(posFromXIB(100, 160));
		mMoneyIcon.setPosition(posFromXIB(190, 160));
		mExistingMoney.setPosition(posFromXIB(230, 160));
		mInputGamePt.setPosition(posFromXIB(100, 220));
		mOutputMoney.setPosition(posFromXIB(230, 220));
		mTransferOKButton.setPosition(posFromXIB(100, 300));
		mTransferCancelButton.setPosition(posFromXIB(220, 300));
		mGetGamePtButton.setPosition(posFromXIB(160, 380));
	}

	@Override
	public void showView() {
		// The values are refreshed before the base showView, so the view appears with current
		// numbers rather than the constructor's zeros or values from an earlier showing.
		updateExistingValues();
		super.showView();
	}

	protected void updateExistingValues() {
		mExistingGamePt.setString(String.format("%d", GamePointManager.sharedManager().gamePoint()));
		// Points come from the shared GamePointManager, and money comes from the stage's mMoney.
		mExistingMoney.setString(String.format("%d", stage.mMoney));
	}

	/**
	 * Returns false, changing nothing, when the player has fewer points than one transfer costs.
	 */
	public boolean transferGamePointToMoney() {
		// With an input of 10, a player holding 25 points passes the check and is left with 15
		// after the spend. A player holding 9 gets false and keeps all 9.
		if (GamePointManager.sharedManager().gamePoint() < GameSetting.TRANSFER_INPUT_GAMEPOINTS)
			return false;
		// Points are spent before money is added, and the stage profile is saved only once both
		// changes are made.
		GamePointManager.sharedManager().spendGamePoint(GameSetting.TRANSFER_INPUT_GAMEPOINTS);
		stage.addMoney(GameSetting.TRANSFER_OUTPUT_MONEY);
		stage.saveStageGameDataToProfile();
		// The labels are refreshed so the new totals show without reopening the view.
		updateExistingValues();
		return true;
	}

	/**
	 * The money the player now has pulses once.
	 */
	protected void playTransferAnimation() {
		// Stopping first lets a quick second tap restart the pulse instead of stacking scale
		// actions. Each pulse takes 0.15 s to grow to 1.3 times and 0.15 s to return to normal
		// size.
		mExistingMoney.stopAllActions();
		mExistingMoney.runAction(CCSequence.actions(CCScaleTo.action(0.15f, 1.3f), CCScaleTo.action(0.15f, 1.0f)));
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Each OK tap makes at most one transfer, so repeated taps keep transferring while points
		// last.
		if (mTransferOKButton.getVisible() && mTransferOKButton.containsTouch(event)) {
			if (transferGamePointToMoney())
				playTransferAnimation();
		} else if (mTransferCancelButton.getVisible() && mTransferCancelButton.containsTouch(event)) {
			hideView();
		} else if (mGetGamePtButton.getVisible() && mGetGamePtButton.containsTouch(event)) {
			((RootActivity) NSObject.sharedActivity).showInAppPurchaseView(stageViewController);
		}
		// Buttons are tested in the order OK, Cancel, Get Points, and only the first hit acts; the
		// touch then goes to the base view either way.
		return super.ccTouchesBegan(event);
	}
}
