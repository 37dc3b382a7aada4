/*
 * Shows the game's title menu and grants login coin bonuses. inflateView connects the menu
 * buttons, restores the saved music and sound switches, and starts the looping title track. It
 * also picks title art and a customer animation from the current level, then grants a first-login
 * bonus and one-time bonuses for days two to four, all recorded in a dictionary inside the system
 * profile. The settings, help and update popups are inflated into this layout on demand and
 * removed later through posts on the Handler created in inflateView, so inflateView must run
 * before any of them. Starting or resuming a game switches the root controller to the loading
 * state; when no profile exists, a name dialog creates one first.
 */
package com.dalmevia.pixelmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.menu.MenuViewController;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.sound.SoundEngine;
import com.velvovan.utilities.BANNER_POSITION;
import com.velvovan.utilities.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class FruitMenuViewController extends MenuViewController {
	
	/**
	 * Menu buttons. updateCurrentProfileLabel looks up iNewGameButton and iResumeButton again and
	 * keeps exactly one of the two visible.
	 */
	protected Button iNewGameButton;
	protected Button iResumeButton;
	protected Button iProfileButton;
	protected Button iSettingButton;
	protected Button iHelpButton;
	protected Button iAchievementsButton;
	protected Button iMoreAppsButton;
	protected Button iGetPetPointButton;

	/**
	 * Content view of the enter-name dialog, set by showEnterNameView; releaseEnterNameView clears
	 * it together with iEnterNameTextField.
	 */
	private ViewGroup iPopupView;
	/**
	 * Settings overlay and its controls. They are null until showSettingView inflates the overlay,
	 * and null again once the removal posted by releaseSettingView has run.
	 */
	ViewGroup iSettingView;
	private Button iSettingCloseButton;
	private Button iSettingMusicOnButton;
	private Button iSettingMusicOffButton;
	private Button iSettingSoundOnButton;
	private Button iSettingSoundOffButton;
	private Button iSettingCSButton;
	private TextView iEnterNameTextField;
	/**
	 * Visible only when DEBUG_SKIP is true; otherwise it is INVISIBLE, so it still takes up layout
	 * space.
	 */
	private TextView iDebugAlert; 
	
	/**
	 * Help overlay and its controls, alive from showHelpView until the removal posted by
	 * releaseHelpView runs.
	 */
	ViewGroup iHelpView;
	private Button iHelpCloseButton;
	private Button iHelpLeftButton;
	private Button iHelpRightButton;
	private TextView iHelpDesc1;
	private TextView iHelpDesc2;
	private ImageView iHelpPage;
	
	/**
	 * Update popup, inflated fresh by each showUpdatePopUpView call and dropped by
	 * hideUpdatePopUpView.
	 */
	private ViewGroup iUpdatePopUpView;
	private Button iUpdatePopUpCloseBtn;
	
	private ImageView iTitleMallImg;
	private ImageView iTitleCarImg;
	private ImageView iTitleCusImg;
	
	/**
	 * Taken from iTitleCusImg's background in inflateView, or built in
	 * showTitleCustomersAnimAtLevel; animationStart and CustomerStarter both dereference it.
	 */
	private AnimationDrawable titleCusAnimation;
	
	/**
	 * Level read from PrettyManager in inflateView; it selects the mall, car and customer art.
	 */
	int curLevel;
	int curStage;
	
	/**
	 * DataManager keys for the two audio switches; each reads as true when never stored.
	 */
	public final static String BGM_ENABLE_KEY = "BGM_ENABLE_KEY";
	public final static String SFX_ENABLE_KEY = "SFX_ENABLE_KEY";
	
	/**
	 * In-memory switch state. settingButtonOnClick flips these, writes them back under the keys
	 * above and applies them to SoundEngine.
	 */
	protected boolean bBgmEnable;  //background music
	protected boolean bSfxEnable;  //sound effect
	
	/**
	 * Set true by showHelpView and reset to false in inflateView.
	 */
	protected boolean showingHelp;
	
	/**
	 * Created in inflateView; used to defer dialogs, animation start and overlay removal to a
	 * later message on that thread.
	 */
	private Handler mUIThreadHandler;
	
	/**
	 * Keys inside the coin-bonus dictionary. A key's presence means that bonus was already
	 * granted; firstLoginDateKey holds the first-login day number as a decimal string.
	 */
	private final String beginningFreeCoins = "beginningFreeCoins20";
	private final String firstLoginDateKey = "firstLoginDateKey";
	private final String day2FreeCoins     = "Day2FreeCoins10";
	private final String day3FreeCoins     = "Day3FreeCoins10";
	private final String day4FreeCoins     = "Day4FreeCoins10";
	
	/**
	 * The bonus dictionary is stored in the system profile under coinBonusDataKey. The day-N
	 * notice keys are marked on the same day conditions as the matching coin bonuses.
	 */
	private final String coinBonusDataKey  = "CoinBonusData";
	private final String day2PPAKey        = "Day2PPAKey";
	private final String day3PPAKey        = "Day3PPAKey";
	private final String day4PPAKey        = "Day4PPAKey";
	
	/**
	 * Written into the separate "updatePopUpDict" record of the system profile each time
	 * showUpdatePopUpView runs.
	 */
	private final String updatePopUpKey    = "v1.1.0_updatePopUpShown";
	
	// shows the debug label on the menu
	public final static boolean DEBUG_SKIP =  Utilities.isDebuggable();
 	
	/**
	 * The constructors only forward to MenuViewController; all view setup happens in inflateView.
	 */
	public FruitMenuViewController(Context context) {
		super(context);
	}

	public FruitMenuViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FruitMenuViewController(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Called after the base inflation: it looks up views, applies the audio settings, picks the
	 * title art, then evaluates the login bonuses against today's day number, saving the profiles
	 * after each grant.
	 */
	protected void inflateView() {
		super.inflateView();
		
		// The Handler binds to the looper of the thread running inflateView; every post below, and
		// the later overlay removals, depend on this field.
		mUIThreadHandler = new Handler();
		
		mGamePointLabel = (TextView)findViewById(R.id.ui_menu_pp_label);
		updateGamePointLabel();
		
		iSettingButton = (Button)findViewById(R.id.ui_menu_setting_btn);
		iSettingButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				settingOnClick();
			}
		});
		
		iHelpButton = (Button)findViewById(R.id.ui_menu_help_btn);
		iHelpButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				HelpButtonOnClick();
			}
		});
		
		// The achievements and more-apps buttons get empty listeners and are removed from layout
		// with GONE.
		iAchievementsButton = (Button)findViewById(R.id.ui_menu_ach_btn);
		iAchievementsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			}
		});
		iAchievementsButton.setVisibility(View.GONE);
		
		iMoreAppsButton = (Button)findViewById(R.id.ui_menu_moreapps_btn);
		iMoreAppsButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
			}
		});
		iMoreAppsButton.setVisibility(View.GONE);
		
		// iProfileButton is looked up but gets no listener here.
		iProfileButton = (Button)findViewById(R.id.ui_menu_profile_btn);
		iResumeButton = (Button)findViewById(R.id.ui_menu_resume_btn);
		iResumeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				resumeOnClick();
			}
		});
		
		iGetPetPointButton = (Button)findViewById(R.id.ui_menu_buypp_btn);
		iGetPetPointButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				buyPointOnClick();
			}
		});
		
		// Both switches default to on. They are applied to SoundEngine before the title track is
		// started.
		bBgmEnable = DataManager.getBoolForKey(BGM_ENABLE_KEY, true);
		bSfxEnable = DataManager.getBoolForKey(SFX_ENABLE_KEY, true);
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
		
		// The title track plays at 0.3 volume and loops until another track replaces it.
		SoundEngine.sharedManager().playMusicTrack("8BitMall_Title_v1.mp3");
		SoundEngine.sharedManager().setVolumeMusicTrack(0.3f);
		SoundEngine.sharedManager().setMusicTrackLoop(true);
		
		showingHelp = false;
		
		// Reads the bonus dictionary from the system profile, or starts an empty one when the key
		// is absent. A new dictionary reaches storage only when a branch below writes it back with
		// setObject and saveAllProfiles.
		final DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSMutableDictionary bonusDict = null;
		
		if (SysProfile != null)
		{
			bonusDict = (NSMutableDictionary)SysProfile.dict().getData(coinBonusDataKey);
			if (bonusDict == null){
				bonusDict = new NSMutableDictionary();
			}
		}
		
		// The mall image uses curLevel directly. The car image uses (curLevel + 1) / 2 with
		// integer division, so levels 3 and 4 both load pixel_menucar_lv2, and level 0 loads
		// pixel_menucar_lv0.
		curLevel = PrettyManager.sharedManager().getCurrentLevel();
		
		// Setup the Mall Image in title background for each setting
		iTitleMallImg = (ImageView)findViewById(R.id.ui_menumall_img);
		iTitleMallImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_menumall_lv%d", curLevel))));
		
		// Setup the Car Image in title background for each setting
		iTitleCarImg = (ImageView)findViewById(R.id.ui_menucar_img);
		iTitleCarImg.setBackgroundDrawable(getContext().getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_menucar_lv%d", (curLevel + 1) / 2))));
		
		// Setup the Animated Customers for title background for each setting
		
		iTitleCusImg = (ImageView)findViewById(R.id.ui_menucustomers_img);
		// The customer animation is chosen only when the view has no background yet. Levels 0 to 2
		// map to lv1, 3 to 4 to lv2, 5 to 6 to lv3, 7 to 8 to lv4, 9 to lv5, and 10 or any other
		// value to lv6.
		if (iTitleCusImg.getBackground() == null)
		{
			switch (curLevel) 
			{
				case 0:
					iTitleCusImg.setBackgroundResource(R.drawable.lv1_animation);
					break;
					
				case 1:
					iTitleCusImg.setBackgroundResource(R.drawable.lv1_animation);
					break;
					
				case 2:
					iTitleCusImg.setBackgroundResource(R.drawable.lv1_animation);
					break;
					
				case 3:
					iTitleCusImg.setBackgroundResource(R.drawable.lv2_animation);
					break;
					
				case 4:
					iTitleCusImg.setBackgroundResource(R.drawable.lv2_animation);
					break;
					
				case 5:
					iTitleCusImg.setBackgroundResource(R.drawable.lv3_animation);
					break;
					
				case 6:
					iTitleCusImg.setBackgroundResource(R.drawable.lv3_animation);
					break;
					
				case 7:
					iTitleCusImg.setBackgroundResource(R.drawable.lv4_animation);
					break;
					
				case 8:
					iTitleCusImg.setBackgroundResource(R.drawable.lv4_animation);
					break;
					
				case 9:
					iTitleCusImg.setBackgroundResource(R.drawable.lv5_animation);
					break;
					
				case 10:
					iTitleCusImg.setBackgroundResource(R.drawable.lv6_animation);
					break;
					
				default:
					iTitleCusImg.setBackgroundResource(R.drawable.lv6_animation);
					break;
			}
		}
		
		// The cast requires the background to be an AnimationDrawable, which the switch above
		// supplies when it runs.
		titleCusAnimation = (AnimationDrawable)iTitleCusImg.getBackground();
		
		iDebugAlert = (TextView)findViewById(R.id.ui_menu_debug_label); 
		iDebugAlert.setVisibility(DEBUG_SKIP ? View.VISIBLE : View.INVISIBLE);
		
		//First login
		if (bonusDict.getData(beginningFreeCoins) == null)
		{
			// Set the time of the First Login
			if (bonusDict.getData(firstLoginDateKey) == null)
			{
				// First login: the local date is truncated to midnight and divided by
				// DAY_IN_MILLIS to give a whole day number. For example, local midnight in UTC+8
				// is 16:00 UTC of the previous day, so it yields that previous UTC day. The value
				// stays consistent because the current day below is computed the same way.
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				bonusDict.setObject(Long.toString(cal.getTimeInMillis() / DateUtils.DAY_IN_MILLIS), firstLoginDateKey);	
			}
			
			// Grants 20 points once; the beginningFreeCoins marker plus the save keep this branch
			// from running on later launches.
			GamePointManager.sharedManager().addGamePoint(20);
			bonusDict.setObject(new NSNumber(1.0), beginningFreeCoins);
			
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// Count the current time in whole days
		long firstLogin = 0;
		// Today's day number is computed exactly like the stored first-login value, so the
		// difference counts calendar days. For example, stored 19000 and today 19001 give 1, which
		// selects the day-2 bonus.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long current = cal.getTimeInMillis() / DateUtils.DAY_IN_MILLIS;
		 
		// When no first-login day is stored, firstLogin stays 0, so the difference equals the
		// whole day number and only the more-than-three-days branch can match.
		if (bonusDict.getData(firstLoginDateKey) != null)
			firstLogin = Long.parseLong((String)bonusDict.getData(firstLoginDateKey));
		
		// Logs both day numbers to standard output.
		System.out.println("firstLogin = " + Long.toString(firstLogin) + " current = " + Long.toString(current));
			
		//DAY 2 : Daily Bonus 10 coins : 1 day has passed.
		if (bonusDict.getData(day2FreeCoins) == null && (current - firstLogin) == 1)
		{
			// Day-2 bonus of 10 points. It requires the difference to be exactly 1, so a player
			// who does not open the menu on that day never receives it.
			GamePointManager.sharedManager().addGamePoint(10);
			bonusDict.setObject(new NSNumber(1.0), day2FreeCoins);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
			// The dialog is posted rather than shown inline, so it is built after inflateView
			// returns. It reads rootViewController for its context when the Runnable runs, not
			// now.
			mUIThreadHandler.post(new Runnable() {

				@Override
				public void run() {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					
					// Fills the localized template with the amount 10 and the point name from
					// GamePointManager; the OK handler is empty, so the button only dismisses.
					builder.setTitle(getContext().getString(R.string.ui_dailybonus_title))
						   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
					       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                     public void onClick(DialogInterface dialog, int id)
		                     {
		                          
		                     }
		                 });
		        builder.create().show();
				}
			});
		}
		
		//DAY 3 : Daily Bonus 10 coins : 2 days have passed.
		if (bonusDict.getData(day3FreeCoins) == null && (current - firstLogin) == 2)
		{
			// Day-3 bonus: the same steps as day 2, but the difference must be exactly 2.
			GamePointManager.sharedManager().addGamePoint(10);
			bonusDict.setObject(new NSNumber(1.0), day3FreeCoins);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
			mUIThreadHandler.post(new Runnable() {

				@Override
				public void run() {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					builder.setTitle(getContext().getString(R.string.ui_dailybonus_title))
						   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
					       .setPositiveButton("OK", new DialogInterface.OnClickListener()
		                 {
		                     public void onClick(DialogInterface dialog, int id)
		                     {
		                          
		                     }
		                 });
		        builder.create().show();
				}
			});
		}
		
		//DAY 4 : Daily Bonus 10 coins : 3 days have passed.
		if (bonusDict.getData(day4FreeCoins) == null && (current - firstLogin) == 3)
		{
			// Day-4 bonus: difference exactly 3; it also sets "after4day" together with its own
			// marker.
			GamePointManager.sharedManager().addGamePoint(10);
			bonusDict.setObject(new NSNumber(1.0), day4FreeCoins);
			bonusDict.setObject(new NSNumber(1.0), "after4day");
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
			
			mUIThreadHandler.post(new Runnable() {

				@Override
				public void run() {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(rootViewController);
					builder.setTitle(getContext().getString(R.string.ui_dailybonus_title))
					   	   .setMessage(String.format(getContext().getString(R.string.ui_dailybonus_content), 10, GamePointManager.sharedManager().nameByPoint(10)))
					       .setPositiveButton("OK", new DialogInterface.OnClickListener()
		                 {
		                     public void onClick(DialogInterface dialog, int id)
		                     {
		                          
		                     }
		                 });
		        builder.create().show();
				}
			});
		}
		
		// Daily Notice
		if (bonusDict.getData(day2PPAKey) == null && (current - firstLogin) == 1)
		{
			// The notice markers use the same day tests as the coin bonuses but their own keys, so
			// each is written once, independent of whether the coins were granted.
			bonusDict.setObject(new NSNumber(1.0), day2PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		if (bonusDict.getData(day3PPAKey) == null && (current - firstLogin) == 2)
		{
			bonusDict.setObject(new NSNumber(1.0), day3PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}

		if (bonusDict.getData(day4PPAKey) == null && (current - firstLogin) == 3)
		{
			bonusDict.setObject(new NSNumber(1.0), day4PPAKey);
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		if (bonusDict.getData(day2PPAKey) != null && bonusDict.getNSNumber(day2PPAKey).intValue() == 1)
		{
		}

		if (bonusDict.getData(day3PPAKey) != null && bonusDict.getNSNumber(day3PPAKey).intValue() == 1)
		{
		}
		
		if (bonusDict.getData(day4PPAKey) != null && bonusDict.getNSNumber(day4PPAKey).intValue() == 1)
		{
		}
		
		// Once more than three days have passed, "after4day" is rewritten and all profiles are
		// saved on every launch.
		if (current - firstLogin > 3)
		{
			bonusDict.setObject(new NSNumber(1.0), "after4day");
			SysProfile.dict().setObject(bonusDict, coinBonusDataKey);
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// Starting the animation is deferred to a later message on this thread, after inflateView
		// has returned.
		mUIThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				animationStart();
			}
		});
	}
	
	/**
	 * stop() unschedules any pending frame; run() then advances one frame and schedules the next,
	 * so calling this again restarts the loop without doubled frame callbacks.
	 */
	public void animationStart(){
		titleCusAnimation.stop();
		titleCusAnimation.run();    
		
	}
	
	/**
	 * Posted to iTitleCusImg so start() runs after the new drawable is set as its background.
	 */
	class CustomerStarter implements Runnable {
		
		public void run(){
			titleCusAnimation.start();
		}
	}
	
	/**
	 * Builds a four-frame loop with 100 ms per frame. For _idx 1 to 9 the frame set is (_idx + 1)
	 * / 2, so 7 gives lv4; 10 gives lv6; any other value leaves the animation with no frames.
	 */
	private void showTitleCustomersAnimAtLevel(int _idx) 
	{
		titleCusAnimation = new AnimationDrawable(); 
		
		if (_idx > 0 && _idx < 10)
		{
			for (int i = 1; i <= 4; i++) { 
				titleCusAnimation.addFrame(getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_titlecus_lv%d_0%d", (_idx + 1) / 2, i))), 100);
			} 
		}
		else if  (_idx == 10)
		{
			for (int i = 1; i <= 4; i++) { 
				titleCusAnimation.addFrame(getResources().getDrawable(GameSetting.getDrawableByName(String.format("pixel_titlecus_lv6_0%d", i))), 100);
			} 
		}
		// Not one-shot, so the frames repeat until the animation is stopped.
		titleCusAnimation.setOneShot(false);
		
		iTitleCusImg.setBackgroundDrawable(titleCusAnimation);
		iTitleCusImg.post(new CustomerStarter());
	} // Customer walk image setting which depends on the level

	/**
	 * Shows the bottom banner once the root controller is known; the system-profile lookup
	 * discards its result.
	 */
	public void setRootViewController(RootActivity rvc){
		super.setRootViewController(rvc);
		rootViewController.showBannerAdView(BANNER_POSITION.BOTTOM, false);
		
		DCProfileManager.sharedManager().getSystemProfile();
	}
	
	/**
	 * The cast requires rootViewController to be a PixelMallActivity.
	 */
	public void buyPointOnClick(){
		SoundEngine.sharedManager().playSoundEffect("confirm.ogg");
        ((PixelMallActivity)rootViewController).showInAppPurchaseView();
 
	}
	
	public void updateGamePointLabel(){
		super.updateGamePointLabel();
	}
	
	/**
	 * A profile holding "currentStageDNAID" has a game in progress, so only Resume is shown and
	 * enabled. Otherwise, or with no profile, only New Game is, and the profile label prompts for
	 * profile creation.
	 */
	public void updateCurrentProfileLabel(){
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		
		iNewGameButton = (Button)findViewById(R.id.ui_menu_start_btn);
		iResumeButton = (Button)findViewById(R.id.ui_menu_resume_btn);
		
		if (profile != null){
			mCurProfile.setText(profile.name);
			
			if (profile.dict().objectForKey("currentStageDNAID") != null){
				iResumeButton.setEnabled(true);
				iNewGameButton.setEnabled(false);
				iResumeButton.setVisibility(View.VISIBLE);
				iNewGameButton.setVisibility(View.GONE);
				
			} else {
				iResumeButton.setEnabled(false);
				iNewGameButton.setEnabled(true);
				iResumeButton.setVisibility(View.GONE);
				iNewGameButton.setVisibility(View.VISIBLE);
			}
			
			
		} else {
			mCurProfile.setText(getContext().getString(R.string.ui_profile_createprofile));
			
			iResumeButton.setEnabled(false);
			iNewGameButton.setEnabled(true);
			iResumeButton.setVisibility(View.GONE);
			iNewGameButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Plays the click sound, then opens the settings overlay (or refreshes it if it is already
	 * open).
	 */
	private void settingOnClick() {
		
		playClickSound();
		showSettingView();
	}
	
	//Start a new game
	protected void newGameOnClick(){
		
		// With a current profile the game starts directly; otherwise the name dialog must create a
		// profile first.
		rootViewController.hideBannerAdView(false);
		SoundEngine.sharedManager().playSoundEffect("confirm.ogg");
		
		if (DCProfileManager.sharedManager().getCurrentProfile() != null){
			startGame();
		} else {
			showEnterNameView();
		}
	}
	
	//Resume the game
	protected void resumeOnClick(){
		
		// Goes straight to the loading state without touching the profile; startGame, by contrast,
		// writes the stage marker first.
		rootViewController.hideBannerAdView(false);		
		SoundEngine.sharedManager().playSoundEffect("confirm.ogg");
		
		if (rootViewController != null){
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
	}
	
	/**
	 * Builds a non-cancelable dialog around profile_dialog. The field allows at most 14 characters
	 * and starts with the placeholder text selected on focus, so typing replaces it.
	 */
	private void showEnterNameView(){
		
	 	LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	 iPopupView = (ViewGroup)inflater.inflate(GameSetting.AutoLayout("profile_dialog"), null);
		 iEnterNameTextField = (EditText)iPopupView.findViewById(R.id.ui_profile_edit_text);
		 
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(14);
		iEnterNameTextField.setFilters(FilterArray);
		
	 	iEnterNameTextField.setText(GameSetting.getContext().getString(R.string.ui_entername_newprofile));
	 	iEnterNameTextField.setSelectAllOnFocus(true);
	 
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        
        builder.setMessage(Localization.localizingLabel("ui_entername_enternewname"));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                         
                	String userName = iEnterNameTextField.getText().toString(); 
                	
                	// matches treats the placeholder string as a regular expression and must match
                	// the whole input. A rejected name shows a toast and dismisses the dialog, so
                	// the player has to tap New Game again.
                	if(userName.matches(getContext().getString(R.string.ui_entername_newprofile)))
                	{
                		Toast inputWarning = Toast.makeText(getContext(), getContext().getString(R.string.ui_entername_customname), Toast.LENGTH_SHORT);
                		
                		inputWarning.show();
                		dialog.dismiss();	
                	}
                	else if(userName.length()==0)
                	{
                		// An empty name is rejected the same way, with a different toast.
                		Toast lengthWarning = Toast.makeText(getContext(), getContext().getString(R.string.ui_entername_emptyname), Toast.LENGTH_SHORT);
                		
                		lengthWarning.show();
                		dialog.dismiss();	
                	}
                	else
                	{
                		// The new profile is named, timestamped, saved and made current before the
                		// game starts. The change notification fires only when the current index
                		// reads back as the new profile's index.
                		DCProfile profile = DCProfileManager.sharedManager().createProfile();
                		profile.name = userName;
                		profile.setLastUpdatedDateNow();
                		DCProfileManager.sharedManager().saveAllProfiles();
                		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);
                		
                		if (profile != null && profile.index == DCProfileManager.sharedManager().getCurrentProfileIndex()){
        					DCProfileManager.sharedManager().sendCurrentProfileDidChangeNotification();
        				}
                		dialog.dismiss();
                		
                		startGame();
                	}
                }
        });
        builder.setView(iPopupView);
        builder.show();
	}

	/**
	 * Scales the popup up to 1.2 over 100 ms, then down to 0 over 200 ms, then releases it. Both
	 * scales use the default pivot at the view's top-left corner.
	 */
	private void hideEnterNameView(){
		
		if (iPopupView != null) {
			Animation a1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f);
			a1.setDuration(100);
			a1.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationStart(Animation animation) {}
				public void onAnimationRepeat(Animation animation) {}
				
				public void onAnimationEnd(Animation animation) {
					
					Animation a2 = new ScaleAnimation(1.2f, 0.0f, 1.2f, 0.0f);
					a2.setDuration(200);
					
					a2.setAnimationListener(new Animation.AnimationListener() {
						public void onAnimationStart(Animation animation) {}
						public void onAnimationRepeat(Animation animation) {}
						
						public void onAnimationEnd(Animation animation){
							releaseEnterNameView();
						}
					});
					iPopupView.startAnimation(a2);
				}
			});
	 		iPopupView.startAnimation(a1);
		 }
	}
	
	/**
	 * Removal is posted, so it runs after the current animation callback returns. Both fields are
	 * cleared there, and only if the popup still exists.
	 */
	private void releaseEnterNameView() {
		mUIThreadHandler.post(new Runnable() {
			
			public void run() {
				if (iPopupView != null){

					removeView(iPopupView);
					iPopupView = null;
					iEnterNameTextField = null;
			 	}
			}
		});
	}
	
	private void enterNameCancelOnClick(){	
		
		playClickSound();
		hideEnterNameView();
	}
	
	/**
	 * Creates and selects a profile from the text field, then starts the game; unlike the dialog's
	 * OK handler, it sets no update date and sends no change notification.
	 */
	private void enterNameDidFinish(){
		
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
		profile.name = iEnterNameTextField.getText().toString();
		DCProfileManager.sharedManager().saveAllProfiles();
		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);
		
		startGame();
	}
	
	/**
	 * Writing 1.0 under "currentStageDNAID" is what later makes updateCurrentProfileLabel show
	 * Resume instead of New Game.
	 */
	private void startGame(){
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile != null){
			profile.dict().setObjectForKey(new NSNumber(1.0), "currentStageDNAID");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		if (rootViewController != null){
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
	}

	/**
	 * The overlay is inflated once and reused while iSettingView is non-null; it is centered in
	 * this layout. updateSettingButton runs on every call, so the buttons match the current
	 * switches.
	 */
	private void showSettingView(){
		
		if (iSettingView == null){
			LayoutInflater inflater = (LayoutInflater)rootViewController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iSettingView = (ViewGroup)inflater.inflate(R.layout.fruitsettingview, this, false);
			
			iSettingCloseButton = (Button)iSettingView.findViewById(R.id.ui_setting_close_btn);
			
			iSettingCloseButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					settingCloseOnClick();
				}
			});
			
			iSettingMusicOnButton = (Button)iSettingView.findViewById(R.id.ui_setting_music_on);
			iSettingMusicOnButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					settingButtonOnClick(v);
				}
			});
			
			iSettingMusicOffButton = (Button)iSettingView.findViewById(R.id.ui_setting_music_off);
			iSettingMusicOffButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					settingButtonOnClick(v);
				}
			});
			
			iSettingSoundOnButton = (Button)iSettingView.findViewById(R.id.ui_setting_sfx_on);
			iSettingSoundOnButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					settingButtonOnClick(v);
				}
			});
			
			iSettingSoundOffButton = (Button)iSettingView.findViewById(R.id.ui_setting_sfx_off);
			iSettingSoundOffButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					settingButtonOnClick(v);
				}
			});
			
			iSettingCSButton = (Button)iSettingView.findViewById(R.id.ui_setting_CS_btn);
			iSettingCSButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					rootViewController.showCustomerServiceReport();
				}
			});
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(iSettingView, lp);
		}
		updateSettingButton();
	}
	
	private void hideSettingView(){
		
		releaseSettingView();
	}
	
	/**
	 * Removal happens on a later message. A showSettingView call before that message runs still
	 * sees iSettingView set and does not inflate again, and the posted removal then takes the
	 * overlay away.
	 */
	final void releaseSettingView() {
		mUIThreadHandler.post(new Runnable() {
			
			public void run() {
				
				if (iSettingView != null){

					removeView(iSettingView);
					iSettingView = null;
					iSettingCloseButton = null;
					iSettingMusicOnButton = null;
					iSettingMusicOffButton = null;
					iSettingSoundOnButton = null;
					iSettingSoundOffButton = null;
					iSettingCSButton = null;
			 	}
			}
		});
	}
	
	/**
	 * Each switch shows exactly one of its two buttons: the On button while enabled (tapping it
	 * turns the switch off), the Off button while disabled.
	 */
	private void updateSettingButton(){
		if (bBgmEnable){
			iSettingMusicOnButton.setVisibility(View.VISIBLE);
			iSettingMusicOffButton.setVisibility(View.GONE);
		} else {
			iSettingMusicOnButton.setVisibility(View.GONE);
			iSettingMusicOffButton.setVisibility(View.VISIBLE);
		}
		
		if (bSfxEnable){
			iSettingSoundOnButton.setVisibility(View.VISIBLE);
			iSettingSoundOffButton.setVisibility(View.GONE);
		} else {
			iSettingSoundOnButton.setVisibility(View.GONE);
			iSettingSoundOffButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void settingCloseOnClick(){
		
		playClickSound();
		hideSettingView();
	}
	
	/**
	 * Works out which button was tapped by comparing references. Both switches are then saved and
	 * applied even though only one changed; an unknown sender only refreshes and re-saves.
	 */
	private void settingButtonOnClick(View sender){
		
		if (sender == iSettingMusicOnButton){
			playClickSound();
			bBgmEnable = false;
		} else if (sender == iSettingMusicOffButton){
			playClickSound();
			bBgmEnable = true;
		} else if (sender == iSettingSoundOnButton){
			playClickSound();
			bSfxEnable = false;
		} else if (sender == iSettingSoundOffButton){
			playClickSound();
			bSfxEnable = true;
		}
		
		updateSettingButton();
		DataManager.setBoolForKey(BGM_ENABLE_KEY, bBgmEnable);
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		DataManager.setBoolForKey(SFX_ENABLE_KEY, bSfxEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
	}
	
	/**
	 * Inflates the help overlay once. Its two text views are sized at 12 times the image-scale
	 * width, so a scale of 1.5 gives 18.
	 */
	private void showHelpView(){
		
		if (iHelpView == null){
			LayoutInflater inflater = (LayoutInflater)rootViewController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			iHelpView = (ViewGroup)inflater.inflate(R.layout.fruithelpview, this, false);
			
			iHelpPage = (ImageView)iHelpView.findViewById(R.id.ui_help_page);
			iHelpCloseButton = (Button)iHelpView.findViewById(R.id.ui_help_close_button);
			
			iHelpCloseButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					HelpCloseOnClick();
				}
			});
			
			iHelpLeftButton = (Button)iHelpView.findViewById(R.id.ui_help_left_button);
			iHelpLeftButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					HelpLeftOnClick();
				}
			});
			
			iHelpRightButton = (Button)iHelpView.findViewById(R.id.ui_help_right_button);
			iHelpRightButton.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					HelpRightOnClick();
				}
			});
			
			iHelpDesc1 = (TextView)iHelpView.findViewById(R.id.ui_help_text_up);
			iHelpDesc2 = (TextView)iHelpView.findViewById(R.id.ui_help_text_bottom);
			
			iHelpDesc1.setTextSize(12.0f * (GameUnit.getImageScale().width));
			iHelpDesc2.setTextSize(12.0f * (GameUnit.getImageScale().width));
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			addView(iHelpView, lp);
		}
		
		// Reopening help always starts at page 1 and hides the banner; releaseHelpView shows it
		// again.
		curHelpPage = 1;
		updateHelpPage();
		
		showingHelp = true;
		rootViewController.hideBannerAdView(false);
	}

	private void hideHelpView(){
		
		releaseHelpView();
	}
	
	/**
	 * Restores the bottom banner and clears every help field on a later message, only if the
	 * overlay still exists.
	 */
	final void releaseHelpView() {
		mUIThreadHandler.post(new Runnable() {
			
			public void run() {
				
				if (iHelpView != null)
				{
					rootViewController.showBannerAdView(BANNER_POSITION.BOTTOM, false); 
					removeView(iHelpView);
					iHelpView = null;
					iHelpCloseButton = null;
					iHelpLeftButton = null;
					iHelpRightButton = null;
					iHelpDesc1 = null;
					iHelpDesc2 = null;
					iHelpPage = null;
			 	}
			}
		});
	}

	/**
	 * Current help page, kept between 1 and 9 by the arrow handlers.
	 */
	int curHelpPage;
	
	/**
	 * At page 1 the left arrow is disabled, and at page 9 the right one. Both text views are
	 * hidden first, then shown again according to how many entries the page's dictionary has.
	 */
	private void updateHelpPage(){
		if (curHelpPage == 1){
			iHelpLeftButton.setEnabled(false);
		} else {
			iHelpLeftButton.setEnabled(true);
		}
		
		if (curHelpPage == 9){
			iHelpRightButton.setEnabled(false);
		} else {
			iHelpRightButton.setEnabled(true);
		}
		
		iHelpDesc1.setVisibility(View.INVISIBLE);
		iHelpDesc2.setVisibility(View.INVISIBLE);
		
		// The page dictionary comes from DialogueDNA.plist under DNADict/HelpPage/<page> and must
		// exist for every page from 1 to 9, since count() is called on it.
		NSDictionary iDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("DialogueDNA.plist").getData(String.format("DNADict/HelpPage/%d", curHelpPage));
		
		//desc1
		if (iDict.count() >= 1){
			iHelpDesc1.setText(String.format("%s", iDict.getData("1/desc")));
			iHelpDesc1.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)iHelpDesc1.getLayoutParams();
			// x is used for both side margins. y is multiplied by the rounded image-scale width,
			// so y 40 at scale 1.5 rounds to 2 and gives a top margin of 80.
			par.leftMargin = iDict.getNSNumber("1/x").intValue();
			par.rightMargin = iDict.getNSNumber("1/x").intValue();
			par.topMargin = iDict.getNSNumber("1/y").intValue() * Math.round(GameUnit.getImageScale().width);
			
			iHelpDesc1.setLayoutParams(par);
		}
		
		//desc2
		if (iDict.count() >= 2){
			iHelpDesc2.setText(String.format("%s", iDict.getData("2/desc")));
			iHelpDesc2.setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)iHelpDesc2.getLayoutParams();
			par.leftMargin = iDict.getNSNumber("2/x").intValue();
			par.rightMargin = iDict.getNSNumber("2/x").intValue();
			par.topMargin = iDict.getNSNumber("2/y").intValue() * Math.round(GameUnit.getImageScale().width);
			
			iHelpDesc2.setLayoutParams(par);
		}
	
		// Loads help_stepN.png from the assets; on IOException the previous image stays and the
		// stack trace is printed.
		String imageName = String.format("help_step%d.png", curHelpPage);				
		
		InputStream asset;
		// Load the help image from the assets
		try {
			asset = getContext().getAssets().open(GameSetting.getAssetPath("image", imageName));
			BitmapDrawable imgDrawable = new BitmapDrawable(this.getResources(), asset);
			asset.close();
			imgDrawable.setGravity(Gravity.FILL);
			iHelpPage.setImageDrawable(imgDrawable);
			iHelpPage.setScaleType(ImageView.ScaleType.FIT_XY);
			iHelpPage.invalidate();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * At page 1 nothing changes except a repeat refresh, without the click sound.
	 */
	private void HelpLeftOnClick(){
		if (curHelpPage > 1){
			playClickSound();
			curHelpPage--;
		}
		
		updateHelpPage();
	}
	
	/**
	 * At page 9 nothing changes except a repeat refresh, without the click sound.
	 */
	private void HelpRightOnClick(){
		if (curHelpPage < 9){
			playClickSound();
			curHelpPage++;
		}
		
		updateHelpPage();
	}
	
	private void HelpCloseOnClick(){
		
		playClickSound();
		hideHelpView();
	}

	private void HelpButtonOnClick(){
		playClickSound();
		showHelpView();
	}
	
	/**
	 * Inflates a new popup on every call and records the update key in the system profile as
	 * shown, saving before the popup is added. The banner is hidden while the popup is up.
	 */
	public void showUpdatePopUpView(){
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		
		LayoutInflater inflater = (LayoutInflater)rootViewController.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iUpdatePopUpView = (ViewGroup)inflater.inflate(R.layout.fruitupdatepopupview, this, false);
		
		NSMutableDictionary updatePopUpDict = (NSMutableDictionary)SysProfile.dict().getData("updatePopUpDict");
		if (updatePopUpDict == null){
			updatePopUpDict = new NSMutableDictionary();
		}
		
		iUpdatePopUpCloseBtn = (Button)iUpdatePopUpView.findViewById(R.id.ui_menu_updatepopup_close_btn);
		iUpdatePopUpCloseBtn.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				hideUpdatePopUpView();
			}
		});
		
		updatePopUpDict.setObject(new NSNumber(1.0), updatePopUpKey);
		SysProfile.dict().setObject(updatePopUpDict, "updatePopUpDict");
		DCProfileManager.sharedManager().saveAllProfiles();
		
		addView(iUpdatePopUpView, lp);
		rootViewController.hideBannerAdView(false);
	}
	
	/**
	 * Hides the popup at once with GONE, then removes it and restores the banner on a later
	 * message. iUpdatePopUpView must be non-null when this is called.
	 */
	public void hideUpdatePopUpView(){
		
		iUpdatePopUpView.setVisibility(View.GONE);
		
		mUIThreadHandler.post(new Runnable() {
			
			public void run() {
				
				if (iUpdatePopUpView != null)
				{
					rootViewController.showBannerAdView(BANNER_POSITION.BOTTOM, false); 
					removeView(iUpdatePopUpView);
					iUpdatePopUpView = null;
			 	}
			}
		});
	}
}
