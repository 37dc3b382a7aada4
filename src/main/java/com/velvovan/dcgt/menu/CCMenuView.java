/*
 * Builds and runs the game's main menu layer: background, optional title screen, buttons, a
 * daily-rewards countdown and a privacy-policy link, each built only when its image path is
 * non-null. The constructor calls onConfigureImagePaths and then setupElements, so an override of
 * the first supplies the paths the second reads. It also keeps a coin-bonus dictionary in the
 * system profile: it grants the starting coins once, stores the first-login day and sets one flag
 * each for days 2 to 4. showView adds the layer to the engine and shows either the title or the
 * popping buttons. ccTouchesBegan routes taps to the click handlers, and a 0.8 s lock drops the
 * taps that follow.
 */
package com.velvovan.dcgt.menu;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCLayer;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.dailyRewards.DailyRewardsManager;
import com.velvovan.dcgt.dailyRewards.DailyRewardsViewController;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.help.CCHelpPage;
import com.velvovan.dcgt.setting.CCSettingView;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.CardCollection.PrettyCardCollectionView;
import com.velvovan.sound.SoundEngine;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;
import com.velvovan.utilities.BANNER_POSITION;
import com.velvovan.utilities.Utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.ease.CCEaseBounceOut;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenuView extends DCLayer
{
	/**
	 * When true, the constructor hides every child with a positive tag and onAppear scales them
	 * back in; children whose tag is not positive are never touched by either step.
	 */
	protected boolean willPopChildrenOnAppear = true;
	/**
	 * Keys inside the coin-bonus dictionary, which is stored in the system profile under
	 * coinBonusDataKey; the day keys hold 1.0 once set.
	 */
	protected final String beginningFreeCoins = "beginningFreeCoins20";
	protected final String firstLoginDateKey = "firstLoginDateKey";
	protected final String coinBonusDataKey = "CoinBonusData";
	protected final String day2PPAKey = "Day2PPAKey";
	protected final String day3PPAKey = "Day3PPAKey";
	protected final String day4PPAKey = "Day4PPAKey";
	
	/**
	 * Target for program-state changes and for the profile, achievement and more-apps views; most
	 * click handlers do nothing while it is null.
	 */
	protected RootActivity rootViewController; 
	
	//for cross promote view
	protected CCButton 			mCrossPromoteBtn;
	protected String 			mCrossPromoteBtnPath;
	protected CCCrossPromoteView 	mCrossPromoteView;
	
	protected boolean willShowFeature = true;
	protected boolean willShowAdBanner = false;
	
	//for bg paths
	protected DCSprite mMenuBackground;
	protected String mMenuBackgroundPath;
	
	//for title paths
	protected DCSprite mTitleScreen;
	protected String mTitleScreenPath;
	
	//for button paths
	protected CCButton 	mFBBtn;
	protected String 	mFBBtnOnPath;
	protected String 	mFBBtnOffPath;
	
	protected CCButton 	mTitleStartBtn;
	protected String 	mTitleStartBtnPath;
	
	protected CCButton 	mPlayBtn;
	protected String 	mPlayBtnPath;
	
	protected CCButton 	mMoreAppsBtn;
	protected String 	mMoreAppsBtnPath;
	
	protected CCButton 	mInAppPurchaseBtn;
	protected String 	mInAppPurchaseBtnPath;
	
	protected CCButton 	mGamePoints;
	protected String 	mGamePointsPath;
	
	protected CCButton 	mProfileBtn;
	protected String 	mProfileBtnPath;
	
	protected CCButton 	mSettingBtn;
	protected String 	mSettingBtnPath;
	
	protected CCButton 	mHelpViewBtn;
	protected String 	mHelpViewBtnPath;
	
	protected CCButton 	mCardBtn;
	protected String 	mCardBtnPath;
	
	protected PrettyCardCollectionView 	mCardView;
	
	protected CCButton 	mRewardsButton;
	protected DCSprite 	mRewardsEffect;
	protected DCSprite 	mRewardsGiftIcon;
	protected CCLabel_iPhone 	mRewardsButtonLbl;
	protected CCLabel_iPhone 	mRewardsTimeLbl;
	protected TextFormat 		mRewardsButtonLblFont;
	protected TextFormat 		mRewardsTimeLblFont;
	protected String 			mRewardsButtonPath;
	protected String 			mRewardsEffectPath;
	protected String 			mRewardsGiftIconPath;
	protected String 			mRewardsGiftReadyIconPath;
	
	//for text paths 
	protected CCLabel_iPhone 	mPlayBtnLabel;
	protected TextFormat 		_playBtnLabelFont;
	
	protected CCLabel_iPhone 	mInAppPurchaseBtnLabel;
	protected TextFormat 		_inAppPurchaseBtnLabelFont;
	
	protected CCLabel_iPhone 	mGamePointsLabel;
	protected TextFormat 		_gamePointsLabelFont;
	
	protected CCLabel_iPhone 	mProfileBtnLabel;
	protected TextFormat 		_profileBtnLabelFont;
	
	protected CCLabel_iPhone 	mCardBtnLabel;
	protected TextFormat 		_cardBtnLabelFont;
	
	/**
	 * Chooses between the title screen and the menu in showView, sends taps to the title while
	 * true, and stops onEnter from showing the banner; hideTitle clears it.
	 */
	protected boolean startWithTitle;
	protected boolean bBgmEnable;
	protected boolean bSfxEnable;
	
	/**
	 * Set by each accepted touch and cleared by unlock 0.8 s later, so touches in between are
	 * ignored.
	 */
	protected boolean locking;
	
	//privacy policy
    protected String privacyButtonPath = null;
	protected String privacyPolicyURL = null;
	
	protected CCButton privacyButton = null;
	protected CCLabel_iPhone privacyLabel = null;
	
	protected String privacyButtonText = "PrivacyPolicy";
	protected int fontSize = 16;
	
	/**
	 * Static values read once, when the class loads; screenSize and screenCenter divide STAGESIZE
	 * by PIXELSCALE to get unscaled layout units.
	 */
	protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	protected static float PIXELSCALE = GameUnit.getImageScale().width;
	/**
	 * Screen center in device pixels; the background, title and start button are placed here.
	 */
	CGPoint center = CGPoint.make(GameUnit.getDeviceScreenSize().width / 2.0f, GameUnit.getDeviceScreenSize().height / 2.0f);
	CCScene main;
	
	public CCMenuView()
	{	
		// Both notifications run updateProfileName, so a profile change or a game-point change
		// refreshes the profile and points labels.
		NSNotificationCenter.defaultCenter().addObserver(this, "CurrentProfileDidChangeNotification", "updateProfileName", null);
		NSNotificationCenter.defaultCenter().addObserver(this, "GamePointDidChangeNotification", "updateProfileName", null);
		
		main = DCGraphicEngine.sharedManager().scene();
		
		this.startWithTitle = true;
				
		this.setIsTouchEnabled(true);
		
		// Paths must be set before setupElements reads them. Both calls happen inside the
		// constructor, so an override runs before any subclass field initializers.
		this.onConfigureImagePaths();
		
		this.setupElements();
				
		// Positive-tag nodes start hidden so that popChildrenByTagOnAppear can reveal them with
		// its bounce.
		if(this.willPopChildrenOnAppear){
			for (CCNode node : children_) {
				if(node.getTag() > 0){
					node.setVisible(false);
				}
			}
		}
				
		// Both sound settings default to enabled when nothing has been stored.
		bBgmEnable = DataManager.getBoolForKey("BGM_ENABLE_KEY", true);
		bSfxEnable = DataManager.getBoolForKey("SFX_ENABLE_KEY", true); 	
		
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
		
		this.locking = false;
		
		//give free coins
		DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();	
		// The bonus dictionary is created empty when the profile has none, and it is written back
		// to the profile only when a flag changes.
		NSMutableDictionary bonusDict = null;
		if(SysProfile != null) {
			bonusDict = ((NSMutableDictionary)SysProfile.dict().getData(coinBonusDataKey));
			if(bonusDict == null) {
				bonusDict = new NSMutableDictionary();
			}
		}
		
		// Runs on the first construction only; once beginningFreeCoins is stored, the grant never
		// happens again.
		if(bonusDict.getData(beginningFreeCoins) == null) {
			        
            if(bonusDict.getData(firstLoginDateKey) == null) {

            	// The day index is local midnight in milliseconds divided by 86,400,000. The
            	// current day below uses the same formula, so subtracting the two gives a count of
            	// days.
            	Calendar firstLogin = Calendar.getInstance();
            	firstLogin.setTime(new Date());
            	
            	firstLogin.set(Calendar.HOUR_OF_DAY, 0);
            	firstLogin.set(Calendar.MINUTE, 0);
            	firstLogin.set(Calendar.SECOND, 0);
            	firstLogin.set(Calendar.MILLISECOND, 0);
            	
      
            	bonusDict.setObject(Long.toString( (firstLogin.getTimeInMillis() / (60*60*24*1000) )), firstLoginDateKey);
            }
			
			// The coins are added, then the flag is stored and all profiles are saved, so a
			// restart will not grant them again.
			GamePointManager.sharedManager().addGamePoint(GameSetting.BEGINING_FREE_COINS);
			bonusDict.setObject(new NSNumber(1.0), beginningFreeCoins);
			
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		//daily checking
		Calendar current = Calendar.getInstance();
		current.setTime(new Date());
		
		current.set(Calendar.HOUR_OF_DAY, 0);
		current.set(Calendar.MINUTE, 0);
		current.set(Calendar.SECOND, 0);
		current.set(Calendar.MILLISECOND, 0);
		long currentDay = (current.getTimeInMillis() / (60*60*24*1000) );
		
		
		
		// With no stored first-login day this stays 0, so the difference equals the whole current
		// day index: none of the day 2 to 4 checks match and after4day is set.
		long firstLogin = 0;
    	if(bonusDict.getData(firstLoginDateKey) != null) {
    		firstLogin = Long.parseLong((String)bonusDict.getData(firstLoginDateKey));
    	}
    	
      	System.out.println("firstLogin = "+Long.toString(firstLogin)+" current = "+Long.toString(currentDay));
    	
    	// Each day flag is set at most once and only on its exact day. For example, first login N
    	// and current N+2 sets day3PPAKey only; if the player skips day N+1, day2PPAKey is never
    	// set.
    	if((bonusDict.getData(day2PPAKey) == null) && (currentDay - firstLogin == 1)) {
			bonusDict.setObject(new NSNumber(1.0),day2PPAKey );
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
	    }
      	if((bonusDict.getData(day3PPAKey) == null) && (currentDay - firstLogin == 2)) {
			bonusDict.setObject(new NSNumber(1.0),day3PPAKey );
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
	    }
      	if((bonusDict.getData(day4PPAKey) == null) && (currentDay - firstLogin == 3)) {
			bonusDict.setObject(new NSNumber(1.0),day4PPAKey );
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
	    }
      	
		// These report on every construction while a flag is 1, not only on the day the flag was
		// set.
		if(bonusDict.getData(day2PPAKey) != null) {
			if( bonusDict.getNSNumber(day2PPAKey).intValue() == 1) {               
				RootActivity.actionComplete("TJ_PLAY_2_DAY");
			}
		}
		if(bonusDict.getData(day3PPAKey) != null) {
			if( bonusDict.getNSNumber(day3PPAKey).intValue() == 1) {               
				RootActivity.actionComplete("TJ_PLAY_3_DAY");
			}
		}
		if(bonusDict.getData(day4PPAKey) != null) {
			if( bonusDict.getNSNumber(day4PPAKey).intValue() == 1) {               
				RootActivity.actionComplete("TJ_PLAY_4_DAY");
			}
		}
      	
      	// Any difference above 3 writes after4day and saves again on every construction; nothing
      	// in this class reads that key.
      	if(currentDay - firstLogin > 3){           
			bonusDict.setObject(new NSNumber(1.0),"after4day" );
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
	    }
    	
		// Ensures a current profile exists before the first showView reads its name.
		if(DCProfileManager.sharedManager().getCurrentProfile() == null)
			autoGeneratedProfile();
		
	}
	
	/**
	 * Uses the rootView and starts with the title screen.
	 */
	public CCMenuView(RootActivity rootView){
		this();
		this.setRootViewController(rootView, true);
		
	}
	
	// call this if the rootview is changed
	public void setRootViewController(RootActivity rootView, boolean withTitle){
		this.rootViewController = rootView;
		startWithTitle = withTitle;
	}
	
	//setting paths
	protected void onConfigureImagePaths()
	{
		privacyButtonPath = null;
		privacyPolicyURL = null;
		mMoreAppsBtnPath = "";
		mTitleScreenPath = "";
		mTitleStartBtnPath = "";
		mMenuBackgroundPath = "";
		mPlayBtnPath = "";
		mInAppPurchaseBtnPath = "";
		mGamePointsPath = "";
		mProfileBtnPath = "";
		mSettingBtnPath = "";
		mHelpViewBtnPath = "";
		mFBBtnOnPath = null;
		mFBBtnOffPath = null;
		mCrossPromoteBtnPath = null;
		mCardBtnPath = null;
		
		// The play and purchase labels share one format, and the points and profile labels share
		// another.
		_playBtnLabelFont = _inAppPurchaseBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
		_gamePointsLabelFont = _profileBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("NORMAL_TEXT");
		_cardBtnLabelFont = null;
		
		mRewardsButtonPath = null;
		mRewardsEffectPath = null;
		mRewardsGiftIconPath = null;
		mRewardsGiftReadyIconPath = null;
		mRewardsButtonLblFont = mRewardsTimeLblFont = TextFormatManager.sharedManager().getTextFormat("DAILY_REWARDS_BTN_LBL");
	}
	
	//----------------------------------
	// Setup GUI
	//----------------------------------
	
	protected void setupElements()
	{	
		// Background at z 0, buttons at z 3 to 12, then the positioning hook, then the debug label
		// at z 10002, so later steps draw above earlier ones.
		this.setMenuBackground();
		
		this.setupButtons();
		
		this.setupPositions();
		
		this.addDebugModeWarning();
	}
	
	/**
	 * Stops the one-second-fraction countdown and the rewards animations before detaching; without
	 * the unschedule, updateRewards would keep firing. If there is no parent, only the stopping
	 * happens.
	 */
	public void removeView()
	{
		if(GameSetting.USING_DAILY_REWARDS){
			this.unschedule("updateRewards");
			
			if(this.mRewardsEffect != null)
				this.mRewardsEffect.stopAllActions();
			if(this.mRewardsGiftIcon != null)
				this.mRewardsGiftIcon.stopAllActions();
		}
		
		if(this.getParent() != null){
			this.getParent().removeChild(this, true);
		}
	}
	
	/**
	 * Reports menu events to MunerisWrapper for the feature and banner flags that are set, then
	 * tells the activity the menu was entered.
	 */
	public void onAppear()
	{
		if(willPopChildrenOnAppear)
			this.popChildrenByTagOnAppear();
		
		if(willShowFeature){
			MunerisWrapper.reportAppEvent("menu");
			MunerisWrapper.reportAppEvent("featured");
		}
		
		if(willShowAdBanner){
			MunerisWrapper.reportAppEvent("menu");
			MunerisWrapper.reportAppEvent("banner");
		}
		
		((RootActivity)NSObject.sharedActivity).enteredMenu(true);
	}
	
	/**
	 * Each positive-tag child is shrunk to near zero, shown, and after a delay of 0.5 + tag × 0.2
	 * s bounces back to the scale it had; for example tag 3 waits 1.1 s. The scale is read before
	 * setScale because setScale overwrites it.
	 */
	public void popChildrenByTagOnAppear()
	{
		float tScaleX;
		float tScaleY;
		for (CCNode node : children_) {
			if(node.getTag() > 0){
				tScaleX = node.getScaleX();
				tScaleY = node.getScaleY();
				node.setScale(.0001f);
				node.setVisible(true);
				node.runAction(CCSequence.actions(CCDelayTime.action(0.5f+node.getTag()*0.2f),
												  CCEaseBounceOut.action(CCScaleTo.action(0.5f, tScaleX, tScaleY)) ));
			}
		}
	}
	
	/**
	 * Title art at z 1001 and start button at z 1002 cover the menu; the start button is built
	 * only when the title sprite exists, and both sit at the screen center.
	 */
	public void setTitleView()
	{
		//Title Image
		if(this.mTitleScreenPath != null){
			this.mTitleScreen = new DCSprite(this.mTitleScreenPath);
			this.mTitleScreen.setAnchorPoint(0.5f, 0.5f);
			// FIT_OUTSIDE_FULL_SCREEN scaling, with the center anchor and position, keeps the
			// image centered whatever the aspect ratio.
			GameUnit.scale(this.mTitleScreen, GameUnit.ScaleType.FIT_OUTSIDE_FULL_SCREEN);
			this.mTitleScreen.setPosition(center);
			this.addChild(this.mTitleScreen, 1001);
		}
		
		//Start
		if(mTitleStartBtnPath != null && this.mTitleScreen != null){
			
			this.mTitleStartBtn = new CCButton(this.mTitleStartBtnPath);
			this.mTitleStartBtn.setAnchorPoint(0.5f, 0.5f);
			this.mTitleStartBtn.setPosition(center);
			
			this.addChild(this.mTitleStartBtn, 1002);
		}
		
		((RootActivity)NSObject.sharedActivity).enteredMenu(true);
	}
	
	public void setMenuBackground()
	{
		if(mMenuBackgroundPath != null){
			this.mMenuBackground = new DCSprite(this.mMenuBackgroundPath);
			this.mMenuBackground.setAnchorPoint(0.5f, 0.5f);
			GameUnit.scale(this.mMenuBackground, GameUnit.ScaleType.FIT_OUTSIDE_FULL_SCREEN);
			this.mMenuBackground.setPosition(center);
			this.addChild(this.mMenuBackground, 0);
		}
	}

	/**
	 * Each button is created only when its path is non-null, and its label only when the button
	 * and the font both exist. Positions are fractions of the device screen; for example the
	 * profile button sits at width/4 and 7/8 of the height. Tags set the pop order and delay.
	 */
	public void setupButtons(){		
		// Menu Button (center) - Play
		if(mPlayBtnPath != null){
			this.mPlayBtn = new CCButton(this.mPlayBtnPath);
			this.mPlayBtn.setAnchorPoint(0.5f, 0.5f);
			this.mPlayBtn.setPosition(GameUnit.getDeviceScreenSize().width/2, center.y);
			this.mPlayBtn.setTag(1); // For Pop up eye-catching effects when the menu pops
			this.addChild(this.mPlayBtn, 10);
		}
		if(this.mPlayBtn != null && _playBtnLabelFont != null){
			this.mPlayBtnLabel = CCLabel_iPhone.makeLabel("Play", this._playBtnLabelFont);
			this.mPlayBtnLabel.setAnchorPoint(0.5f, 0.5f);
			this.mPlayBtn.setLabel(mPlayBtnLabel, CGPoint.make(this.mPlayBtn.getContentSize().width/2, this.mPlayBtn.getContentSize().height/2));
		}
		
		// Menu Button (center-bottom) - Get Points
		if(mInAppPurchaseBtnPath != null){
			this.mInAppPurchaseBtn = new CCButton(this.mInAppPurchaseBtnPath);
			this.mInAppPurchaseBtn.setAnchorPoint(0.5f, 0.5f);
			this.mInAppPurchaseBtn.setPosition(center.x, GameUnit.getDeviceScreenSize().height/4);	
			this.mInAppPurchaseBtn.setTag(2);
			this.addChild(this.mInAppPurchaseBtn, 10);  
		}
		if(this.mInAppPurchaseBtn != null && this._inAppPurchaseBtnLabelFont != null){
			this.mInAppPurchaseBtnLabel = CCLabel_iPhone.makeLabel("Get Points", this._inAppPurchaseBtnLabelFont);
			this.mInAppPurchaseBtnLabel.setAnchorPoint(0.5f, 0.5f);
			this.mInAppPurchaseBtn.setLabel(mInAppPurchaseBtnLabel, CGPoint.make(this.mInAppPurchaseBtn.getContentSize().width/2, this.mInAppPurchaseBtn.getContentSize().height/2));
		}
		
		// Menu Button (left-top) - My Profile
		if(mProfileBtnPath != null){
			this.mProfileBtn = new CCButton(this.mProfileBtnPath);
			this.mProfileBtn.setAnchorPoint(0.5f, 0.5f);
			this.mProfileBtn.setPosition(GameUnit.getDeviceScreenSize().width/4, GameUnit.getDeviceScreenSize().height*7/8);	
			this.mProfileBtn.setTag(3);
			this.addChild(this.mProfileBtn, 10);  
		}
		if(this.mProfileBtn != null && this._profileBtnLabelFont != null){
			this.mProfileBtnLabel = CCLabel_iPhone.makeLabel("Create a Profile", this._profileBtnLabelFont);
			this.mProfileBtnLabel.setAnchorPoint(0.5f, 0.5f);
			this.mProfileBtn.setLabel(mProfileBtnLabel, CGPoint.make(this.mProfileBtn.getContentSize().width/2, this.mProfileBtn.getContentSize().height/2));
			// The label shows the profile name set by updateProfileName, so it is not localized
			// and is limited to the button's size.
			this.mProfileBtnLabel.localize = false;
			this.mProfileBtnLabel.dimensions = this.mProfileBtn.getContentSize();
		}
		
		// Menu Button (left-top) - Game Point
		if(mGamePointsPath != null){
			this.mGamePoints = new CCButton(this.mGamePointsPath);
			this.mGamePoints.setAnchorPoint(0.5f, 0.5f);
			this.mGamePoints.setPosition(GameUnit.getDeviceScreenSize().width/4, GameUnit.getDeviceScreenSize().height*6/8);	
			this.mGamePoints.setTag(4);
			this.addChild(this.mGamePoints, 10);  
		}
		if(this.mGamePoints != null && this._gamePointsLabelFont != null){

			// Placeholder text; updateProfileName replaces it with the point count.
			this.mGamePointsLabel = CCLabel_iPhone.makeLabel("ppp", this._gamePointsLabelFont, false);
			this.mGamePointsLabel.setAnchorPoint(0.5f, 0.5f);
			this.mGamePoints.setLabel(mGamePointsLabel, CGPoint.make(this.mGamePoints.getContentSize().width/2, this.mGamePoints.getContentSize().height/2));
		}
		
		// Menu Button (right-top) - Setting
		if(mSettingBtnPath != null){
			this.mSettingBtn = new CCButton(this.mSettingBtnPath);
			this.mSettingBtn.setAnchorPoint(0.5f, 0.5f);
			this.mSettingBtn.setPosition(GameUnit.getDeviceScreenSize().width*6/8, GameUnit.getDeviceScreenSize().height*3/4);	
			this.mSettingBtn.setTag(5);
			this.addChild(this.mSettingBtn, 10); 
		}
		
		
		// Menu Button (right-top) - Help
		if(mHelpViewBtnPath != null){
			this.mHelpViewBtn = new CCButton(this.mHelpViewBtnPath);
			this.mHelpViewBtn.setAnchorPoint(0.5f, 0.5f);
			this.mHelpViewBtn.setPosition(GameUnit.getDeviceScreenSize().width*7/8, GameUnit.getDeviceScreenSize().height*3/4);	
			this.mHelpViewBtn.setTag(6);
			this.addChild(this.mHelpViewBtn, 10); 
		}
		
		// Menu Button (right-top) - more apps
		if(mMoreAppsBtnPath != null){
			this.mMoreAppsBtn = new CCButton(this.mMoreAppsBtnPath);
			this.mMoreAppsBtn.setAnchorPoint(0.5f, 0.5f);
			this.mMoreAppsBtn.setPosition(GameUnit.getDeviceScreenSize().width*7/8, GameUnit.getDeviceScreenSize().height*3/4);	
			this.mMoreAppsBtn.setTag(7);
			this.addChild(this.mMoreAppsBtn, 11);
		}
		
		//card collection btn
		if(mCardBtnPath != null){
			this.mCardBtn = new CCButton(this.mCardBtnPath);
			this.mCardBtn.setTag(8);
			this.addChild(this.mCardBtn, 11); 
		}
		if(this.mCardBtn != null && this._cardBtnLabelFont != null){
			// Added as a plain child, not through setLabel, and left at its default position.
			this.mCardBtnLabel = CCLabel_iPhone.makeLabel(" ", this._cardBtnLabelFont);
			this.mCardBtnLabel.setAnchorPoint(0.5f, 0.5f);
			this.mCardBtn.addChild(mCardBtnLabel, 1);
		}
		
		//Daily Rewards Btn
		if (GameSetting.USING_DAILY_REWARDS) this.setupDailyRewardsButton();
		
		// Menu Button (left-center) - Cross Promote
		if(mCrossPromoteBtnPath != null){
			this.mCrossPromoteBtn = new CCButton(this.mCrossPromoteBtnPath);
			this.mCrossPromoteBtn.setAnchorPoint(0f, 0.5f);
			this.mCrossPromoteBtn.setPosition(0, GameUnit.getDeviceScreenSize().height/2);	
			this.mCrossPromoteBtn.setTag(7);
			this.addChild(this.mCrossPromoteBtn, 12);
		}
		
		if(privacyButtonPath != null){
			privacyButton = new CCButton(privacyButtonPath);
			privacyButton.setAnchorPoint(0.5f, 0.5f);
			// In horizontal layouts x 240 is the middle of the 480-wide layout that posFromXIB
			// works in.
			privacyButton.setPosition(posFromXIB(240, screenCenter().y));
			privacyButton.setTag(8);
			this.addChild(privacyButton, 3);
			
		}
		
		// The label is always made but attached only when a privacy button exists.
		privacyLabel = CCLabel_iPhone.makeLabel(privacyButtonText, CGSize.zero(), CCLabel.TextAlignment.CENTER, "DEFAULT_FONT", fontSize);
		if(privacyLabel != null && privacyButton != null){
			privacyButton.setLabel(privacyLabel, CGPoint.make(privacyButton.getContentSize().width / 2.0f, privacyButton.getContentSize().height / 2.0f));
		}
			
	}
	
	/**
	 * Builds the rewards button with its label, gift icon, countdown and effect, placed in
	 * button-local coordinates measured down from the button's top edge. After starting a rewards
	 * check, it schedules updateRewards about 30 times per second to refresh the countdown.
	 */
	public void setupDailyRewardsButton(){
		if(mRewardsButtonPath != null){
			
			this.mRewardsButton = new CCButton(this.mRewardsButtonPath);
			this.mRewardsButton.setAnchorPoint(0.5f, 0.5f);
			this.mRewardsButton.setPosition(this.posFromXIB(420, 237));
			this.mRewardsButton.setTag(8);
			this.addChild(this.mRewardsButton, 12); 
			
			if(this.mRewardsButtonLblFont != null){
				this.mRewardsButtonLbl = new CCLabel_iPhone("Rewards", this.mRewardsButtonLblFont);
				this.mRewardsButtonLbl.setAnchorPoint(0.5f, 0.5f);
				this.mRewardsButtonLbl.setPosition(53, this.mRewardsButton.getContentSize().height-18);
				this.mRewardsButtonLbl.setScale(1);
				this.mRewardsButton.addChild(this.mRewardsButtonLbl);
			}

			if(this.mRewardsGiftIconPath != null){
				this.mRewardsGiftIcon = new DCSprite(this.mRewardsGiftIconPath);
				this.mRewardsGiftIcon.setAnchorPoint(0.5f, 0.5f);
				this.mRewardsGiftIcon.setPosition(2, this.mRewardsButton.getContentSize().height-24);
				this.mRewardsGiftIcon.setScale(1);
				this.mRewardsButton.addChild(this.mRewardsGiftIcon);
			}
			
			if(this.mRewardsTimeLblFont != null){
				this.mRewardsTimeLbl = new CCLabel_iPhone("00:00:00", this.mRewardsTimeLblFont);
				this.mRewardsTimeLbl.setAnchorPoint(0.5f, 0.5f);
				this.mRewardsTimeLbl.setPosition(54, this.mRewardsButton.getContentSize().height-34);
				this.mRewardsTimeLbl.setScale(1);
				this.mRewardsButton.addChild(this.mRewardsTimeLbl);
			}
			

			if(this.mRewardsEffectPath != null){
				this.mRewardsEffect = new DCSprite(this.mRewardsEffectPath);
				this.mRewardsEffect.setAnchorPoint(0.5f, 0.5f);
				this.mRewardsEffect.setPosition(91, this.mRewardsButton.getContentSize().height-9);
				this.mRewardsEffect.setScale(1);
				this.mRewardsButton.addChild(this.mRewardsEffect);
				// Starts hidden; nothing in this class shows it.
				this.mRewardsEffect.setVisible(false);
			}
			
			DailyRewardsManager.sharedManager().checkDailyRewards();
			this.schedule("updateRewards", 1/30.0f);
		}
	}
	
	/**
	 * Empty hook called after the buttons are built, where layout changes can go.
	 */
	public void setupPositions()
	{
		
	}
	
	/**
	 * Refreshes the labels first so the first frame shows the real name and points. Adding the
	 * layer at z 1024 fires onEnter, which shows the banner only when the title is skipped. It
	 * also reports whether HD or SD art is used.
	 */
	public void showView()
	{	
		this.updateProfileName();
		
		if(startWithTitle)
			showTitle();
		else
			this.onAppear();
		
		this.playMusic();	
		
		DCGraphicEngine.sharedManager().layer().addChild(this, 1024);
		
		Map<String, String> para = new HashMap<String,String>();
		para.put("HD or SD", GameUnit.isUsingHD()? "HD" : "SD");
		MunerisWrapper.reportAppEvent("Default is HD or SD", para);
	}
	
	/**
	 * Stops the rewards updates, then detaches through removeView.
	 */
	public void hideView()
	{
		if(GameSetting.USING_DAILY_REWARDS){
			this.unschedule("updateRewards");
			
			if(this.mRewardsEffect != null)
				this.mRewardsEffect.stopAllActions();
			if(this.mRewardsGiftIcon != null)
				this.mRewardsGiftIcon.stopAllActions();
		}
		
		this.removeView();	
	}
	
	
	//----------------------------------
	// Title Screen
	//----------------------------------
	
	public void showTitle()
	{	
		this.setTitleView();
		
		if(this.mTitleStartBtn != null){
			CCAction action = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.5f, this.mTitleStartBtn.getScale()*0.8f), 
					 								 CCScaleTo.action(0.5f, this.mTitleStartBtn.getScale())));
			this.mTitleStartBtn.runAction(action);
		}
	}
	
	/**
	 * Requests the main-menu state and clears startWithTitle so later taps reach the buttons. It
	 * stops the pulse before removing the start button, then calls onAppear so the hidden buttons
	 * pop in.
	 */
	public void hideTitle()
	{
		if(rootViewController != null)
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
		startWithTitle = false;
		this.removeChild(this.mTitleScreen, true);
		this.mTitleScreen = null;
		
		if(this.mTitleStartBtn != null){
			this.mTitleStartBtn.stopAllActions();
		}
		
		this.removeChild(this.mTitleStartBtn, true);
		this.mTitleStartBtn = null;
		
		this.onAppear();
	}
	
	//----------------------------------
	// Button Actions
	//----------------------------------
	
	protected void titleStartOnClick()
	{
		this.hideTitle();
		
		if(GameSetting.USING_DAILY_REWARDS){
			DailyRewardsManager.sharedManager().checkDailyRewards();
			
			if(DailyRewardsManager.sharedManager().getHaveInternetConnection()){
				long elapsedTime = DailyRewardsManager.sharedManager().getCurrentTime() - DailyRewardsManager.sharedManager().getLastRewardTime();	
				if(elapsedTime >= DailyRewardsManager.sharedManager().getDailyRewardsInterval())
					showDailyRewardsView();
			}
		}
	}
	
