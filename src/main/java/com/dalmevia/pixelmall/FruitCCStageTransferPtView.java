/*
 * Skins the framework's points-to-money transfer dialog for this game by swapping in its own image
 * paths and named text formats, adding two backdrop sprites, then moving and reparenting the stock
 * labels and buttons. The three setup steps depend on each other in order: onConfigureImagePaths
 * sets the paths, setupButtons builds the backdrops from them, and setupPositions places
 * everything. setupPositions uses both backdrops without a null check, so their paths must be
 * non-null when setupButtons runs. playTransferAnimation only adds a sound ahead of the base
 * animation.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.stage.CCStageTransferPtView;
import com.velvovan.sound.SoundEngine;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.types.CGPoint;

public class FruitCCStageTransferPtView extends CCStageTransferPtView
{

	/**
	 * Backdrop sprites built in setupButtons and added to mBGImage at z-order 6; they stay null
	 * until then.
	 */
	protected DCSprite		mExistingGamePtBg;
	protected DCSprite		mExistingMoneyBg;
	/**
	 * Asset names read by setupButtons; a null path skips creating the matching sprite.
	 */
	protected String		mExistingGamePtBgPath;
	protected String		mExistingMoneyBgPath;
	
	@Override
	protected void onConfigureImagePaths()
	{
		// The base configuration runs first, so the assignments below replace its defaults instead
		// of being overwritten by them.
		super.onConfigureImagePaths();
		mBGImagePath = "pixel_bg_transfer.png";
		mGamePtIconPath = "pixel_icon_point.png";
		mMoneyIconPath = "pixel_icon_money.png";
		
		mTransferOKButtonPath = "pixel_ok2btn.png";
		mTransferCancelButtonPath = "pixel_cancel_btn.png";
		
		mGetGamePtButtonPath = "pixel_get_btn.png";
		// Fonts are looked up by key in the shared text-format registry; the get-points label uses
		// its own transfer-specific key.
		mTransferTitleFont = TextFormatManager.sharedManager().getTextFormat("mTransferTitleFont");
		mExistingGamePtFont = TextFormatManager.sharedManager().getTextFormat("mExistingGamePtFont");
		mExistingMoneyFont = TextFormatManager.sharedManager().getTextFormat("mExistingMoneyFont");
		mInputGamePtFont = TextFormatManager.sharedManager().getTextFormat("mInputGamePtFont");
		mOutputMoneyFont = TextFormatManager.sharedManager().getTextFormat("mOutputMoneyFont");
		mTransferOKBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mTransferOKBtnLabelFont");
		mTransferCancelBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mTransferCancelBtnLabelFont");
		mGetGamePtBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mGetGamePtBtnLabelFont_Transfer");
		mExistingGamePtBgPath = "pixel_coinimg_transfer.png";
		mExistingMoneyBgPath = "pixel_moneyimg_transfer.png";
	}
	
	@Override
	protected void setupButtons()
	{
		// The base call creates the buttons, so the cancel button can only get its sound after it,
		// and only if it exists.
		super.setupButtons();
		if(mTransferCancelButton != null)
			mTransferCancelButton.setClickSoundEffect("dragCancel.ogg");
		
		if(mExistingGamePtBgPath != null)
		{
			mExistingGamePtBg = new DCSprite(mExistingGamePtBgPath);
			mExistingGamePtBg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mExistingGamePtBg, false);
			// This centred position is temporary; setupPositions later moves the sprite to fixed
			// coordinates inside the background.
			mExistingGamePtBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			mExistingGamePtBg.setScale(1);
			mBGImage.addChild(mExistingGamePtBg, 6);
		}
		if (mExistingMoneyBgPath != null) {
			mExistingMoneyBg = new DCSprite(mExistingMoneyBgPath);
			mExistingMoneyBg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mExistingMoneyBg, false);
			mExistingMoneyBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
			mExistingMoneyBg.setScale(1);
			mBGImage.addChild(mExistingMoneyBg, 6);
		}
		
	}
	
	@Override
	public void setupPositions()
	{
		super.setupPositions();
		// This offset centres a 480-tall layout vertically: on an 800-tall screen it is (800 -
		// 480) / 2 = 160, so the OK button's y of 311 becomes 471 before posFromXIB converts it.
		float yPosDelta = (screenSize().height - 480)/2;
		
		mGetGamePtBtnLabel.setString("Get Pixel Coins");
		mTransferTitle.setString("Transfer Shopping Points to Money");
		mBGImage.setPosition(posFromXIB(160, 230 + yPosDelta));
		
		mGamePtIcon.setVisible(false);
		mMoneyIcon.setVisible(false);
		mTransferOKButton.setPosition(posFromXIB(86, 311 + yPosDelta));
		mTransferCancelButton.setPosition(posFromXIB(234, 311 + yPosDelta));
		
		mGetGamePtButton.setPosition(posFromXIB(160, 390 + yPosDelta));
		
		// Reparenting the title into mBGImage makes its position relative to the background:
		// anchored left-middle, 10 units from the left edge and 20 below the top edge. Passing
		// false skips cleanup, so the node can be added again.
		mTransferTitle.removeFromParentAndCleanup(false);
		mBGImage.addChild(mTransferTitle);
		mTransferTitle.setScale(1);
		mTransferTitle.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		mTransferTitle.setPosition(CGPoint.ccp(10, mBGImage.getContentSize().height - 20));
		
		mExistingGamePt.setPosition(posFromXIB(84, 144 + yPosDelta));
		mExistingMoney.setPosition(posFromXIB(236, 144 + yPosDelta));
		
		// The input and output amount labels are moved into the background too, so the fixed
		// coordinates set below are background-local and take no yPosDelta.
		mInputGamePt.removeFromParentAndCleanup(false);
		mInputGamePt.setScale(1);
		mBGImage.addChild(mInputGamePt);
		
		mOutputMoney.removeFromParentAndCleanup(false);
		mOutputMoney.setScale(1);
		mBGImage.addChild(mOutputMoney);
		mInputGamePt.setPosition(CGPoint.ccp( 100, 260));
		mOutputMoney.setPosition(CGPoint.ccp( 210, 260));
		// These calls need both backdrop sprites to have been created in setupButtons.
		mExistingGamePtBg.setPosition(CGPoint.ccp(80, 360));
		mExistingMoneyBg.setPosition(CGPoint.ccp(240, 360));
	}
	
	@Override
	protected void playTransferAnimation()
	{
		 // The sound starts before the base animation runs.
		 SoundEngine.sharedManager().playSoundEffect("moneyUp.ogg");
		super.playTransferAnimation();
	}

}
