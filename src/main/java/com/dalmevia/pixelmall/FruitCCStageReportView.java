/*
 * Customises the end-of-day report screen with a full-screen backdrop, level banners, a star-style
 * rating image and up or down trend arrows. onConfigureImagePaths names the assets.
 * setupBackgroundSprite and setupButtons create the extra sprites, which setupPositions then
 * places, so they must exist before layout runs. setReportAttributesValues reads the stage's
 * customer counts to pick a rating image and arrow textures, and cross-fades the level banner on a
 * level-up. posFromXIB turns 320x480 design coordinates into screen points and is used by the
 * layout code inherited from the superclass.
 */
package com.dalmevia.pixelmall;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.CCStageReportView;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

/**
 *  This class is the customized Game Report View of "Fruit".
 *   
 */
public class FruitCCStageReportView extends CCStageReportView {

	protected DCSprite mBackgroundBg;
	// image path
	protected String mBackgroundBgPath;
	protected DCSprite mOldLvBg;
	// image path
	protected String mOldLvBgPath;
	protected DCSprite mNewLvBg;
	// image path
	protected String mNewLvBgPath;
	protected DCSprite mRateBg;
	// image path
	protected String mRateBgPath;
	protected DCSprite mTodayMoneyArrow;
	protected DCSprite mTodayScoreArrow;
	protected String mArrowUpPath;
	protected String mArrowDownPath;
	protected CCLabel_iPhone mOKButtonLabel;
	protected TextFormat mOKButtonLabelFont;
			

	@Override
	protected void setupBackgroundSprite() {
		// The backdrop is anchored at its top centre, 20 image-scale units below the stage top,
		// and added at z-order 0 before the superclass adds its own background.
		if (mBackgroundBgPath != null) {
			mBackgroundBg = new DCSprite(mBackgroundBgPath);
			mBackgroundBg.setAnchorPoint(0.5f, 1.0f);
			GameUnit.scale(mBackgroundBg, GameUnit.ScaleType.FIT_OUTSIDE_FULL_SCREEN);
			mBackgroundBg.setPosition(this.screenCenter().x, STAGESIZE.height - 20 * GameUnit.getImageScale().height);
			this.addChild(mBackgroundBg, 0);
		}
		
		super.setupBackgroundSprite();
	}
	
	/**
	 * This is to configure image paths and fonts.
	 */
	@Override
	protected void onConfigureImagePaths() {
		// The superclass sets its defaults first; every path and font assigned below replaces one
		// of them.
		super.onConfigureImagePaths();
 
		// ============= //
		// Images paths //
		// ============== //
		mBGImagePath = "pixel_ui_report_bg.png";
		
		// ============= //
		// Fonts & Text //
		// ============== //
		mTodaysReportLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportTitles");
		mNextLvReqLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportTitles");
		mTodayMoneyLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		mTodayScoreLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		mTodayHappyCusLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		mTodaySadCusLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		mNextLvMoneyLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		mNextLvScoreLabelFont = TextFormatManager.sharedManager().getTextFormat("mReportNumbers");
		
		// custom 
		mOKButtonPath = "pixel_ui_report_btnstart.png";
		mBackgroundBgPath = "pixel_bggeneral.png";
		mOldLvBgPath = "pixel_ui_report_lv01.png";
		mNewLvBgPath = "pixel_ui_report_lv01.png";
		mRateBgPath = "pixel_ui_report_rating01.png";
		mArrowUpPath = "pixel_ui_report_up.png";
		mArrowDownPath = "pixel_ui_report_down.png";
		
		mOKButtonLabelFont =  TextFormatManager.sharedManager().getTextFormat("mOKButtonLabelPath");
		// Clears the share-button path that the superclass may have set.
		mFbShareButtonPath = null;
	}
	