/*-------------------------------  OverRide at proper class  ---------------------------------*/	
	protected void showDailyRewardsView()
	{
    	DailyRewardsViewController DailyRewardsView = (DailyRewardsViewController)AutoClass.newInstance("com.velvovan.dcgt.dailyRewards.DailyRewardsViewController");
    	if(DailyRewardsView != null)
    		DailyRewardsView.showView();
	}

/*-------------------------------------------------------------------------------------------*/
	
	protected void playBtnOnClick()
	{
		if(rootViewController != null){
			this.playClickSound();
			
			if(DCProfileManager.sharedManager().getCurrentProfile() == null)
				autoGeneratedProfile();
			startGame();
		}
	}	
	/**
	 * Stores stage id 1 in the current profile and saves it before switching to the loading state.
	 */
	protected void startGame()
	{
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if(profile != null){
			profile.dict().setObjectForKey(new NSNumber(1.0), "currentStageDNAID");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		if(rootViewController != null)
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
	}
	
	/**
	 * Returns the text before the first '@' of the first Google-type account name, or the localized
	 * "Player" when there is no such account or the lookup throws.
	 */
	public String getUsername() {
		String possibleEmail = null;
		AccountManager manager = AccountManager.get(NSObject.sharedActivity); 
		try{
			Account[] accounts = manager.getAccountsByType("com.google"); 
			List<String> possibleEmails = new LinkedList<String>();

			for (Account account : accounts) {
			    possibleEmails.add(account.name);
			}

			// use the part before '@' of the first account name
			if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
			    String[] parts = possibleEmails.get(0).split("@");

			    if(parts.length > 0 && parts[0] != null)
			        possibleEmail = parts[0];
			 }
		}catch(Exception ex) {
			possibleEmail = Localization.localizingLabel("Player");
		}
		return possibleEmail != null ? possibleEmail : Localization.localizingLabel("Player");
	}
	
	/**
	 * Creates a profile named after the device account, stamps it, saves, and makes it current.
	 * The change notification then runs updateProfileName through the observer set in the
	 * constructor.
	 */
	protected void autoGeneratedProfile() {
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
	
	    profile.dict();
		profile.name = this.getUsername();
		
		profile.setLastUpdatedDateNow();
		
		DCProfileManager.sharedManager().saveAllProfiles();
		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);
		
		if(profile != null && profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex()){
			DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
		}
		
	}
	
	/**
	 * Plays the click and switches straight to the loading state without touching the profile; no
	 * touch path in this class calls it.
	 */
	protected void resumeOnClick()
	{
		if(rootViewController != null){
			this.playClickSound();
			
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
	}
	
	/**
	 * Opens the activity's purchase view; unlike the other handlers it plays no click sound and
	 * needs no owner.
	 */
	protected void inAppPurchaseOnClick()
	{
		((RootActivity)NSObject.sharedActivity).showInAppPurchaseView();
	}
	
	protected void profileOnClick()
	{
		if(rootViewController != null){
			this.playClickSound();
			
			rootViewController.showProfile();
		}
	}
	/**
	 * The owner is passed on only when both exist; the view is shown either way if it could be
	 * created.
	 */
	protected void settingOnClick()
	{
		CCSettingView settingView = (CCSettingView)AutoClass.newInstance("com.velvovan.dcgt.setting.CCSettingView");
		if(rootViewController != null && settingView != null)
			settingView.setRootViewController(rootViewController);
		
		if(settingView != null)
			settingView.showView();
	}
	protected void helpViewOnClick()
	{
		CCHelpPage helpPage = (CCHelpPage)AutoClass.newInstance("com.velvovan.dcgt.help.CCHelpPage");
		if(helpPage != null)
			helpPage.showView();
	}
	
	protected void achievementsOnClick()
	{
		if(rootViewController != null){
			this.playClickSound();
			
			rootViewController.showAchievements();
		}
	}
	
	protected void moreAppsOnClick()
	{
		if(rootViewController != null){
			this.playClickSound();
			
			rootViewController.showMoreApps();
		}
	}
	
	/**
	 * Removes any open card view before creating and showing a new one, so at most one is
	 * referenced.
	 */
	public void showCardCollectionView(){
		if(this.mCardView != null){
			this.mCardView.removeView();
			this.mCardView = null;
		}
		mCardView = (PrettyCardCollectionView)AutoClass.newInstance("com.velvovan.prettytemplate.CardCollection.PrettyCardCollectionView");
		if(mCardView != null)
			mCardView.showView();
	}
	
	//----------------------------------
	// Play Sound
	//----------------------------------
	
	protected void playClickSound()
	{
		SoundEngine.sharedManager().playSoundEffect("click.wav");
	}
	
	
	/**
	 * The title music loops until another track replaces it.
	 */
	protected void playMusic(){
		SoundEngine.sharedManager().playMusicTrack("TitlePageBGM.mp3");
		SoundEngine.sharedManager().setMusicTrackLoop(true);
	}

	
	//----------------------------------
	// Tools
	//----------------------------------
	
	public CGPoint posFromXIB(float x, float y)
	{
		float px;
		float py;
		if(!GameSetting.HORIZONTALLY_ORIENTED){
			px = (x * GameUnit.getImageScale().width);
			py = (GameUnit.getDeviceScreenSize().height - y * GameUnit.getImageScale().height);
			return CGPoint.ccp(px, py);
		}else{
			float newSizeWidth = 480;
			// With HD detection, layout coordinates are stretched from 480×320 to 1024×768; for
			// example x 240 becomes 512.
			if(GameSetting.DETECT_HD && GameUnit.isUsingHD()){
				x = ((1024 * x)/480);
				y = ((768 * y)/320);
			}
			if(GameSetting.DETECT_LD && GameUnit.isUsingLD()){
				x = ((320 * x)/480);
				y = ((240 * y)/320);
			}
			if(GameUnit.isUsingHD())
				newSizeWidth = 1024;
			else if(GameUnit.isUsingLD())
				newSizeWidth = 320;
			
			px = ((GameUnit.getDeviceScreenSize().width - (newSizeWidth * GameUnit.getImageScale().width)) / 2.0f) + (x * GameUnit.getImageScale().width);
			py = (GameUnit.getDeviceScreenSize().height - y * GameUnit.getImageScale().height);
			return CGPoint.ccp(px, py);
		}						
	}	
	
	/**
	 * Same HD and LD rescaling, but with no image scale and no margin; y is flipped against the
	 * parent's content height, so y 0 is the parent's top edge.
	 */
	public CGPoint posFromXIBInParent(float x, float y, CCNode parent)
	{
		if(GameSetting.DETECT_HD && GameUnit.isUsingHD()){
			x = ((1024 * x)/480);
			y = ((768 * y)/320);
		}
		if(GameSetting.DETECT_LD && GameUnit.isUsingLD()){
			x = ((320 * x)/480);
			y = ((240 * y)/320);
		}
		
		return CGPoint.ccp(x, parent.getContentSize().height-y);
	}
	
	/**
	 * Screen size in unscaled units; for example a 960×640 screen with scale 2 gives 480×320.
	 */
	public CGSize screenSize()
	{
		return CGSize.make(STAGESIZE.width/PIXELSCALE, STAGESIZE.height/PIXELSCALE);
	}
	
	public CGPoint screenCenter()
	{
		return CGPoint.ccp(STAGESIZE.width/(PIXELSCALE*2), STAGESIZE.height/(PIXELSCALE*2));
	}
		
	/**
	 * Last text written to the profile and points labels.
	 */
	protected String curProfile;
	protected String curPoints;
	
	/**
	 * With no named profile the label reads "Create a Profile". Points from 1000 up are shown in
	 * thousands with one decimal, so 2500 becomes "2.5k", while 999 stays "999".
	 */
	public void updateProfileName()
	{
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if(profile != null && profile.name != null)
			curProfile = profile.name;
		else
			curProfile = "Create a Profile";
		if(mProfileBtnLabel != null)
			mProfileBtnLabel.setString(curProfile);
		
		
		
		curPoints = ""+GamePointManager.sharedManager().gamePoint();
		if(GamePointManager.sharedManager().gamePoint() >= 1000)
			curPoints = String.format("%.1fk", GamePointManager.sharedManager().gamePoint()/(float)1000);
		if(mGamePointsLabel != null)
			mGamePointsLabel.setString(curPoints);
	}

	/**
	 * Each accepted touch locks input, hides the banner and schedules unlock in 0.8 s. The first
	 * matching branch wins, and the title has priority while it is shown. The purchase and points
	 * buttons open the store without a visibility check. In the last branch the rewards, card and
	 * FB checks exclude each other, but the cross-promote and privacy checks run on their own.
	 * Every touch is reported as handled.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{		
		if(!this.locking){
			this.locking = true;
			if(this.rootViewController != null)
				this.rootViewController.hideBannerAdView(false);	
			schedule("unlock", 0.8f);
			if(startWithTitle && this.mTitleScreen != null && this.mTitleStartBtn != null 
					&& (this.mTitleScreen.containsTouch(event) || this.mTitleStartBtn.containsTouch(event)))
				titleStartOnClick();
			else if(this.mPlayBtn != null && this.mPlayBtn.containsTouch(event) && this.mPlayBtn.getVisible())
				playBtnOnClick();
			else if( (this.mInAppPurchaseBtn != null && this.mInAppPurchaseBtn.containsTouch(event)) 
					||  (this.mGamePoints != null && this.mGamePoints.containsTouch(event)) )
				inAppPurchaseOnClick();
			else if(this.mGamePoints != null && this.mGamePoints.containsTouch(event) && this.mGamePoints.getVisible())
				;
			else if(this.mProfileBtn != null && this.mProfileBtn.containsTouch(event) && this.mProfileBtn.getVisible())
				profileOnClick();
			else if(this.mSettingBtn != null && this.mSettingBtn.containsTouch(event) && this.mSettingBtn.getVisible())
				settingOnClick();
			else if(this.mHelpViewBtn != null && this.mHelpViewBtn.containsTouch(event) && this.mHelpViewBtn.getVisible())
				helpViewOnClick();
			else if(this.mMoreAppsBtn != null && this.mMoreAppsBtn.containsTouch(event) && this.mMoreAppsBtn.getVisible())
				moreAppsOnClick();
			else {
				if(this.mRewardsButton != null && this.mRewardsButton.containsTouch(event) && this.mRewardsButton.getVisible())
					showDailyRewardsView();
				else if(this.mCardBtn != null && this.mCardBtn.containsTouch(event) && this.mCardBtn.getVisible())
					showCardCollectionView();
				else if(this.mFBBtn != null && this.mFBBtn.containsTouch(event) && this.mFBBtn.getVisible()){
					new Thread(){
						@Override
						public void run() {
						}
					}.start();
				}				
				if(this.mCrossPromoteBtn != null && this.mCrossPromoteBtn.containsTouch(event) && this.mCrossPromoteBtn.getVisible())
					showCrossPromoteView();
				if(privacyButton != null && privacyButton.containsTouch(event) && privacyButton.getVisible())
					showPrivacyPolicy();
			}
		}
		
		return true;
	}
	
	/**
	 * Does nothing without a URL. It opens the URL in an outside app; if no activity can be
	 * started, it logs the error and shows a modal alert with a single OK button.
	 */
	public void showPrivacyPolicy(){
		if(privacyPolicyURL != null){
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(privacyPolicyURL));
			try{
				NSObject.sharedActivity.startActivity(i);
			}catch (Exception e){
				e.printStackTrace();
				AlertDialog.Builder builder = new AlertDialog.Builder(NSObject.sharedActivity);
				builder.setTitle("Error")
	               .setMessage("Unable to open web page.")
	               .setCancelable(false)
	               .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                   }
	               });
				
				builder.create().show();
			}
		}
	}
	
	/**
	 * Detaches and drops any previous instance before creating a new one, then reports the click
	 * event.
	 */
	protected void showCrossPromoteView(){
		if(mCrossPromoteView != null){
			mCrossPromoteView.removeFromParentAndCleanup(true);
			mCrossPromoteView = null;
		}
		
		mCrossPromoteView = (CCCrossPromoteView)AutoClass.newInstance("com.velvovan.dcgt.menu.CCCrossPromoteView");
		mCrossPromoteView.showView();
		
		Map<String,String> para = new HashMap<String,String>();
		para.put("ad_on_click", "ad_on_click");
		MunerisWrapper.reportAppEvent("CrossPromoteLog", para);
	}
	
	/**
	 * Unschedules itself so each lock is released only once.
	 */
	public void unlock(float dt)	
	{
		this.locking = false;
		this.unschedule("unlock");
	}
	
	/**
	 * Move, end and cancel are consumed without action, since all handling happens in
	 * ccTouchesBegan.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) 
	{
		return true;
	}
	
	/**
	 * Shows the top banner only when the menu is entered without the title; the super call still
	 * runs in both cases.
	 */
	@Override
	public void onEnter()
	{
		if(!startWithTitle)
			rootViewController.showBannerAdView(BANNER_POSITION.TOP, false);
		super.onEnter();
	}
	
	/**
	 * Uses three states: no server time yet, reward ready, or counting down. For example, with a
	 * 24 h interval and 23 h elapsed, handleRewardNotReady gets 23 h and the label shows 01:00:00.
	 */
	public void updateRewards(float dt)
	{
		long curTime = DailyRewardsManager.sharedManager().getCurrentTime();
		if(curTime <= 0 || !DailyRewardsManager.sharedManager().getIsServerTimeReceived())
			this.handleConnectingToServer();
		else{
			long elapsedTime = curTime - DailyRewardsManager.sharedManager().getLastRewardTime();			
			if(elapsedTime >= DailyRewardsManager.sharedManager().getDailyRewardsInterval())
				handleRewardReady();
			else
				handleRewardNotReady(elapsedTime);
		}
	}
	
	/**
	 * Shows "Connecting" while online but waiting for server time, and "REWARDS" when offline.
	 */
	protected void handleConnectingToServer()
	{
		if(this.mRewardsTimeLbl != null){
			if(DailyRewardsManager.sharedManager().getHaveInternetConnection()){
				this.mRewardsTimeLbl.setString("Connecting");
			}
			else{
				this.mRewardsTimeLbl.setString("REWARDS");
			}
		}
	}
	
	protected void handleRewardReady()
	{
		if(this.mRewardsTimeLbl != null){
			this.mRewardsTimeLbl.setString("READY");
		}
	}
	
	/**
	 * The time left is the interval minus the elapsed time, so the label counts down to zero and
	 * then switches to READY.
	 */
	protected void handleRewardNotReady(long elapsedTime)
	{
		if(this.mRewardsTimeLbl != null){
			this.mRewardsTimeLbl.setString(this.timeToString(DailyRewardsManager.sharedManager().getDailyRewardsInterval() - elapsedTime));	
		}
	}
	
	
	/**
	 * Formats milliseconds as HH:MM:SS, with two digits per part, and shows dashes for negative
	 * input. For example 3,723,000 ms is 3723 s, which gives 01:02:03. Hours do not wrap, so
	 * 90,000,000 ms gives 25:00:00.
	 */
	protected String timeToString(long time)
	{
		String s = "";
		if (time<0.0f)
			s = "--:--:--";
		else {
			time = time/1000;
			int hours = ((int)(time)/3600);
			int minutes = ((int)(time/60))%60;
			int seconds = (int)(time%60);
			
			String hoursString;
			String minutesString;
			String secondsString;
			
			if (hours<10) hoursString = "0"+Integer.toString(hours);
			else hoursString = Integer.toString(hours);
			
			if (minutes<10) minutesString = "0"+Integer.toString(minutes);
			else minutesString = Integer.toString(minutes);
			
			if (seconds<10) secondsString = "0"+Integer.toString(seconds);
			else secondsString = Integer.toString(seconds);
			
			s = hoursString+":"+minutesString+":"+secondsString;
		}
		return s;
	}
	
	/**
	 * Debug builds only: a label with HD or SD, the device model and the package name, scaled by
	 * the image scale and placed at layout x 240, its own height from the top, above everything
	 * else.
	 */
	protected void addDebugModeWarning()
	{
		if(Utilities.isDebuggable()){
			String debugMsg = "Debug Ver."+((GameUnit.isUsingHD())?"_HD":"_SD")+
					"_MODLE:"+ Build.MODEL + "\n" +
					NSObject.sharedActivity.getApplicationInfo().packageName;
			CCLabel_iPhone debugVer = CCLabel_iPhone.makeLabel(debugMsg, TextFormatManager.sharedManager().getTextFormat("SMALL_TEXT"), false);
			debugVer.setAnchorPoint(0.5f, 0.5f);
			debugVer.setScale(GameUnit.getImageScale().height);
			debugVer.setPosition(this.posFromXIB(240, debugVer.getContentSize().height));
			this.addChild(debugVer, 10002);
		}
	}
	
	/**
	 * Both FB methods swap the button texture for the on or off path and do nothing when the
	 * button is null.
	 */
	public void fbLoggedIn()
	{
		if(this.mFBBtn!= null)
			this.mFBBtn.setTextureWithFilename(this.mFBBtnOnPath);
	}
	
	public void fbLoggedOut()
	{
		if(this.mFBBtn!= null)
			this.mFBBtn.setTextureWithFilename(this.mFBBtnOffPath);
	}
}
