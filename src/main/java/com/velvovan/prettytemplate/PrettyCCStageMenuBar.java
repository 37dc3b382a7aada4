/*
 * Extends the stage menu bar with a panel of debug buttons that change the running stage and the
 * saved profile data. setupButtons builds the base bar and then, only when
 * Utilities.isDebuggable() is true, creates each debug button with a centred bitmap-font label and
 * lays the buttons out in two rows. ccTouchesBegan sends a touch to the first visible debug button
 * that contains it. The handlers then act on stageViewController.mStage, GamePointManager or the
 * system profile. Each button field stays null unless setupDebugButtons built it, so the layout
 * and touch code check every field for null before use.
 */
package com.velvovan.prettytemplate;

import android.view.MotionEvent;

import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.CCStageMenuBar;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.utilities.Utilities;

import java.util.Vector;

import org.cocos2d.opengl.CCBitmapFontAtlas;

public class PrettyCCStageMenuBar extends CCStageMenuBar {

	/**
	 * Each debug button is null until setupDebugButtons creates it inside its mDebugBtnPath check;
	 * the layout and touch code treat a null button as absent.
	 */
	protected CCButton iDebugLvUpBtn;
	protected CCButton iDebugAddGamePtBtn;
	protected CCButton iDebugAddMoneyBtn;
	protected CCButton iDebugAddScoreExpBtn;
	protected CCButton iDebugAutoPlayBtn;
	protected CCButton iDebugSpeedBtn;
	protected CCButton iDebugAllFacilityAndStaffUpgradeBtn;
	/**
	 * The four rank buttons each carry a numeric label tagged 101, which debugAddQuestComplete
	 * rewrites after a tap.
	 */
	protected CCButton iDebugAddRankSCompleteBtn;
	protected CCButton iDebugAddRankACompleteBtn;
	protected CCButton iDebugAddRankBCompleteBtn;
	protected CCButton iDebugAddRankCCompleteBtn;
	protected CCButton iDebugShowAndHideBtn;
	
	/**
	 * Image used as the background of every debug button; mDebugBtnCharPath is the bitmap font
	 * used for every label.
	 */
	protected String mDebugBtnPath;
	protected String mDebugBtnCharPath;
	
	/**
	 * Starts true to match the initial "showBtn" label; only showDebugBtn changes it.
	 */
	protected boolean isShowingDebugBtn = true;

	/*
	 * Prepare your CCMenu images path in this method.
	 */
	@Override
	protected void onConfigureImagePaths() {
		// The base class sets its defaults first, and the assignments below then overwrite them.
		super.onConfigureImagePaths();
		mBGImagePath =               ""; //setup the background image
		mPauseButtonPath =           "";
		mReportButtonPath =          "";
		mTimeIconPath =              "";
		mDayIconPath =               "";
		mScoreIconPath =             "";
		mMoneyIconPath =             "";
		mBackButtonPath =            "";
		mReadyButtonPath =           "";	
		// setupDebugButtons reads both of these values, so they must be set before setupButtons
		// runs.
		mDebugBtnPath =              "";
		mDebugBtnCharPath =          "";
	}
	
	/*
	 * Set up all buttons on the menu; debug buttons are added only in debuggable builds.
	 */
	@Override
	protected void setupButtons(){
		// Base buttons are built first; the debug buttons are added afterwards as further children
		// of this bar.
		super.setupButtons();
		
		if (Utilities.isDebuggable()) {
			setupDebugButtons();
		}
		
	}
	
