/*
 * Builds the title menu. On construction it reads a bonus dictionary from the system profile,
 * grants the first-launch coins once, records the first-login day and sets per-day flags that are
 * then reported as completed actions. setupButtons creates the mall, car and customer sprites, and
 * updatePixelMallMenuImgs retextures them by current level and locale. setupPositions places the
 * buttons and adds a replacement play label. showView runs onAppear, refreshes profile name and
 * points, starts music and attaches the view to the shared graphics layer, while a touch on the
 * privacy button opens the privacy policy.
 */
package com.dalmevia.pixelmall;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.menu.CCMenuView;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.sound.SoundEngine;
import com.velvovan.utilities.BANNER_POSITION;

import java.util.Calendar;
import java.util.Date;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class FruitCCMenuView extends CCMenuView {
	/**
	 * Title sprites created in setupButtons and retextured or replaced by updatePixelMallMenuImgs.
	 */
	DCSprite iTitleMallImg;
	DCSprite iTitleCarImg;
	DCAnimatedSprite iTitleCusImg;
	
	protected String mPlayBtnLabel2Path;
	protected CCLabel_iPhone mPlayBtnLabel2;
	
	DCSprite mPrivacyBtn;
	String mPrivacyBtnPath;
	
	String smallFontPath;
	String largeFontPath;
	
	/**
	 * Keys inside the bonus dictionary that is stored in the system profile under
	 * coinBonusDataKey.
	 */
	private final String beginningFreeCoins = "beginningFreeCoins20";
	private final String firstLoginDateKey = "firstLoginDateKey";
	private final String day2FreeCoins = "Day2FreeCoins10";
	private final String day3FreeCoins = "Day3FreeCoins10";
	private final String day4FreeCoins = "Day4FreeCoins10";
	private final String coinBonusDataKey = "CoinBonusData";
	private final String day2PPAKey = "Day2PPAKey";
	private final String day3PPAKey = "Day3PPAKey";
	private final String day4PPAKey = "Day4PPAKey";
	
	private Handler mUIThreadHandler = new Handler();
	
	public FruitCCMenuView() {
		DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSMutableDictionary bonusDict = null;
		
		if (SysProfile != null) {
			// A missing dictionary is replaced by an empty one, which is written back to the
			// profile only when one of the branches below changes it.
			bonusDict = (NSMutableDictionary)SysProfile.dict().getData(coinBonusDataKey);
    		if (bonusDict == null) {
    			bonusDict = new NSMutableDictionary();
    		}
		}
		
		// The beginningFreeCoins marker is saved once the grant runs, so the 20 points are added
		// only on the first launch that finds it absent.
		if (bonusDict.getData(beginningFreeCoins) == null) // first time game launch
		{
			// The first-login day is written only if absent, so later launches keep the original
			// day.
			if (bonusDict.getData(firstLoginDateKey) == null)
			{
				// Zeroing the time fields truncates to local midnight, so any time within the same
				// day gives the same day number.
				Calendar c = Calendar.getInstance();
	    		c.setTime(new Date());
	    		c.set(Calendar.HOUR_OF_DAY, 0);
	    		c.set(Calendar.MINUTE, 0);
	    		c.set(Calendar.SECOND, 0);
	    		c.set(Calendar.MILLISECOND, 0);
	    		// days since epoch
	    		long firstLoginDay = c.getTimeInMillis()/1000/60/60/24;
	    		
	    		// Stored as a string and read back with Long.parseLong further down.
	    		bonusDict.setObject(Long.toString(firstLoginDay), firstLoginDateKey);
			}
			
			GamePointManager.sharedManager().addGamePoint(20);
    		
    		bonusDict.setObject(new NSNumber(1.0), beginningFreeCoins);
    		// The dictionary is put back and all profiles saved so the marker persists and the
    		// grant is not repeated.
    		SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
    		DCProfileManager.sharedManager().saveAllProfiles();
		}

		// firstLogin stays 0 when no date is stored, which makes the difference the full day count
		// and so greater than 3.
		long firstLogin = 0;
   		long current = 0;
   		
   		Calendar c = Calendar.getInstance();
   		c.setTime(new Date());
   		c.set(Calendar.HOUR_OF_DAY, 0);
   		c.set(Calendar.MINUTE, 0);
   		c.set(Calendar.SECOND, 0);
   		c.set(Calendar.MILLISECOND, 0);
   		// Same midnight truncation, so the difference counts calendar days: first login 19000 and
   		// today 19002 give 2, which selects only the day-3 branch.
   		current = c.getTimeInMillis()/1000/60/60/24;
   		
   		if (bonusDict.getData(firstLoginDateKey) != null)
   			firstLogin = Long.parseLong((String)bonusDict.getData(firstLoginDateKey));
		
   		System.out.println("firstLogin = " + Long.toString(firstLogin) + " current = " + Long.toString(current));
   		
   		// Each day flag is set only on exactly that day offset and only once; a day with no launch
   		// leaves its flag unset for good.
   		if (bonusDict.getData(day2PPAKey) == null && (current - firstLogin == 1))
		{
			bonusDict.setObject(new NSNumber(1.0), day2PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
    		DCProfileManager.sharedManager().saveAllProfiles();
		}
		if (bonusDict.getData(day3PPAKey) == null && (current - firstLogin == 2))
		{
			bonusDict.setObject(new NSNumber(1.0), day3PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
    		DCProfileManager.sharedManager().saveAllProfiles();
		}
		if (bonusDict.getData(day4PPAKey) == null && (current - firstLogin == 3))
		{
			bonusDict.setObject(new NSNumber(1.0), day4PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
    		DCProfileManager.sharedManager().saveAllProfiles();
		}
   		
   		// Stored flags are reported on every construction, not only on the day they were set; the
   		// stored 1.0 gives intValue 1.
   		if (bonusDict.getData(day2PPAKey) != null && bonusDict.getNSNumber(day2PPAKey).intValue() == 1) {
   			RootActivity.actionComplete("ppa_reach_day2");
   		}
   		
   		if (bonusDict.getData(day3PPAKey) != null && bonusDict.getNSNumber(day3PPAKey).intValue() == 1) {
   			RootActivity.actionComplete("ppa_reach_day3");
   		}
   		
   		if (bonusDict.getData(day4PPAKey) != null && bonusDict.getNSNumber(day4PPAKey).intValue() == 1) {
   			RootActivity.actionComplete("ppa_reach_day3");
   		}
   		
   		// Past day 3 the after4day entry is rewritten and the profiles saved on every launch.
   		if (current - firstLogin > 3)
   		{
   			bonusDict.setObject(new NSNumber(1.0), "after4day");
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
   		}
		
		// Read later by the delayed runnable posted in onAppear.
		willShowAdBanner = true;
	}
	@Override
	protected void onConfigureImagePaths() {
		super.onConfigureImagePaths();
		
		// Title screen and start button get an empty image, so the menu background and the buttons
		// below form the screen.
		mTitleScreenPath = "empty.png";
		mTitleStartBtnPath = "empty.png";
		mMenuBackgroundPath =  "ui_titlescreen_bg.png";
		
		mPlayBtnPath = "pixel_startgamebtn.png";
		mInAppPurchaseBtnPath = "pixel_buycoinsbtn.png";
		mGamePointsPath = "pixel_coinslabel.png";
		mProfileBtnPath = "pixel_profilebtn.png";
		mSettingBtnPath = "pixel_settingsbtn.png";
		mHelpViewBtnPath = "pixel_helpbtn.png";
		mMoreAppsBtnPath = "pixel_moreapps.png";
		
		smallFontPath = "arial16.fnt";
		largeFontPath = "arial16.fnt";
		
		mPlayBtnLabel2Path = "futuraWhite24.fnt";
		mPrivacyBtnPath = "pixel_moreapps.png";
		
		// With this false, onAppear skips popChildrenByTagOnAppear.
		willPopChildrenOnAppear = false;
	}

	@Override
	public void onAppear() {	
		if (willPopChildrenOnAppear) {
			popChildrenByTagOnAppear();
		}
		
		Handler adHandler = new Handler();
		// Runs 3000 ms later; the flags are read when it runs, not when it is posted, so changes
		// made in between take effect.
		adHandler.postDelayed(new Runnable(){							
			public void run() {
				if (willShowFeature)
				{
					MunerisWrapper.reportAppEvent("menu");
					MunerisWrapper.reportAppEvent("featured");
				}
				if (willShowAdBanner)
				{
					MunerisWrapper.reportAppEvent("menu");
					MunerisWrapper.reportAppEvent("banners");
					rootViewController.showBannerAdView(BANNER_POSITION.BOTTOM, false);
				}
			}
		}, 3000);
		
		((RootActivity)NSObject.sharedActivity).enteredMenu(true);
	}
	
	@Override
	public void setRootViewController(RootActivity rootView, boolean withTitle) {
		super.setRootViewController(rootView, withTitle);
	}
	
	@Override
	public void setupButtons() {
		// The superclass creates the buttons and labels used below, so it must run first.
		super.setupButtons();
		
		if (mProfileBtnLabel != null) {
			mProfileBtnLabel.setString("Create");
		}
		if (mPlayBtn != null) {
			mPlayBtn.setClickSoundEffect("confirm.ogg");
		}
		
		mMoreAppsBtn.setTag(6);
		mMoreAppsBtn.setVisible(false);
		
		mHelpViewBtn.setTag(7);
		
		// Textures set here are placeholders; updatePixelMallMenuImgs at the end of this method
		// replaces them for the current level.
		iTitleMallImg = new DCSprite("pixel_menumall_lv0.png");
		iTitleMallImg.setAnchorPoint(0.5f, 0.5f);
		iTitleMallImg.setPosition(posFromXIB(160, 240));
		this.addChild(iTitleMallImg, 100);
		
		iTitleCarImg = new DCSprite("pixel_menucar_lv1.png");
		iTitleCarImg.setAnchorPoint(0.5f, 0.5f);
		iTitleCarImg.setPosition(posFromXIB(230, 298));
		this.addChild(iTitleCarImg, 101);
		
		iTitleCusImg = new DCAnimatedSprite("customerslv1.plist", "customerslv1_anim.plist");
		iTitleCusImg.setAnchorPoint(0.5f, 0.5f);
		// Passing false leaves the sprite unscaled.
		willScaleToScreenSize(iTitleCusImg, false);
		iTitleCusImg.setPosition(posFromXIB(160, 240));
		this.addChild(iTitleCusImg, 102);
		
		iTitleCusImg.playAnimation("EFFECT DOWN", 0, 8f);
		
		if (mPrivacyBtnPath != "") {
			mPrivacyBtn = new DCSprite(mPrivacyBtnPath);
			mPrivacyBtn.setTag(8);
			mPrivacyBtn.setAnchorPoint(0.5f, 0.5f);
			mPrivacyBtn.setPosition(posFromXIB(160, 240));
			this.addChild(mPrivacyBtn, 10);
		}
		
		if (mProfileBtn != null) {
			if (mProfileBtnLabel != null) {
				// Fixes the label box at 112 wide and the profile button's height.
				mProfileBtnLabel.dimensions = CGSize.make(112, mProfileBtn.getContentSize().height);
			}
		}
		
		updatePixelMallMenuImgs();
	}
	
	protected void updatePixelMallMenuImgs()
	{
		int curLevel = PrettyManager.sharedManager().getCurrentLevel();
		String localeString = "";
		
		DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		// The first match wins: ja, ko and it match any locale containing those letters, while the
		// other three must match exactly; anything else keeps an empty suffix and is logged. A
		// locale of ja_JP at level 3 gives pixel_menumall_lv3_ja.png.
		if (((String)SysProfile.dict().getData("currentLocaleKey")).contains("ja"))
			localeString = "_ja";
		else if (((String)SysProfile.dict().getData("currentLocaleKey")).contains("ko"))
			localeString = "_ko";
		else if (((String)SysProfile.dict().getData("currentLocaleKey")).contains("it"))
			localeString = "_it";
		else if (((String)SysProfile.dict().getData("currentLocaleKey")).equals("pt_PT"))
			localeString = "_pt_PT";
		else if (((String)SysProfile.dict().getData("currentLocaleKey")).equals("zh_TW"))
			localeString = "_zh_TW";
		else if (((String)SysProfile.dict().getData("currentLocaleKey")).equals("zh_CN"))
			localeString = "_zh_CN";
		else
			Log.i("title", (String)SysProfile.dict().getData("currentLocaleKey"));
		
		if (iTitleMallImg != null)
		{
			iTitleMallImg.setTextureWithFilename(String.format("pixel_menumall_lv%d%s.png", curLevel, localeString));
			Log.i("title", String.format("pixel_menumall_lv%d%s.png", curLevel, localeString));
		}
		if (iTitleCarImg != null)
			iTitleCarImg.setTextureWithFilename(String.format("pixel_menucar_lv%d.png", (curLevel + 1) / 2));
		if (iTitleCusImg != null)
		{
			// The old customer sprite is detached and cleaned up before a new one is loaded from
			// other plists, then re-added at the same z order 102.
			iTitleCusImg.removeAllDelegates();
			iTitleCusImg.stopAllActions();
			iTitleCusImg.removeFromParentAndCleanup(true);
			
			// Levels 0 to 2 use lv1, 3 and 4 lv2, 5 and 6 lv3, 7 and 8 lv4, 9 lv5, and 10 or any
			// other value lv6.
			switch (curLevel)
			{
				case 0:
					iTitleCusImg = new DCAnimatedSprite("customerslv1.plist", "customerslv1_anim.plist");
					break;
				case 1:
					iTitleCusImg = new DCAnimatedSprite("customerslv1.plist", "customerslv1_anim.plist");
					break;
				case 2:
					iTitleCusImg = new DCAnimatedSprite("customerslv1.plist", "customerslv1_anim.plist");
					break;
				case 3:
					iTitleCusImg = new DCAnimatedSprite("customerslv2.plist", "customerslv2_anim.plist");
					break;
				case 4:
					iTitleCusImg = new DCAnimatedSprite("customerslv2.plist", "customerslv2_anim.plist");
					break;
				case 5:
					iTitleCusImg = new DCAnimatedSprite("customerslv3.plist", "customerslv3_anim.plist");
					break;
				case 6:
					iTitleCusImg = new DCAnimatedSprite("customerslv3.plist", "customerslv3_anim.plist");
					break;
				case 7:
					iTitleCusImg = new DCAnimatedSprite("customerslv4.plist", "customerslv4_anim.plist");
					break;
				case 8:
					iTitleCusImg = new DCAnimatedSprite("customerslv4.plist", "customerslv4_anim.plist");
					break;
				case 9:
					iTitleCusImg = new DCAnimatedSprite("customerslv5.plist", "customerslv5_anim.plist");
					break;
				case 10:
					iTitleCusImg = new DCAnimatedSprite("customerslv6.plist", "customerslv6_anim.plist");
					break;
				default:
					iTitleCusImg = new DCAnimatedSprite("customerslv6.plist", "customerslv6_anim.plist");
					break;
			}
			
			iTitleCusImg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(iTitleCusImg, false);
			iTitleCusImg.setPosition(posFromXIB(160, 240));
			this.addChild(iTitleCusImg, 102);
			
			iTitleCusImg.playAnimation("EFFECT DOWN", 0, 8f);
		}
	}
	
	@Override
	public void setupPositions() {
		// Positions are given in XIB coordinates and converted by posFromXIB.
		mPlayBtn.setPosition(posFromXIB(252, 354));
	
		mInAppPurchaseBtn.setPosition(posFromXIB(144, 368));
		mGamePoints.setPosition(posFromXIB(55, 368));
		
		mProfileBtn.setPosition(posFromXIB(89, 405));
		mSettingBtn.setPosition(posFromXIB(207, 405));
		// mPrivacyBtn is dereferenced here, so setupButtons must have created it before this
		// method runs.
		mPrivacyBtn.setPosition(posFromXIB(253, 405));
		mHelpViewBtn.setPosition(posFromXIB(299, 405));

		mProfileBtnLabel.setPosition((mProfileBtn.getContentSize().width - mInAppPurchaseBtn.getContentSize().width) / 2, mProfileBtn.getContentSize().height / 2);
		
		// The inherited play and purchase labels are removed; the play button gets mPlayBtnLabel2
		// instead.
		mInAppPurchaseBtnLabel.removeFromParentAndCleanup(true);
		mPlayBtnLabel.removeFromParentAndCleanup(true);
		mGamePointsLabel.setAnchorPoint(0.3f, 0.5f);
		
		if (mPlayBtnLabel2Path != null) {
			// The path only gates creation; the label itself is built from the Futura font file at
			// size 24.
			mPlayBtnLabel2 = CCLabel_iPhone.makeLabel("Play", CGSize.zero(), CCLabel.TextAlignment.CENTER, "Futura Medium.ttf", 24);
			mPlayBtnLabel2.setAnchorPoint(0.5f, 0.5f);
			// Adding 14 before halving puts the label centre 7 units above the button's middle.
			mPlayBtnLabel2.setPosition(mPlayBtn.getContentSize().width / 2, (mPlayBtn.getContentSize().height + 14) / 2);
			mPlayBtn.addChild(mPlayBtnLabel2, 1);
		}
	}
	
	@Override
	protected void playMusic() {		
		SoundEngine.sharedManager().playMusicTrack("8BitMall_Title_v1.mp3");
		// Music volume comes from the game settings and the track loops.
		SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
		SoundEngine.sharedManager().setMusicTrackLoop(true);
	}

	@Override
	public void updateProfileName() {        
        DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
        if (profile != null) {
        	// Without a current profile the label shows Create.
        	curProfile = profile.name;
        } else {
        	curProfile = "Create";
        }
        if (mProfileBtnLabel != null) {
        	mProfileBtnLabel.setString(curProfile);
        }
        curPoints = "" + GamePointManager.sharedManager().gamePoint();
        if (mGamePointsLabel != null) {        	
        	mGamePointsLabel.setString(curPoints);
        }
	}

	@Override
	public void showView() {
		// onAppear posts the delayed ad reporting first; labels, music and then attachment to the
		// shared layer at z order 1024 follow.
		onAppear();
		updateProfileName();
		
		playMusic();
		
		DCGraphicEngine.sharedManager().layer().addChild(this, 1024);
	}	
	
	/**
	 * Does nothing unless willScale is true; X and Y are scaled separately to fill STAGESIZE, so
	 * the aspect ratio is not kept.
	 */
	public void willScaleToScreenSize(CCNode view, boolean willScale) {
		if (willScale == true) {
			view.setScaleX(STAGESIZE.width / view.getContentSize().width);
			view.setScaleY(STAGESIZE.height / view.getContentSize().height);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		// The superclass handles its own buttons first; its result is ignored and this method
		// always returns true.
		super.ccTouchesBegan(event);

		// The privacy action fires only when the touch hits the button and the button is visible.
		if (mPrivacyBtn != null && (mPrivacyBtn.containsTouch(event) == true) && (mPrivacyBtn.getVisible() == true)) {
			privacyPolicyOnClick();
		}
		
		return true;
	}
	
	protected void privacyPolicyOnClick()
	{
		// Needs rootViewController to be set and to be a PixelMallActivity for the cast to
		// succeed.
		if (rootViewController != null)
		{
			playClickSound();
			((PixelMallActivity)rootViewController).showPrivacyPolicy();
		}
	}
}