	/**
	 * This is for setting up Buttons.
	 */
	@Override
	protected void setupButtons() {
		super.setupButtons();
		
		if (mOKButtonLabelFont != null) {
			mOKButtonLabel = CCLabel_iPhone.makeLabel("Start",mOKButtonLabelFont);
			mOKButtonLabel.setAnchorPoint(0.5f, 0.5f);
			// The label sits at horizontal centre and at (height + 26) / 2, which is 13 units
			// above the button's vertical centre. If it is wider than 80% of the button it is
			// scaled down: a 120-wide label on a 100-wide button gets 80 / 120 ≈ 0.67.
			mOKButtonLabel.setPosition(mOKButton.getContentSize().width/2, (mOKButton.getContentSize().height+26)/2);
			if(mOKButtonLabel.getContentSize().width>mOKButton.getContentSize().width*0.8f){
				mOKButtonLabel.setScale((mOKButton.getContentSize().width*0.8f)/mOKButtonLabel.getContentSize().width);
			}
			mOKButton.addChild(mOKButtonLabel,1);
		}
		
		
		
		// Each overlay sprite is created centred on screen at its own z-order from 11 to 15, so
		// later ones draw above earlier ones; setupPositions moves them to their final places.
		if (mOldLvBgPath != null) {
			mOldLvBg = new DCSprite(mOldLvBgPath);
			mOldLvBg.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mOldLvBg, false);
			mOldLvBg.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mOldLvBg, 11);
		}
		if (mNewLvBgPath != null) {
			mNewLvBg = new DCSprite(mNewLvBgPath);
			mNewLvBg.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mNewLvBg, false);
			mNewLvBg.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mNewLvBg, 12);
		}
		if (mRateBgPath != null) {
			mRateBg = new DCSprite(mRateBgPath);
			mRateBg.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mRateBg, false);
			mRateBg.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mRateBg, 13);
		}
		
		if (mArrowUpPath != null) {
			mTodayMoneyArrow = new DCSprite(mArrowUpPath);
			mTodayMoneyArrow.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mTodayMoneyArrow, false);
			mTodayMoneyArrow.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mTodayMoneyArrow, 14);
		}
		// Both arrows start with the up image; setReportAttributesValues swaps in the down image
		// when a value is negative.
		if (mArrowUpPath != null) {
			mTodayScoreArrow = new DCSprite(mArrowUpPath);
			mTodayScoreArrow.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mTodayScoreArrow, false);
			mTodayScoreArrow.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mTodayScoreArrow, 15);
		}
	}
	
	@Override
	protected void setupInfoLabels() {
		super.setupInfoLabels();
		
		// Fixed content sizes give each number label a set box whatever its text.
		mTodayMoneyLabel.setContentSize(210, 24);
		mTodayScoreLabel.setContentSize(210, 24);
		mTodayHappyCusLabel.setContentSize(95,24);
		mTodaySadCusLabel.setContentSize(95,24);
		mNextLvMoneyLabel.setContentSize(138,23);
		mNextLvScoreLabel.setContentSize(138,23);
	
	}
	
	/**
	 * This is method to configure the positions of Customized Views.
	 */
	@Override
	public void setupPositions() {
		super.setupPositions();
		
		mBGImage.setPosition(this.posFromXIB(160, 240));
		

		mTodaysReportLabel.setPosition(this.posFromXIB(76, 198));
		
		mTodayMoneyLabel.setPosition(this.posFromXIB(158, 223));
		mTodayScoreLabel.setPosition(this.posFromXIB(158, 255));
		mTodayHappyCusLabel.setPosition(this.posFromXIB(100, 287));
		mTodaySadCusLabel.setPosition(this.posFromXIB(252, 287));
		mNextLvReqLabel.setPosition(this.posFromXIB(99, 336));
		mNextLvMoneyLabel.setPosition(this.posFromXIB(112, 362));
		mNextLvScoreLabel.setPosition(this.posFromXIB(112, 398));
		// These calls replace the three XIB positions just set. The labels are placed below the
		// today-score label by 81, 107 and 143 units times the background's vertical scale, so
		// they follow the background when it is scaled.
		mNextLvReqLabel.setPosition(GameUnit.getImageScale().width*99,mTodayScoreLabel.getPosition().y+((-81)*mBGImage.getScaleY()));
		mNextLvMoneyLabel.setPosition(GameUnit.getImageScale().width*112,mTodayScoreLabel.getPosition().y+((-107)*mBGImage.getScaleY()));
		mNextLvScoreLabel.setPosition(GameUnit.getImageScale().width*112,mTodayScoreLabel.getPosition().y+((-143)*mBGImage.getScaleY()));
		mOKButton.setPosition(this.posFromXIB(255, 366));
		
		// Both level sprites are anchored at their top-left corner at the stage top, so the new
		// level fades in over the old one.
		mOldLvBg.setAnchorPoint(0.0f, 1.0f);
		mOldLvBg.setPosition(0, STAGESIZE.height);
		
		mNewLvBg.setAnchorPoint(0.0f, 1.0f);
		mNewLvBg.setPosition(0, STAGESIZE.height);
		
		// The rating sprite keeps the centre anchor it was given at creation.
		mRateBg.setPosition(this.posFromXIB(160, 92));
	
		mTodayMoneyArrow.setPosition(this.posFromXIB(290, 223));
		mTodayScoreArrow.setPosition(this.posFromXIB(290, 255));
	}	

	
	/**
	 * This is method is call to display the statics of player's playing.
	 */
	@Override
	public void setReportAttributesValues(boolean isLvUp, int levelLabel, int todayMoney, float todayScore, int todayHappyCus, int todaySadCus, int mNextLvRequiredMoney, float mNextLvRequiredScore) {
		super.setReportAttributesValues(isLvUp, levelLabel, todayMoney, todayScore, todayHappyCus, todaySadCus, mNextLvRequiredMoney, mNextLvRequiredScore);
		// Zero counts as up: the down arrow is used only for negative money or score.
		mTodayMoneyArrow.setTextureWithFilename(todayMoney >= 0 ? mArrowUpPath : mArrowDownPath);
		mTodayScoreArrow.setTextureWithFilename(todayScore >= 0.0f ? mArrowUpPath : mArrowDownPath);
		
		int pcus = this.stageViewController.mStage.todayPerfectFacilityUser;
		int ncus = this.stageViewController.mStage.todayNormalFacilityUser;
		int wcus = this.stageViewController.mStage.todayWastedFacilityUser;
		// The rating is the share of the best possible score, with each customer worth up to 3
		// points. For example, 5 perfect, 3 normal and 2 wasted customers give 18 out of 30, which
		// is 0.6 and picks rating02. With no customers the ratio is 0 / 0, which is NaN in float;
		// every comparison below is then false, so rating01 is used.
		int cus = pcus + ncus + wcus;
		
		// perfect, normal and wasted customers are worth 3, 1 and 0 points
		float perfectScore = ((float)(cus*3));
		float playedScore = ((float)(pcus * 3)) + ((float)(ncus * 1)) + ((float)(wcus * 0));
		float percentageScore = playedScore/perfectScore;
		// Two or more wasted customers count one poor-score occurrence with FruitPrettyManager.
		if(wcus>=2){
			FruitPrettyManager.addPoorScoreTimes();
		}
		if(percentageScore > 0.9f){
			mRateBg.setTextureWithFilename("pixel_ui_report_rating04.png");
		}else if(percentageScore > 0.7f){
			mRateBg.setTextureWithFilename("pixel_ui_report_rating03.png");
		}else if(percentageScore > 0.5f){
			mRateBg.setTextureWithFilename("pixel_ui_report_rating02.png");
		}else{
			mRateBg.setTextureWithFilename("pixel_ui_report_rating01.png");
		}
		
		
		// Banner names are zero-padded to two digits, so level 3 loads pixel_ui_report_lv03.png.
		mOldLvBg.setTextureWithFilename(String.format("pixel_ui_report_lv%02d.png",this.stage.mLevel));
		mNewLvBg.setTextureWithFilename(String.format("pixel_ui_report_lv%02d.png",this.stage.mLevel));
		// This branch tests the _isLvUp field, not the isLvUp parameter. On a level-up, the old
		// banner shows the previous level, and the new banner starts transparent and fades in over
		// 0.5 s after a 0.2 s delay. Actions already running on it are stopped first so that
		// repeated calls do not stack fades.
		if (_isLvUp) {
			mOldLvBg.setVisible(true);
			mNewLvBg.setOpacity(0);
			mOldLvBg.setTextureWithFilename(String.format("pixel_ui_report_lv%02d.png",this.stage.mLevel-1));
			mNewLvBg.stopAllActions();
			CCAction levelUpAction = CCSequence.actions(CCDelayTime.action(0.2f), CCFadeIn.action(0.5f));
			mNewLvBg.runAction(levelUpAction);
		}
		else{
			mOldLvBg.setVisible(false);
			mNewLvBg.setVisible(true);
		}
	}
	
	@Override
	public CGPoint posFromXIB(float xibX, float xibY) {
		int programmaticOrientation=NSObject.sharedActivity.getRequestedOrientation();
		// The requested orientation is only logged; the branch below is chosen by
		// GameSetting.HORIZONTALLY_ORIENTED.
		Log.d("orientation", "  "+(programmaticOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)+"   "+(!GameSetting.HORIZONTALLY_ORIENTED));
		// If it is not hor oriented (in another words, Portrait)
		CGPoint retPos;
		if (!GameSetting.HORIZONTALLY_ORIENTED) {
			Log.d("orientation","Portrait");
			// In portrait, x is scaled by the image width scale, and y is scaled and flipped
			// because XIB y grows downward while screen y grows upward.
			retPos = CGPoint.ccp(xibX * GameUnit.getImageScale().width, GameUnit.getDeviceScreenSize().height - (xibY*GameUnit.getImageScale().height));
		}
		else {
			// if is HD
			if (GameSetting.DETECT_HD && GameUnit.isUsingHD()) {
				// The HD and LD checks remap a 480x320 landscape design to 1024x768 or to 320x240
				// before scaling.
				xibX = 1024*xibX/480;
				xibY = 768*xibY/320;
			}
			// if is LD
			if (GameSetting.DETECT_LD && GameUnit.isUsingLD()) {
				xibX = 320*xibX/480;
				xibY = 240*xibY/320;
			}
			// Note that screen size is opposite to IB's 480x320 because it is horizontal now!!
			float originalX = 480;
			if (GameUnit.isUsingHD()) {
				originalX = 1024;
			}
			else if (GameUnit.isUsingLD()) {
				originalX = 320;
			}
			
			// The design width times the height scale is centred horizontally on the device. For
			// example, with a 480 design width, a 1.5 scale and an 800-wide device, the offset is
			// (800 - 720) / 2 = 40, so xibX 240 maps to 40 + 360 = 400, the screen centre.
			retPos = CGPoint.ccp(
					(GameUnit.getDeviceScreenSize().width - originalX*GameUnit.getImageScale().height)/2 + xibX*GameUnit.getImageScale().height, 
					GameUnit.getDeviceScreenSize().height - xibY*GameUnit.getImageScale().height
					);
		}
		return retPos;
	}
}