	/*
	 * Setup the labels of the buttons, setup anchorpoints, size and position.
	 */
	protected void setupDebugButtons() {
		// Every button below follows the same steps: a CCButton from mDebugBtnPath, then a label
		// from mDebugBtnCharPath placed at half the button's content size with a 0.5 anchor so it
		// sits centred, then the label added to the button and the button added to this bar.
		if (mDebugBtnPath != "") {
			// Lv up
			iDebugLvUpBtn = new CCButton(mDebugBtnPath);
			CCBitmapFontAtlas btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("+Lv", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugLvUpBtn.getContentSize().width/2, iDebugLvUpBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugLvUpBtn.addChild(btnLabel);
			addChild(iDebugLvUpBtn);
			
			// Add game point
			iDebugAddGamePtBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("+Pt", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddGamePtBtn.getContentSize().width/2, iDebugAddGamePtBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddGamePtBtn.addChild(btnLabel);
			addChild(iDebugAddGamePtBtn);
			
			// Add money
			iDebugAddMoneyBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("+$", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddMoneyBtn.getContentSize().width/2, iDebugAddMoneyBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddMoneyBtn.addChild(btnLabel);
			addChild(iDebugAddMoneyBtn);
			
			// Add Score, Exp
			iDebugAddScoreExpBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("+:)", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddScoreExpBtn.getContentSize().width/2, iDebugAddScoreExpBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddScoreExpBtn.addChild(btnLabel);
			addChild(iDebugAddScoreExpBtn);
			
			// Auto
			iDebugAutoPlayBtn = new CCButton(mDebugBtnPath);
			// The label shows the auto-play state at creation time and falls back to "AutoOff"
			// when there is no stage yet.
			if (stageViewController != null && stageViewController.mStage != null && stageViewController.mStage.isAutoPlay) {
				btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("AutoOn", mDebugBtnCharPath);
			} else {
				btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("AutoOff", mDebugBtnCharPath);
			}
			btnLabel.setPosition(iDebugAutoPlayBtn.getContentSize().width/2, iDebugAutoPlayBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAutoPlayBtn.addChild(btnLabel);
			addChild(iDebugAutoPlayBtn);
			
			// Stage Speed
			iDebugSpeedBtn = new CCButton(mDebugBtnPath);
			if (stageViewController != null && stageViewController.mStage != null) {
				// Shows the current speed, e.g. a speed of 2 gives "Spd:2"; with no stage the
				// label reads "Spd:1".
				btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("Spd:" + stageViewController.mStage.mGameSpeed, mDebugBtnCharPath);
			} else {
				btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("Spd:1", mDebugBtnCharPath);
			}
			btnLabel.setPosition(iDebugSpeedBtn.getContentSize().width/2, iDebugSpeedBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugSpeedBtn.addChild(btnLabel);
			addChild(iDebugSpeedBtn);
			
			// Show And Hide Button
			iDebugShowAndHideBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("showBtn", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugShowAndHideBtn.getContentSize().width/2, iDebugShowAndHideBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugShowAndHideBtn.addChild(btnLabel);
			addChild(iDebugShowAndHideBtn);
			
			// Facility and staff upgrade
			iDebugAllFacilityAndStaffUpgradeBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("staff/facility up", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAllFacilityAndStaffUpgradeBtn.getContentSize().width/2, iDebugAllFacilityAndStaffUpgradeBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAllFacilityAndStaffUpgradeBtn.addChild(btnLabel);
			addChild(iDebugAllFacilityAndStaffUpgradeBtn);
			
			// Add Rank S Complete Number
			iDebugAddRankSCompleteBtn = new CCButton(mDebugBtnPath);
			// The counter label starts at "0" and does not read the stored count; z 1 and tag 101
			// let ccTouchesBegan find it with getChildByTag(101).
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("0", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddRankSCompleteBtn.getContentSize().width/2, iDebugAddRankSCompleteBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddRankSCompleteBtn.addChild(btnLabel, 1, 101);
			addChild(iDebugAddRankSCompleteBtn);
			
			// Add Rank A Complete Number
			iDebugAddRankACompleteBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("0", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddRankACompleteBtn.getContentSize().width/2, iDebugAddRankACompleteBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddRankACompleteBtn.addChild(btnLabel, 1, 101);
			addChild(iDebugAddRankACompleteBtn);
			
			// Add Rank B Complete Number
			iDebugAddRankBCompleteBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("0", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddRankBCompleteBtn.getContentSize().width/2, iDebugAddRankBCompleteBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddRankBCompleteBtn.addChild(btnLabel, 1, 101);
			addChild(iDebugAddRankBCompleteBtn);
			
			// Add Rank C Complete Number
			iDebugAddRankCCompleteBtn = new CCButton(mDebugBtnPath);
			btnLabel = CCBitmapFontAtlas.bitmapFontAtlas("0", mDebugBtnCharPath);
			btnLabel.setPosition(iDebugAddRankCCompleteBtn.getContentSize().width/2, iDebugAddRankCCompleteBtn.getContentSize().height/2);
			btnLabel.setAnchorPoint(0.5f, 0.5f);
			iDebugAddRankCCompleteBtn.addChild(btnLabel, 1, 101);
			addChild(iDebugAddRankCCompleteBtn);
		}
		
		// Runs even when no buttons were created; because of its null checks, any missing button
		// is simply skipped.
		setupDebugButtonsPositions();
	}
	
	protected void setupDebugButtonsPositions() {
		GameUnit.getDeviceScreenSize();
		// Buttons are scaled by the image scale for now, so the widths used for spacing below are
		// the on-screen scaled widths.
		if (iDebugLvUpBtn != null) {
			iDebugLvUpBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugAddGamePtBtn != null) {
			iDebugAddGamePtBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugAddMoneyBtn != null) {
			iDebugAddMoneyBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugAddScoreExpBtn != null) {
			iDebugAddScoreExpBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugAutoPlayBtn != null) {
			iDebugAutoPlayBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugSpeedBtn != null) {
			iDebugSpeedBtn.setScale(GameUnit.getImageScale().width);
		}
		if (iDebugShowAndHideBtn != null) {
			iDebugShowAndHideBtn.setScale(GameUnit.getImageScale().width);
		}
		
		if (iDebugLvUpBtn != null) {
			// Level-up anchors the first row; game point, money, score/exp and facility/staff
			// follow it to the right, each placed from the one before.
			iDebugLvUpBtn.setPosition(GameUnit.posFromXIB(150, 120));
		}
	
		if (iDebugShowAndHideBtn != null) {
			// Show/hide anchors the second row, lower on screen, with auto-play and speed to its
			// right.
			iDebugShowAndHideBtn.setPosition(GameUnit.posFromXIB(30, 50));
		}
		if (iDebugAddGamePtBtn != null && iDebugLvUpBtn != null ) {
			// Next x = previous x + content width × scale + a 10-point gap, at the same y; e.g. x
			// 100, width 40, scale 1.5 gives 100 + 60 + 10 = 170.
			iDebugAddGamePtBtn.setPosition(iDebugLvUpBtn.getPosition().x  + iDebugLvUpBtn.getContentSize().width * iDebugLvUpBtn.getScaleX() + 10, iDebugLvUpBtn.getPosition().y);
		}
		if (iDebugAddMoneyBtn != null && iDebugAddGamePtBtn != null ) {
			iDebugAddMoneyBtn.setPosition(iDebugAddGamePtBtn.getPosition().x  + iDebugAddGamePtBtn.getContentSize().width * iDebugAddGamePtBtn.getScaleX() + 10, iDebugLvUpBtn.getPosition().y);
		}
		if (iDebugAddScoreExpBtn != null && iDebugAddMoneyBtn != null ) {
			iDebugAddScoreExpBtn.setPosition(iDebugAddMoneyBtn.getPosition().x  + iDebugAddMoneyBtn.getContentSize().width * iDebugAddMoneyBtn.getScaleX() + 10, iDebugLvUpBtn.getPosition().y);
		}
		if (iDebugAutoPlayBtn != null && iDebugShowAndHideBtn != null) {
			iDebugAutoPlayBtn.setPosition(iDebugShowAndHideBtn.getPosition().x + iDebugShowAndHideBtn.getContentSize().width * iDebugShowAndHideBtn.getScaleX() + 10, iDebugShowAndHideBtn.getPosition().y);
		}
		if (iDebugSpeedBtn != null && iDebugAutoPlayBtn != null ) {
			iDebugSpeedBtn.setPosition(iDebugAutoPlayBtn.getPosition().x  + iDebugAutoPlayBtn.getContentSize().width * iDebugAutoPlayBtn.getScaleX() + 10, iDebugAutoPlayBtn.getPosition().y);
		}
		if (iDebugAllFacilityAndStaffUpgradeBtn != null && iDebugAddScoreExpBtn != null ) {
			iDebugAllFacilityAndStaffUpgradeBtn.setPosition(iDebugAddScoreExpBtn.getPosition().x  + iDebugAddScoreExpBtn.getContentSize().width * iDebugAddScoreExpBtn.getScaleX() + 10, iDebugAddScoreExpBtn.getPosition().y);
		}
		
		// Scale goes back to 1 once positions are fixed; the positions keep the gaps computed from
		// the scaled widths.
		if(iDebugLvUpBtn != null){
			iDebugLvUpBtn.setScale(1);
		}
		if(iDebugAddGamePtBtn != null){
			iDebugAddGamePtBtn.setScale(1);
		}
		if(iDebugAddMoneyBtn != null){
			iDebugAddMoneyBtn.setScale(1);
		}
		if(iDebugAddScoreExpBtn != null){
			iDebugAddScoreExpBtn.setScale(1);
		}
		if(iDebugAutoPlayBtn != null){
			iDebugAutoPlayBtn.setScale(1);
		}
		if(iDebugSpeedBtn != null){
			iDebugSpeedBtn.setScale(1);
		}
		if(iDebugAllFacilityAndStaffUpgradeBtn != null){
			iDebugAllFacilityAndStaffUpgradeBtn.setScale(1);
		}
		if(iDebugShowAndHideBtn != null){
			iDebugShowAndHideBtn.setScale(1);
		}
	}
	
	/*
	 * Touch event for the object.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		// True means one of the first seven debug buttons took the touch, and the base bar never
		// sees it.
		boolean isContained = true;
		if (iDebugLvUpBtn != null && iDebugLvUpBtn.containsTouch(event) && iDebugLvUpBtn.getVisible()) {
			// +Lv
			debugLevelUp();
		} else if (iDebugAddGamePtBtn != null && iDebugAddGamePtBtn.containsTouch(event) && iDebugAddGamePtBtn.getVisible()) {
			// +Pt
			debugAddGamePt();
		} else if (iDebugAddMoneyBtn != null && iDebugAddMoneyBtn.containsTouch(event) && iDebugAddMoneyBtn.getVisible()) {
			// +$
			debugAddMoney();
		} else if (iDebugAddScoreExpBtn != null && iDebugAddScoreExpBtn.containsTouch(event) && iDebugAddScoreExpBtn.getVisible()) {
			// +Score, +Exp
			debugAddScoreExp();
		} else if (iDebugAutoPlayBtn != null && iDebugAutoPlayBtn.containsTouch(event) && iDebugAutoPlayBtn.getVisible()) {
			// Auto Play
			debugAutoPlay();
		} else if (iDebugSpeedBtn != null && iDebugSpeedBtn.containsTouch(event) && iDebugSpeedBtn.getVisible()) {
			// Stage Speed
			debugChangeSpd();
		} else if (iDebugAllFacilityAndStaffUpgradeBtn != null && iDebugAllFacilityAndStaffUpgradeBtn.containsTouch(event) && iDebugAllFacilityAndStaffUpgradeBtn.getVisible()) {
			// All facility and staff upgrade
			debugAllStaffAndFacilityUpgrade();
		} else {
			// These buttons still pass the touch on to the menu bar
			if (iDebugAddRankSCompleteBtn != null && iDebugAddRankSCompleteBtn.containsTouch(event) && iDebugAddRankSCompleteBtn.getVisible()) {
				// Add Rank S Complete Number
				debugAddQuestComplete("s",(CCBitmapFontAtlas) iDebugAddRankSCompleteBtn.getChildByTag(101));
			} else if (iDebugAddRankACompleteBtn != null && iDebugAddRankACompleteBtn.containsTouch(event) && iDebugAddRankACompleteBtn.getVisible()) {
				// Add Rank A Complete Number
				debugAddQuestComplete("a",(CCBitmapFontAtlas) iDebugAddRankACompleteBtn.getChildByTag(101));
			} else if (iDebugAddRankBCompleteBtn != null && iDebugAddRankBCompleteBtn.containsTouch(event) && iDebugAddRankBCompleteBtn.getVisible()) {
				// Add Rank B Complete Number
				debugAddQuestComplete("b",(CCBitmapFontAtlas) iDebugAddRankBCompleteBtn.getChildByTag(101));
			} else if (iDebugAddRankCCompleteBtn != null && iDebugAddRankCCompleteBtn.containsTouch(event) && iDebugAddRankCCompleteBtn.getVisible()) {
				// Add Rank C Complete Number
				debugAddQuestComplete("c",(CCBitmapFontAtlas) iDebugAddRankCCompleteBtn.getChildByTag(101));
			} else if (iDebugShowAndHideBtn != null && iDebugShowAndHideBtn.containsTouch(event) && iDebugShowAndHideBtn.getVisible()) {
				// Passes the opposite of the current state, so each tap flips between shown and
				// hidden.
				showDebugBtn(isShowingDebugBtn?false:true);
			}
			// Taps on the rank and show/hide buttons, and touches that hit no debug button, also
			// reach the base menu bar's own handling; the method then returns false.
			super.ccTouchesBegan(event);
			isContained = false;
		}
		return isContained;
	}
	
	/**
	 * Changes visibility only for the level-up, game point, money, score/exp and facility/staff
	 * buttons; auto-play, speed, rank and show/hide keep theirs. Hidden buttons fail the
	 * getVisible test in ccTouchesBegan, so taps on them fall through to the base bar. The label
	 * at child index 0 is the one added in setupDebugButtons; it reads "showBtn" when shown and
	 * "!showBtn" when hidden.
	 */
	public void showDebugBtn(boolean isShow){
		if(isShow)
		{
			iDebugAddGamePtBtn.setVisible(true);
			iDebugAddMoneyBtn.setVisible(true);
			iDebugAddScoreExpBtn.setVisible(true);
			iDebugAllFacilityAndStaffUpgradeBtn.setVisible(true);
			iDebugLvUpBtn.setVisible(true);
			iDebugAllFacilityAndStaffUpgradeBtn.setVisible(true);
			isShowingDebugBtn = true;
			
				
			((CCBitmapFontAtlas)iDebugShowAndHideBtn.getChildren().get(0)).setString("showBtn");
		}
		else
		{
			iDebugAddGamePtBtn.setVisible(false);
			iDebugAddMoneyBtn.setVisible(false);
			iDebugAddScoreExpBtn.setVisible(false);
			iDebugAllFacilityAndStaffUpgradeBtn.setVisible(false);
			iDebugLvUpBtn.setVisible(false);
			iDebugAllFacilityAndStaffUpgradeBtn.setVisible(false);
			isShowingDebugBtn = false;
			
			((CCBitmapFontAtlas)iDebugShowAndHideBtn.getChildren().get(0)).setString("!showBtn");
		}
	}
	/*
	 * Debug button event
	 */
	public void debugLevelUp() {
		// Each handler checks isDebuggable again, so a direct call in a non-debuggable build does
		// nothing.
		if (Utilities.isDebuggable()) {
			// Levels up only below the maximum, then setupStage and stagePrepare rebuild the stage
			// at the new level.
			if (stageViewController.mStage.mLevel < stageViewController.mStage.getMaxLevel()) {
				stageViewController.mStage.stageLevelUp();
				stageViewController.mStage.setupStage();
				stageViewController.mStage.stagePrepare();
			}
		}
	}
	public void debugAddGamePt() {
		if (Utilities.isDebuggable()) {
			// Adds 10000 game points to the shared manager on each tap.
			GamePointManager.sharedManager().addGamePoint(10000);
		}
	}
	public void debugAddMoney() {
		if (Utilities.isDebuggable()) {
			// Adds 1,000,000 money to the current stage on each tap.
			stageViewController.mStage.addMoney(1000000);
		}
	}
	public void debugAddScoreExp() {
		if (Utilities.isDebuggable()) {
			// The same 10000 goes to the score through addScore and to experience by setting mExp
			// + 10000.
			int pt = 10000;
			stageViewController.mStage.addScore(pt);
			stageViewController.mStage.setExp(stageViewController.mStage.mExp + pt);
		}
	}
	public void debugAutoPlay() {
		if (Utilities.isDebuggable()) {
			// Flips auto-play first, then sets the label from the new state; the child-count check
			// keeps get(0) from running on a button with no label.
			stageViewController.mStage.setAutoPlay(!stageViewController.mStage.isAutoPlay);
			if(iDebugAutoPlayBtn!=null && iDebugAutoPlayBtn.getChildren().size()!=0){
				if(stageViewController.mStage.isAutoPlay){
					((CCBitmapFontAtlas)iDebugAutoPlayBtn.getChildren().get(0)).setString("AutoOn");
				}
				else{
					((CCBitmapFontAtlas)iDebugAutoPlayBtn.getChildren().get(0)).setString("AutoOff");
				}
			}
		}
	}
	public void debugChangeSpd() {
		if (Utilities.isDebuggable()) {
			// Cycles the speed through 1 to 5: the speed is truncated to int and 1 is added, and
			// anything past 5 wraps to 1; e.g. 3 becomes 4, and 5 becomes 6 and then 1.
			int spd = (int) stageViewController.mStage.mGameSpeed + 1;
			if (spd > 5) {
				spd = 1;
			}
			stageViewController.mStage.setGameSpeed(spd);
			if (iDebugSpeedBtn != null && iDebugSpeedBtn.getChildren().size() != 0) {
				((CCBitmapFontAtlas)iDebugSpeedBtn.getChildren().get(0)).setString("Spd:" + stageViewController.mStage.mGameSpeed);
			}
		}
	}
	/**
	 * Synchronized on this menu bar, so two calls on the same bar cannot run their upgrade loops
	 * at once.
	 */
	public synchronized void  debugAllStaffAndFacilityUpgrade() {
		if (Utilities.isDebuggable()) {
			@SuppressWarnings("unchecked")
			Vector<Object> fac = (Vector<Object>) stageViewController.mStage.mFacilityArray.clone();
			@SuppressWarnings("unchecked")
			Vector<Object> sta = (Vector<Object>) stageViewController.mStage.mStaffArray.clone();
			
			for (Object facility : fac) {
				facilityUpgrade((PrettyFacility) facility);
			}
			for (Object staff : sta) {
				staffUpgrade((PrettyStaff) staff);
			}
			// Saves once, after every facility and staff member is replaced, then prepares the
			// stage again with the new objects.
			stageViewController.mStage.saveStageAllDataToProfile();
			stageViewController.mStage.stagePrepare();
		}
	}
	/**
	 * Unlike the other handlers, this one has no isDebuggable check and updates the profile
	 * whenever it is called.
	 */
	public void debugAddQuestComplete(String rank,CCBitmapFontAtlas label){
		// Purpose: Add Quest complete number, this will add 1 to current complete state 
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSMutableDictionary iDict = null;
		// Uses a new empty dictionary when the profile has none; it is stored under the same key
		// at the end.
		if(sysProfile.dict().getData("DATA_CHALLENGE_DICT_KEY")==null){
			iDict = new NSMutableDictionary();
		}else{
			iDict = (NSMutableDictionary) sysProfile.dict().getData("DATA_CHALLENGE_DICT_KEY");
		}

		
		// Missing counters count as 0; each call adds 1 to both the total and the consecutive
		// completion counts, e.g. 3 becomes 4.
		int comp = ((NSNumber)iDict.objectForKey("DATA_CHALLENGE_COMPLETED", NSNumber.numberWithInt(0L))).intValue();
		iDict.setObject(NSNumber.numberWithInt(comp+1), "DATA_CHALLENGE_COMPLETED");
		
		int cons = ((NSNumber)iDict.objectForKey("DATA_CHALLENGE_CONSECUTIVE", NSNumber.numberWithInt(0L))).intValue();
		iDict.setObject(NSNumber.numberWithInt(cons+1), "DATA_CHALLENGE_CONSECUTIVE");
		
		if(rank!=null){
			int rank_comp;
			// Keys are per rank, e.g. rank "a" uses "DATA_CHALLENGE_RANK_COMPLETED_a"; the button
			// label then shows the new count, so the first tap shows "1".
			rank_comp = ((NSNumber)iDict.objectForKey(String.format("%s_%s","DATA_CHALLENGE_RANK_COMPLETED",rank), NSNumber.numberWithInt(0L))).intValue();
			rank_comp += 1;
			iDict.setObject(NSNumber.numberWithInt(rank_comp), String.format("%s_%s","DATA_CHALLENGE_RANK_COMPLETED",rank));
			label.setString(String.format("%d", rank_comp));
		}
		
		// Writing the dictionary back matters when it was just created; saveAllProfiles then
		// stores every profile.
		sysProfile.dict().setObject(iDict, "DATA_CHALLENGE_DICT_KEY");
		DCProfileManager.sharedManager().saveAllProfiles();
	}
	
	/*
	 * Self-Defined Methods
	 */
	
	public Object facilityUpgrade(PrettyFacility facility){
		// Adds a replacement with the same DNA id, id and position one level higher. The old
		// facility is then hidden, removed from the scene and taken out of both stage arrays, so
		// only the new one stays. Returns the replacement.
		PrettyFacility newFacility = stageViewController.mStage.addFacility(facility.getDnaID(), facility.getId(), facility.getLevel()+1, facility.getPosition());
		stageViewController.mStage.hideStageObject(facility);
		facility.remove();
		stageViewController.mStage.mStageObjectArray.remove(facility);
		stageViewController.mStage.mFacilityArray.remove(facility);
		return newFacility;
	}
	
	public Object staffUpgrade(PrettyStaff staff){
		// Same steps as facilityUpgrade, but staff are placed at their starting position rather
		// than their current one.
		PrettyStaff newStaff = stageViewController.mStage.addStaff(staff.getDnaID(), staff.getId(), staff.getLevel()+1, staff.getStartingPosition());
		stageViewController.mStage.hideStageObject(staff);
		staff.remove();
		stageViewController.mStage.mStageObjectArray.remove(staff);
		stageViewController.mStage.mStaffArray.remove(staff);
		return newStaff;
	}
	
}
