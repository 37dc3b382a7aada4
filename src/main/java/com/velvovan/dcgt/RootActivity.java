/*
 * Hosts the whole game in one fullscreen activity: it registers the Muneris ad, takeover, message
 * and purchase callbacks, stacks a UI layout over the graphic engine's view, and drives a small
 * state machine of program screens. A state change runs setNextProgramState, then a short timer,
 * then fadeOutSubViewController on the UI thread, then gotoNextProgramState, which removes the old
 * sub view controller and builds the menu, loading node, stage or map. Overlay views register
 * through addActiveView and removeActiveView, and the back and menu keys act on the topmost
 * overlay before falling back to per-state handling. Crash flags and the HD/SD resolution choice
 * persist in the system profile, and the exit paths release shared managers before finish ends the
 * process.
 */
package com.velvovan.dcgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgt.Loading.CCLoadingView;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.inapp.CCInAppPurchase;
import com.velvovan.dcgt.inapp.InAppPurchaseManager;
import com.velvovan.dcgt.inapp.InAppPurchasePackage;
import com.velvovan.dcgt.menu.CCMenuView;
import com.velvovan.dcgt.setting.CCLanguageSettingView;
import com.velvovan.dcgt.setting.CCSettingView;
import com.velvovan.dcgt.stage.CCStageReportView;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.dcgt.stage.SHOP_STATE;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.dcgt.standardviewcontroller.StandardViewController;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.CardCollection.PrettyCardCollectionManager;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.sound.SoundEngine;
import com.velvovan.text.TextFormatManager;
import com.velvovan.utilities.BANNER_POSITION;
import com.velvovan.utilities.Utilities;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import muneris.android.Muneris;
import muneris.android.appevent.AppEvents;
import muneris.android.bannerad.BannerAdCallback;
import muneris.android.bannerad.BannerAdEvent;
import muneris.android.bannerad.BannerAdResponse;
import muneris.android.bannerad.BannerSize;
import muneris.android.bannerad.exception.BannerAdException;
import muneris.android.message.TextMessage;
import muneris.android.message.TextMessageCallback;
import muneris.android.takeover.TakeoverCallback;
import muneris.android.takeover.TakeoverEvent;
import muneris.android.takeover.TakeoverResponse;
import muneris.android.takeover.exception.TakeoverException;
import muneris.android.virtualstore.ProductMessage;
import muneris.android.virtualstore.ProductMessageCallback;
import muneris.android.virtualstore.ProductPackage;
import muneris.android.virtualstore.ProductPackageBundle;
import muneris.android.virtualstore.PurchaseStatusCallback;
import muneris.android.virtualstore.exception.VirtualStoreException;
import muneris.android.virtualstore.exception.VirtualStorePurchaseCancelledException;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

/**
 * Static pRootActivity and NSObject.sharedActivity both point at the live instance once onCreate
 * runs, so other classes reach it without holding a reference; no method here clears either field.
 */
public class RootActivity extends Activity {
	/**
	 * Notification names for NSNotificationCenter. onCreate posts ApplicationOnStart and the
	 * teardown paths post ApplicationOnDestroy, while onFbReady posts FbLoggedIn and onFbLogout
	 * posts FbLoggedOut.
	 */
	public static final String ApplicationOnCreate = "ApplicationOnCreate";
	public static final String ApplicationOnResume = "ApplicationOnResume";
	public static final String ApplicationOnPause = "ApplicationOnPause";
	public static final String ApplicationOnRestart = "ApplicationOnRestart";
	public static final String ApplicationOnDestroy = "ApplicationOnDestroy";
	public static final String ApplicationOnStop = "ApplicationOnStop";
	public static final String ApplicationOnStart = "ApplicationOnStart";
	public static final String FbLoggedIn = "FbLoggedIn";
	public static final String FbLoggedOut = "FbLoggedOut";
	
	
	private BANNER_POSITION mBannerPosition = BANNER_POSITION.TOP;
	protected final String hookname = "TestingForMyCarSalon";
	protected ViewGroup mOfferWallViewController;
	private boolean payPalEnabled = false;
	/**
	 * True from the moment setNextProgramState schedules a transition until gotoNextProgramState
	 * runs; while it is set, further setNextProgramState calls only replace nextProgramState.
	 */
	protected boolean mInTransition;
	/**
	 * curProgramState is the screen being shown and prevProgramState the one before it.
	 * nextProgramState is the target of a pending transition and goes back to PROGRAM_NONE_STATE
	 * once gotoNextProgramState applies it.
	 */
	protected PROGRAM_STATE curProgramState;
	protected PROGRAM_STATE prevProgramState;
	protected PROGRAM_STATE nextProgramState;
	
	/**
	 * Created in onCreate after the Muneris callbacks are registered. showingTakeOver keeps a
	 * second takeover from showing over the first, and isClosingApp suppresses takeovers once an
	 * exit has begun. shouldShowBanner remembers whether a banner was requested, so an ad that
	 * loads later appears or stays hidden to match.
	 */
	public AtomicBoolean callingAPI;
	public AtomicBoolean showingTakeOver;
	public AtomicBoolean isClosingApp;
	public AtomicBoolean shouldShowBanner;
	public AtomicBoolean hasOffer;
	
	public CCMenuView mCCMenuView;
	public static RootActivity pRootActivity =  null;
	/**
	 * Static copy of the last window focus value. Music and the engine resume only when this is
	 * true and the activity is not paused.
	 */
	public static boolean hasFocus;
	public static final String enteredMenu="enteredMenu";
	public static final String passedLoadingScreen ="passedLoadingScreen";
	public static boolean showOOMAlertAlready =false;
	private boolean callingGetTapPoints  ;
	protected BroadcastReceiver mScreenStateReceiver;
	public CCLoadingView ccloadingview;
	
	protected CCInAppPurchase mInAppPurchaseView;
	public AppRater appRater;
	
	//Loading Screen
	protected Button mInAppPurchaseLoadingScreen;
	
	/**
	 * The current screen's view controller, added to mRootUIView. It is null in the menu and
	 * loading states, whose content is built as separate views or scene nodes.
	 */
	protected StandardViewController mSubViewController;
	/**
	 * Created in onCreate on the UI thread, so runnables posted to it run on that thread. The
	 * dialog helpers post through it so they can be called from other threads.
	 */
	public Handler mUIThreadHandler;
    
    private View mAdView;
    private BannerSize mBannerSize; 
    private RelativeLayout mRootView;
    private RelativeLayout mRootUIView;
	protected ListView mListView;
	
	/* Stack */
	public List<CCStageView> activeViewList = new ArrayList<CCStageView>();
	/**
	 * Count of overlays in activeViewList, kept equal to its size by addActiveView and
	 * removeActiveView. The topmost overlay sits at activeViewListIndex-1; with index 2, for
	 * example, the top view is activeViewList.get(1).
	 */
	public int activeViewListIndex = 0;
	
	//Check pause 
	public boolean onPause = false;
	/**
	 * Created only when GameSetting.USING_FACEBOOK_PLUGIN is set. Every lifecycle forward to it
	 * checks the same flag, so it stays null otherwise.
	 */
	private UiLifecycleHelper fBUiHelper;
	private boolean isFbLoggedIn = false;
	protected boolean backButtonEnable = true;
	
	/**
	 * Sets up, in this order, the window, the Muneris callbacks, crash recovery, the engine and
	 * the first program state. The title state is only scheduled here; the transition timer builds
	 * it about 10 ms later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Window features must be requested before any content is set. Fullscreen and
		// keep-screen-on are applied before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		super.onCreate(savedInstanceState);
		
		// A failure anywhere in this block is logged and skipped, so the activity still starts,
		// but callbacks after the failing call are not registered.
		try{
			//MunerisConfig is set up before Muneris.onCreate
			MunerisConfig.setContext(this);
			MunerisWrapper.setActivityRef(this);
		    Muneris.onCreate(this,savedInstanceState);
	    
			Log.i("Muneris", "initCallback");

			initBannerAdCallback(this);
			initTakeoverCallback(this);
			initMessageCallback();
			initIAPCallback();
		}catch ( Exception e ) {
			Log.e("Muneris","Muneris init error : "+e.toString());
		}
	    
	    mInTransition = false;
	    
	    callingGetTapPoints = false;
	    callingAPI = new AtomicBoolean(false);
	    showingTakeOver = new AtomicBoolean(false);
	    isClosingApp = new AtomicBoolean(false);
	    shouldShowBanner = new AtomicBoolean(false);
	    hasOffer = new AtomicBoolean(false);
	    hasFocus = true;
	    
	    //Get display size
	    @SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		// From here on NSObject.sharedActivity refers to this activity; onKeyDown and the dialog
		// helpers reach it through that field.
		NSObject.sharedActivity = this;
		DCProfileManager.setContext(getApplicationContext());
		mUIThreadHandler = new Handler();

		DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		
		// Crash detection: a stored passedLoadingScreen of false means the previous run cleared
		// the flag in loadingView and never set it back. The event is reported and, if the
		// resolution was HD, RESOLUTION_KEY is forced to SD and saved. A null dict or a missing
		// key skips the whole check.
		if(SysProfile!=null&&SysProfile.dict()!=null)
		if(SysProfile.dict().getData(passedLoadingScreen)!=null)
		if(!(Boolean)SysProfile.dict().getData(passedLoadingScreen)) {
			Log.i("Crashed at loading screen last time", "Crashed at loading screen last time");
			HashMap<String,String> para=new HashMap<String,String>(); 
			para.put("Crash", "Crash when loading");
			MunerisWrapper.reportAppEvent("Crash", para);
			
			if(SysProfile!=null&&SysProfile.dict().getData("RESOLUTION_KEY")!=null)
			if(SysProfile.dict().getData("RESOLUTION_KEY").equals("HD") )
			{
				HashMap<String,String> para2=new HashMap<String,String>(); 
				para2.put("Crash", "Crash when loading and is using HD");
				MunerisWrapper.reportAppEvent("Crash", para2);
				//Set default resolution to SD
				SysProfile.dict().setObject("SD", "RESOLUTION_KEY");
				DCProfileManager.sharedManager().saveAllProfiles();
				System.err.println(                 "OUT OF MEMORY         " +
						"USING HD          " +
						"SET DEFAULT RESOLUTION TO SD");
			}
		}
		
		// Same check for enteredMenu, which enteredMenu(boolean) writes. A missing value skips it;
		// a stored false reports a crash before the menu and drops HD to SD.
		if(SysProfile!=null&&SysProfile.dict()!=null)
		if(SysProfile.dict().getData(enteredMenu)!=null)
		if(!(Boolean)SysProfile.dict().getData(enteredMenu)) {
			Log.i("Crashed before menu last time", "Crashed before menu last time");
			HashMap<String,String> para=new HashMap<String,String>(); 
			para.put("Crash", "Crash before menu");
			MunerisWrapper.reportAppEvent("Crash", para);  
			
			if(SysProfile!=null&&SysProfile.dict().getData("RESOLUTION_KEY")!=null)
			if(SysProfile.dict().getData("RESOLUTION_KEY").equals("HD")  )
			{
				HashMap<String,String> para2=new HashMap<String,String>(); 
				para2.put("Crash", "Crash before menu AND is using HD");
				MunerisWrapper.reportAppEvent("Crash", para2); 
				//Set default resolution to SD
				SysProfile.dict().setObject("SD", "RESOLUTION_KEY");
				DCProfileManager.sharedManager().saveAllProfiles();
				System.err.println(                 "OUT OF MEMORY         " +
						"USING HD          " +
						"SET DEFAULT RESOLUTION TO SD");
			}
		}
		//Mark the loading screen as passed
		setPassedLoadingScreen(true);
		
		//Set GameUnit display size according to resolution
		GameUnit.setDeviceScreenSize(display.getWidth(), display.getHeight());

		// Reads the device's total RAM into Utilities before the graphic engine is set up.
		getMemoryInfo();
		
		//Declare RootView
		pRootActivity = this;
		// Two layers: mRootView holds whatever the graphic engine attaches plus mRootUIView.
		// mRootUIView is added after the engine, so it is the last child and draws on top.
		mRootView = new RelativeLayout(this.getApplicationContext());
		mRootUIView = new RelativeLayout(this.getApplicationContext());
		
		// Setup Graphic Engine and OpenGLView
		DCGraphicEngine.sharedManager().attachToView(mRootView, this);


		//Setup SoundEngine
		SoundEngine.init(this);
		// Mode 0 is Context.MODE_PRIVATE, so these preferences are private to this activity.
		DataManager.setSharedPreferencesReference(this.getPreferences(0));
		NSNotificationCenter.defaultCenter().postNotification(ApplicationOnStart, this, null);
		
		// Hide FPS
		CCDirector.sharedDirector().setDisplayFPS(false); 
		// The director gets the same size that GameUnit took from the display above.
		CCDirector.sharedDirector().setScreenSize(GameUnit.getDeviceScreenSize().width, GameUnit.getDeviceScreenSize().height);

		mRootView.addView(mRootUIView);
		setContentView(mRootView);

		//Load settings and profiles
		DCProfileManager.sharedManager().setCurrentProfileIndex(DCProfileManager.sharedManager().getSystemProfile().curProfileIndex);
		
		//Start PROGRAM
		setNextProgramState(PROGRAM_STATE.PROGRAM_TITLE_STATE);
		
		GamePointManager.sharedManager().setNames(GameSetting.GAMEPOINT_SINGULARNAME, GameSetting.GAMEPOINT_PLURALNAME);
		Log.i("GameSetting","Point Name : "+GamePointManager.sharedManager().pluralName() + " // " +GamePointManager.sharedManager().singularName());
		
		//Adjust view volume to media
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		// AppRater is built by class name through AutoClass, so the cast fails if that name
		// resolves to another type. init and then app_launched run on every launch.
		appRater = (AppRater)AutoClass.newInstance("com.velvovan.dcgt.AppRater");
		appRater.init();
		appRater.app_launched(this);
		

		

		// Low profile dims the system bars. The listener below restores it whenever the system UI
		// becomes fully visible again, and onResume, onWindowFocusChanged and onKeyDown schedule
		// the same request 8 seconds later.
		if(android.os.Build.VERSION.SDK_INT>=14)
		{
			mRootView.setSystemUiVisibility(
            		android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
					);
		}
		else if (android.os.Build.VERSION.SDK_INT>=11)
		{
			mRootView.setSystemUiVisibility(
            		android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
					);
		}
		
		
		if (android.os.Build.VERSION.SDK_INT>=11)
		mRootView.setOnSystemUiVisibilityChangeListener( new android.view.View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(final int visibility) {
	           if (visibility == 0) {   // System UI became fully visible again
	        	   if(android.os.Build.VERSION.SDK_INT>=14)
	   			{
	        		   mRootView.setSystemUiVisibility(
	        				   				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
	        								);
	   			}
	   			else if (android.os.Build.VERSION.SDK_INT>=11)
	   			{
	   				// On API 11 to 13 the flag is first reset to visible, then low profile is set
	   				// again.
	   				mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	   				mRootView.setSystemUiVisibility(
	           				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
	           				);
	   			}
	           }
			}
		});
		
		// The session callback routes every state change into onFBSessionStateChange, which keeps
		// isFbLoggedIn in step with the session.
		if(GameSetting.USING_FACEBOOK_PLUGIN) {
			fBUiHelper = new UiLifecycleHelper(this, new Session.StatusCallback(){

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					onFBSessionStateChange(session, state, exception);
				}
				
			});
			fBUiHelper.onCreate(savedInstanceState);
		}
	}
	
	/**
	 * Only the opened and closed states change anything. Intermediate states such as opening leave
	 * isFbLoggedIn and the notifications as they were.
	 */
	public void onFBSessionStateChange(Session session, SessionState state,
			Exception exception) {
	    if (state.isOpened()) {
	        isFbLoggedIn=true;
	    	onFbReady();
	    } else if (state.isClosed()) {
	    	isFbLoggedIn=false;
	    	onFbLogout();
	    }	
	}
	
	/**
	 * Rebuilds the engine view without losing the UI layer. mRootUIView is removed first and
	 * re-added after attachToView, so it stays above the engine's view; the new surface view is
	 * returned.
	 */
	public CCGLSurfaceView reattachOpenGLView()
	{
		mRootView.removeView(mRootUIView);
		DCGraphicEngine.sharedManager().attachToView(mRootView, this);
		mRootView.addView(mRootUIView);
		return DCGraphicEngine.sharedManager().getCCGLSurfaceView();
	}
	
	/**
	 * Runs on every start, including the one right after onCreate. The UI layer is detached, the
	 * engine reattaches, and the UI layer is re-added with MATCH_PARENT params so it stays the top
	 * child.
	 */
	@Override
	public void onStart()
	{   
		if(mRootUIView != null && mRootUIView.getParent() != null){
			mRootView.removeView(mRootUIView);
		}
		DCGraphicEngine.sharedManager().attachToView(mRootView, this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mRootView.addView(mRootUIView, lp);
		super.onStart();
		Muneris.onStart(this);
	}

	/**
	 * Sets the onPause field first, so onWindowFocusChanged, which may run during or after
	 * pausing, does not resume music or rendering. The stage controller, engine, music, Muneris
	 * and Facebook helper are then paused.
	 */
	@Override
	public void onPause() { 
		onPause=true;
		super.onPause(); 
		if(mSubViewController instanceof StageViewController){
			Log.d("pasue", "on pause");
			((StageViewController) mSubViewController).pause();
		}
		
		DCGraphicEngine.sharedManager().pause();
		
		SoundEngine.sharedManager().suspendMusicTrack();
		Muneris.onPause(this);
		
		if(GameSetting.USING_FACEBOOK_PLUGIN) { 
			fBUiHelper.onPause();
		}
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
		Muneris.onRestart(this);
	} 
	
	/**
	 * Focus alone does not resume anything: if focus returns while the activity is still paused,
	 * music and the engine wait for onResume. A focus gain also schedules the low-profile request
	 * 8000 ms later.
	 */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		RootActivity.hasFocus=hasFocus;
		if(RootActivity.hasFocus&&!onPause) {
			SoundEngine.sharedManager().resumeMusicTrack();
			DCGraphicEngine.sharedManager().resume();
		}
	
		if(hasFocus) // Dim the system UI again once focus returns
		{
			if (android.os.Build.VERSION.SDK_INT>=11)
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			    	if(android.os.Build.VERSION.SDK_INT>=14)
			    	mRootView.setSystemUiVisibility(
			    			android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
		    				);
			    	else if (android.os.Build.VERSION.SDK_INT>=11)
			    	{
			    		mRootView.setSystemUiVisibility(
			    				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
			    				);
			    	}
			    

			      }
			 }, 8000);
			}
	}
	
	/**
	 * Clears the pause flag before resuming the engine. Music resumes here only if the window
	 * already has focus; otherwise onWindowFocusChanged resumes it when focus arrives.
	 */
	@Override
	public void onResume() {
		
		onPause=false;
		super.onResume();
		DCGraphicEngine.sharedManager().resume();
		Muneris.onResume(this);

		if(RootActivity.hasFocus&&!onPause)
			SoundEngine.sharedManager().resumeMusicTrack();
		
		 
		if (android.os.Build.VERSION.SDK_INT>=11)
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		    	if(android.os.Build.VERSION.SDK_INT>=14)
		    	mRootView.setSystemUiVisibility(
		    								android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
		    								);
		    	else if (android.os.Build.VERSION.SDK_INT>=11)
		    	{
		    		mRootView.setSystemUiVisibility(
		    				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
		    				);
		    	} 

		      }
		 }, 8000);
		
		// Replays the active session's state into onFBSessionStateChange so isFbLoggedIn and the
		// login notifications match the session after a resume, then forwards to the helper.
		if(GameSetting.USING_FACEBOOK_PLUGIN){
			Session session = Session.getActiveSession();
	        if (session != null &&
	               (session.isOpened() || session.isClosed()) ) {
	            onFBSessionStateChange(session, session.getState(), null);
	        }
			fBUiHelper.onResume();
		}	
	}
	 
	@Override
    public void onStop() { 
		Muneris.onStop(this);
        super.onStop(); 
    }
	/**
	 * After Muneris shuts down, the sub view controller is cleaned up and the shared managers are
	 * released. The same release list also appears in the exit paths of onKeyDown and
	 * showExitAlertBox.
	 */
	@Override
	public void onDestroy(){
		// Muneris is purged before its onDestroy is forwarded.
		Muneris.purgeInstance();
		Muneris.onDestroy(this);
		Log.i("RootActivity", "OnDestroy");
		super.onDestroy();
		
		if(mSubViewController != null){
			mSubViewController.cleanup();
			mSubViewController = null;
		}
	
		NSNotificationCenter.defaultCenter().postNotification(ApplicationOnDestroy, this, null);
		DCGraphicEngine.sharedManager().detachAndStop();
		SoundEngine.sharedManager().releaseSoundEffectPool();		
		SoundEngine.sharedManager().stopMusicTrack();
		PrettyManager.releaseManager();
		PrettyCardCollectionManager.releaseManager();
		Localization.releaseManager();
		TextFormatManager.releaseManager();
		if(GameSetting.USING_FACEBOOK_PLUGIN){
			fBUiHelper.onDestroy();
		}
		 
	}
	 
	/**
	 * After the normal finish, a background thread waits one second and calls System.exit(0). The
	 * whole process ends, so static state such as pRootActivity does not carry into the next
	 * launch.
	 */
	@Override
	public void finish(){
		super.finish();
		
		Thread exitThread = new Thread() {
			public void run() {
				try {
					sleep(1000);
					System.exit(0); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		exitThread.start();
	}

	/**
	 * Holds the activity lock while a key is handled, so the overlay stack cannot change through
	 * addActiveView or removeActiveView, which synchronize on the same object. The loading state
	 * swallows every key by returning true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		synchronized(this) {
			if(curProgramState == PROGRAM_STATE.PROGRAM_LOADING_STATE){
				return true;
			}
			// A first back press resolves in this order: store-screen special cases, then the
			// topmost overlay, then the program state. Whichever path runs, the press is consumed
			// and low profile is requested again after 8 seconds.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
				Log.d("activeViewListIndex","activeViewListIndex    "+ activeViewListIndex);
				if( curProgramState == PROGRAM_STATE.PROGRAM_STAGE_STATE ){
					if( StageViewController.class.isInstance(mSubViewController) ){
						StageViewController stageViewController = (StageViewController)mSubViewController;
						// isStoreView comes from the stage's entry in StageDNA.plist; the store
						// rules apply only when it is true.
						NSNumber isStoreView = (NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist")
								.getData("DNADict/"+stageViewController.mStage.mDnaID+"/isStoreView"); 
						
						if( isStoreView != null && isStoreView.boolValue() ){
							// In the prepare phase with exactly one overlay, that overlay is
							// hidden. In the reskin detail shop state, an open inventory or price
							// panel is cancelled and the press ends there.
							if( stageViewController.mStage.stageState.equals(STAGE_STATE.STAGE_PREPARE) && activeViewListIndex == 1){
								activeViewList.get(activeViewListIndex-1).hideView();
							}else if(stageViewController.mStage.UpgradeView != null &&
									stageViewController.mStage.UpgradeView.shopState == SHOP_STATE.SHOP_RESKIN_DETAIL){
								if( stageViewController.mStage.UpgradeView.mSkinDetailInventoryView != null ){
									stageViewController.mStage.UpgradeView.mSkinDetailInventoryView.cancelOnClick();
									return true;
								}else if( stageViewController.mStage.UpgradeView.mSkinDetailPriceView != null ){
									stageViewController.mStage.UpgradeView.mSkinDetailPriceView.cancelOnClick();
									return true;
								}
							}
						}
					}
				}

				//check for stageview
				if(activeViewListIndex != 0){
					// An overlay that is still animating ignores back. A stage report view is
					// confirmed through OKOnClick rather than hidden.
					if( !activeViewList.get(activeViewListIndex-1).isUnderAnimation ){
						if(!(CCStageReportView.class.isAssignableFrom(activeViewList.get(activeViewListIndex-1).getClass()))){
							activeViewList.get(activeViewListIndex-1).hideView();	
						}else{
							((CCStageReportView)activeViewList.get(activeViewListIndex-1)).OKOnClick();
						}
					}
				}else{
					// With no overlays, the title and main menu states either ask before exiting
					// or tear down at once and finish. The stage state quits during the prepare
					// phase and opens the pause screen otherwise; any other state shows the exit
					// dialog.
					switch(curProgramState)
					{
						case PROGRAM_TITLE_STATE :
						case PROGRAM_MAINMENU_STATE :
							// Packages whose name contains this substring get a confirmation
							// dialog instead of an immediate exit.
							if(NSObject.sharedActivity.getPackageName().toLowerCase().contains("entaz"))
							{
								showExitAlertBox();
								break;
							}
														
							// Marks the exit so an arriving takeover is not shown, then releases
							// the engine, sound and shared managers before finish, which ends the
							// process.
							isClosingApp.set(true);
						
							try {
								System.runFinalization();
								NSNotificationCenter.defaultCenter().postNotification(ApplicationOnDestroy, this, null);
								DCGraphicEngine.sharedManager().detachAndStop();
								SoundEngine.sharedManager().releaseSoundEffectPool();
								SoundEngine.sharedManager().stopMusicTrack();
								PrettyManager.releaseManager();
								PrettyCardCollectionManager.releaseManager();
								Localization.releaseManager();
								TextFormatManager.releaseManager();
								finish(); 
							
								break;
							} catch (Exception e) {
								break;
							}
							
						case PROGRAM_LOADING_STATE :
							break;
							
						case PROGRAM_STAGE_STATE :
							if( StageViewController.class.isInstance(mSubViewController)){
								final StageViewController stageViewController = (StageViewController)mSubViewController;
								if( stageViewController.mStage.stageState.equals(STAGE_STATE.STAGE_PREPARE)){
									// Both stage actions are posted to the stage controller's own
									// queue rather than run inside the key handler.
									stageViewController.post(new Runnable() {
										public void run() {
											stageViewController.mStage.quitGame();
										}
									});
								}else{
									stageViewController.post(new Runnable() {
										public void run() {
											stageViewController.pauseOnClick(this);
										}
									});
								}
							}
							break;
							
						default :
							showExitAlertBox();
							break;
					}	
				}
				
				
 
				
				
				if (android.os.Build.VERSION.SDK_INT>=11)
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				    	if(android.os.Build.VERSION.SDK_INT>=14)
				    	mRootView.setSystemUiVisibility(
				    								android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
				    								);
				    	else if (android.os.Build.VERSION.SDK_INT>=11)
				    	{
				    		mRootView.setSystemUiVisibility(
				    				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
				    				);
				    	}
				    

				      }
				 }, 8000);	
				
				return true;
			} 
			else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() > 0) 
			{ 
				if (android.os.Build.VERSION.SDK_INT>=11)
				new Handler().postDelayed(new Runnable() {
				    public void run() {
				    	if(android.os.Build.VERSION.SDK_INT>=14)
				    	mRootView.setSystemUiVisibility(
				    								android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
				    								);
				    	else if (android.os.Build.VERSION.SDK_INT>=11)
				    	{
				    		mRootView.setSystemUiVisibility(
				    				android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE
				    				);
				    	} 
				      }
				 }, 8000);	
				
				return false;
			}else if( ( keyCode == KeyEvent.KEYCODE_MENU ) && event.getRepeatCount() == 0 ){
				// Any other controller, or none, gives the settings view no stage.
				StageViewController stageViewController = mSubViewController instanceof StageViewController ? (StageViewController)mSubViewController : null;
				// The menu key toggles settings. If the top overlay is not a settings or language
				// view, a new CCSettingView is built and shown for the current stage; otherwise
				// the top overlay is hidden. Either way the event still reaches super.onKeyDown.
				if(!checkSettingViewShown()){
					CCSettingView SettingView = (CCSettingView)AutoClass.newInstance("com.velvovan.dcgt.setting.CCSettingView");
					
					if( SettingView != null ){
						SettingView.setRootViewController(this);
						SettingView.setStageViewController(stageViewController);
						SettingView.showView();
					}
				}else{
					activeViewList.get(activeViewListIndex-1).hideView(); 
				}
			}
			
		}
		return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * Returns false only when at least two overlays are open and the one below the top paused the
	 * stage on entering; with fewer than two it is always true. With index 3, for example, it asks
	 * activeViewList.get(1).
	 */
	public boolean checkHaveToResume(){
		if( activeViewListIndex >= 2){
			if( activeViewList.get(activeViewListIndex-2).pausedStageOnEnter() ){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}
	
	/**
	 * True when the top overlay is a CCSettingView or CCLanguageSettingView, or a subclass of
	 * either; an empty stack gives false.
	 */
	public boolean checkSettingViewShown(){
		boolean boolSettingView = false;
		if(activeViewListIndex >= 1){
			CCStageView checkIsSettingView = activeViewList.get(activeViewListIndex-1);
			if(CCSettingView.class.isAssignableFrom(checkIsSettingView.getClass()) || CCLanguageSettingView.class.isAssignableFrom(checkIsSettingView.getClass())){
				boolSettingView = true;
			}else{
				boolSettingView = false;
			}
		}
		return boolSettingView;
	}
	
	/**
	 * Calls hideView on every overlay. A copy is walked so that, if hiding removes views from
	 * activeViewList, the loop does not hit a ConcurrentModificationException.
	 */
	public void closeAllView(){
		//Iterate over a copy of the list
		for( Object obj : activeViewList.toArray().clone() ){
			((CCStageView)obj).hideView();
		}
	}
	
	/**
	 * Confirms an exit. When the profile's CoinBonusData has an after4day entry the plain
	 * ui_exit_msg text is used, otherwise ui_exit_msg_bonus. Yes runs the same teardown as the
	 * immediate exit in onKeyDown.
	 */
	public void showExitAlertBox(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg;
		DCSystemProfile SysProfile = DCProfileManager.sharedManager().getSystemProfile();
		NSDictionary bonusData   = (NSDictionary)SysProfile.dict().getData("CoinBonusData");
			if(bonusData!=null&&bonusData.getData("after4day")!=null)
				msg = Localization.localizingLabel(this.getString(GameSetting.getIdentifier("ui_exit_msg", "string", NSObject.sharedActivity.getPackageName())));
			else
				msg = Localization.localizingLabel(this.getString(GameSetting.getIdentifier("ui_exit_msg_bonus", "string", NSObject.sharedActivity.getPackageName())));
		
		builder.setMessage( msg)
		       .setCancelable(false)
		       .setPositiveButton(Localization.localizingLabel("Yes"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
					       		isClosingApp.set(true);
					       		System.runFinalization();
					       		NSNotificationCenter.defaultCenter().postNotification(ApplicationOnDestroy, this, null);
					       		DCGraphicEngine.sharedManager().detachAndStop();
			       				SoundEngine.sharedManager().releaseSoundEffectPool(); 
			       				SoundEngine.sharedManager().stopMusicTrack();
								PrettyManager.releaseManager();
								PrettyCardCollectionManager.releaseManager();
								Localization.releaseManager();
								TextFormatManager.releaseManager();
					       		finish(); 
		           }
		       })
		       .setNegativeButton(Localization.localizingLabel("No"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		builder.create().show();
	}
	
	/**
	 * Same dialog, with no settings to store on OK.
	 */
	public void showForceCloseAlertBox() {
		this.showForceCloseAlertBox(null);
	}
	
	/**
	 * Asks the player to restart. OK stores resolution and locale from userInfo through
	 * setSystemPorfile, then finishes, which exits the process. The dialog is built on the
	 * caller's thread but shown through the UI thread handler.
	 */
	public void showForceCloseAlertBox(final HashMap<String, String> userInfo ) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(NSObject.sharedActivity);
		String msg = Localization.localizingLabel("You_must_restart_the_game_to_complete_this_operation__nDo_you_want_quit_and_apply_the_changes_now_", "You must restart the game to complete this operation.\nDo you want quit and apply the changes now?");
		builder.setMessage( msg)
		       .setCancelable(false)
		       .setPositiveButton(Localization.localizingLabel("OK"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   setSystemPorfile(userInfo);
		               System.runFinalization(); 
		               NSObject.sharedActivity.finish(); 
		           }
		       })
		       .setNegativeButton(Localization.localizingLabel("No"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.cancel();
		           }
		       });
		mUIThreadHandler.post(new Runnable(){
			public void run() {
				builder.create().show();
			}
		});
	}
	
	/**
	 * Reports an out-of-memory event and offers to drop to SD. OK writes RESOLUTION_KEY as SD,
	 * saves and finishes; No only closes the dialog.
	 */
	public void showOOMBox()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(NSObject.sharedActivity);
		
		HashMap<String,String> para=new HashMap<String,String>(); 
		para.put("Out of memory", "Out of memory");
		MunerisWrapper.reportAppEvent("Crash", para);
		
		String msg = Localization.localizingLabel("Memory_Warning","Your device may not have enough memory to utilize HD images properly.\nDo you want to switch back to using normal images?");
		
		builder.setMessage( msg)
		       .setCancelable(false)
		       .setPositiveButton(Localization.localizingLabel("OK"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   
		        	   DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		        	   //Set default resolution to SD
		        	   if(SysProfile!=null)
		        	   {
							SysProfile.dict().setObject("SD", "RESOLUTION_KEY");
							DCProfileManager.sharedManager().saveAllProfiles();
							System.err.println(  "OUT OF MEMORY         " +
									"USING HD          " +
									"SET DEFAULT RESOLUTION TO SD");
		        	   }
		        	   
		               System.runFinalization(); 
		               NSObject.sharedActivity.finish(); 
		           }
		       })
		       .setNegativeButton(Localization.localizingLabel("No"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.cancel();
		           }
		       });
		
		mUIThreadHandler.post(new Runnable(){

			public void run() {
				builder.create().show();
			}
			
		});
	}
	
	/**
	 * Same as showOOMBox, except No also calls, by reflection, the public no-argument method named
	 * selectorDidCancel on obj. Lookup or invocation errors are printed and ignored, and a null
	 * name skips the call.
	 */
	public void showOOMBox(final String selectorDidCancel,final Object obj)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(NSObject.sharedActivity);
		
		HashMap<String,String> para=new HashMap<String,String>(); 
		para.put("Out of memory", "Out of memory");
		MunerisWrapper.reportAppEvent("Crash", para);
		
		String msg = Localization.localizingLabel("Memory_Warning","Your device may not have enough memory to utilize HD images properly.\nDo you want to switch back to using normal images?");
		
		builder.setMessage( msg)
		       .setCancelable(false)
		       .setPositiveButton(Localization.localizingLabel("OK"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   
		        	   DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		        	   //Set default resolution to SD
		        	   if(SysProfile!=null)
		        	   {
							SysProfile.dict().setObject("SD", "RESOLUTION_KEY");
							DCProfileManager.sharedManager().saveAllProfiles();
							System.err.println(  "OUT OF MEMORY         " +
									"USING HD          " +
									"SET DEFAULT RESOLUTION TO SD");
		        	   }
		        	   
		               System.runFinalization(); 
		               NSObject.sharedActivity.finish(); 
		           }
		       })
		       .setNegativeButton(Localization.localizingLabel("No"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.cancel();
		               if(selectorDidCancel!=null)
			               {
			   				try {
								obj.getClass().getMethod(selectorDidCancel).invoke(obj);
							} catch (Exception e) {
								e.printStackTrace();
							}
			   				
			               }
		           }
		       });
	
		mUIThreadHandler.post(new Runnable(){

			public void run() {
				builder.create().show();
			}
			
		});
	}
	
	/**
	 * Same offer as showOOMBox, but OK only switches the profile to SD and saves, without
	 * finishing. It is shown directly rather than posted, so callers must already be on the UI
	 * thread.
	 */
	public void showLastCrashAlert()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(NSObject.sharedActivity);
		
		HashMap<String,String> para=new HashMap<String,String>(); 
		para.put("Crash", "Crashed before loading last time");
		MunerisWrapper.reportAppEvent("Crash", para);
		
		String msg = Localization.localizingLabel("Memory_Warning","Your device may not have enough memory to utilize HD images properly.\nDo you want to switch back to using normal images?");
		
		builder.setMessage( msg)
		       .setCancelable(false)
		       .setPositiveButton(Localization.localizingLabel("OK"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id)
		           {
		        	   
		        	   DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		        	   //Set default resolution to SD
		        	   if(SysProfile!=null)
		        	   {
							SysProfile.dict().setObject("SD", "RESOLUTION_KEY");
							DCProfileManager.sharedManager().saveAllProfiles();
							System.err.println(  "OUT OF MEMORY         " +
									"USING HD          " +
									"SET DEFAULT RESOLUTION TO SD");
		        	   }
		        	   
		           }
		       })
		       .setNegativeButton(Localization.localizingLabel("No"), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.cancel();
		           }
		       });
		builder.create().show(); 
	}

	public PROGRAM_STATE getPreviousProgramState( ){
		return prevProgramState;	
	}
	
	public PROGRAM_STATE getCurrentProgramState( ){
		return curProgramState;
	}

	/**
	 * Uses a default delay of 10 ms before the transition starts.
	 */
	public void setNextProgramState(PROGRAM_STATE state){
		setNextProgramState(state , 10 );
	}
	
	/**
	 * Starts a transition unless one is pending. A one-shot Timer waits delay ms, cancels itself,
	 * then hops to the UI thread to fade out. Calls made during the wait only overwrite
	 * nextProgramState, so the last target wins: requesting PROGRAM_MAP_STATE then
	 * PROGRAM_STAGE_STATE within 10 ms builds only the stage.
	 */
	public void setNextProgramState(PROGRAM_STATE state,long delay){
		 
		
		nextProgramState = state;
		
		if(!(mInTransition)){
			mInTransition = true;
			
			final Timer timer = new Timer();
			
			timer.schedule(new TimerTask() {
				  @Override
				  public void run() { 
					  timer.cancel();
					  runOnUiThread(new Runnable() {
						  public void run() {
							  fadeOutSubViewController();
						  }
		  			  }); 
				  }
				}, delay);
		}
	}
	
	/**
	 * With no sub view controller the state switch happens at once; otherwise it waits for the
	 * fade-out's end callback. setFillAfter keeps the view transparent until it is removed.
	 */
	public void fadeOutSubViewController()
	{
		if(mSubViewController == null){
			this.gotoNextProgramState();
		}else{
	   		 AlphaAnimation fadeOut = new AlphaAnimation(1.0f,0f);
	   		 fadeOut.setFillAfter(true);
	   		 fadeOut.setAnimationListener(new Animation.AnimationListener() {
	   			@Override
	   			public void onAnimationStart(Animation animation) {
	   			}
	   			@Override
	   			public void onAnimationRepeat(Animation animation) {
	   			}
	   			@Override
	   			public void onAnimationEnd(Animation animation) {
	   				RootActivity.this.gotoNextProgramState();
	   			}});
	   		 mSubViewController.startAnimation(fadeOut);
		}
	}
	
	/**
	 * Clears mInTransition first, so code run during the switch can request another transition.
	 * The old controller is removed before the new screen is built. Reflection errors are only
	 * printed and the state still advances, leaving mSubViewController null with nothing faded in.
	 */
	@SuppressWarnings("unchecked")
	public void gotoNextProgramState(){
		mInTransition = false;
		
		
		if(nextProgramState != PROGRAM_STATE.PROGRAM_NONE_STATE)
		{
			removeSubViewController();
			
	        // Create and initialize next program state
	        try{
	        	switch(nextProgramState){
		        case PROGRAM_TITLE_STATE :
		        	showMenuWithTitle();
		        	break; 
		        case PROGRAM_MAINMENU_STATE :
		        	showMenu();	
		        	break;    
		        case PROGRAM_LOADING_STATE:
		        	// The loading and stage screens both drop the banner ad view.
		        	clearBannerAdView();
		        	loadingView();
		        	break;
		        case PROGRAM_STAGE_STATE : 
		        	clearBannerAdView();
		        	mSubViewController = (StandardViewController)AutoClass.newInstance("com.velvovan.dcgt.stage.StageViewController", this);
		        	mSubViewController.setRootViewController(this);
		        	break;
		        case PROGRAM_MAP_STATE:
		        	// The map controller class is looked up by name with a fallback and must have
		        	// a constructor taking a Context.
		        	Class<StandardViewController> cvc = (Class<StandardViewController>)GameSetting.getClassByName("MapViewController", "com.velvovan.dcgt.map.MapViewController");
		        	Constructor<StandardViewController> constructor = cvc.getConstructor(Context.class);
		        	mSubViewController = constructor.newInstance(this);
		        	mSubViewController.setRootViewController(this);
		        	break;
				default:
		        	break;           
		        }
	        } catch (SecurityException e) {
	        	e.printStackTrace();
			} catch (NoSuchMethodException e) {
	        	e.printStackTrace();
			} catch (IllegalArgumentException e) {
	        	e.printStackTrace();
			} catch (InstantiationException e) {
	        	e.printStackTrace();
			} catch (IllegalAccessException e) {
	        	e.printStackTrace();
			} catch (InvocationTargetException e) {
	        	e.printStackTrace();
			}
			
	        // prevProgramState must take the old current value before it is overwritten.
	        // nextProgramState returns to NONE, so a later gotoNextProgramState without a new
	        // target does nothing.
	        prevProgramState = curProgramState;
			curProgramState = nextProgramState;
	        nextProgramState = PROGRAM_STATE.PROGRAM_NONE_STATE;
	     
	        if( mSubViewController != null){
	    		mRootUIView.addView(mSubViewController); 
	    		 fadeInSubViewController();
	    	}

		}
		
	}
	
	/**
	 * Clears passedLoadingScreen and saves it before adding the loading node, so a crash during
	 * loading shows up as a stored false at the next onCreate. The node goes into the engine scene
	 * at z-order 0x40000000, above any sibling with a lower z-order.
	 */
	public void loadingView(){
		//For crash detection
		setPassedLoadingScreen(false);
		
        ccloadingview = (CCLoadingView)AutoClass.newInstance("com.velvovan.dcgt.Loading.CCLoadingView", this);
        DCGraphicEngine.sharedManager().scene().addChild(ccloadingview,0x40000000);
	
	}
	
	/**
	 * Fades the current controller from transparent to opaque and keeps the end state. It needs a
	 * non-null mSubViewController, which gotoNextProgramState checks before calling.
	 */
	public void fadeInSubViewController(){
   		
   		AlphaAnimation fadeIn = new AlphaAnimation(0,1f);
   		fadeIn.setFillAfter(true);
   		mSubViewController.startAnimation(fadeIn);
	}
	
	/**
	 * Detaches the controller from mRootUIView only when mRootUIView is its parent, then calls
	 * cleanup and drops the reference.
	 */
	public void removeSubViewController(){ 
        if(mSubViewController != null)
        {
        	if(mSubViewController.getParent().equals(mRootUIView))
        		mRootUIView.removeView(mSubViewController);
        	mSubViewController.cleanup();
    		mSubViewController = null;
        }
		
	}
	
	/**
	 * Same as the no-argument showInAppPurchaseView.
	 */
	public void showInAppPurchase()
	{
		showInAppPurchaseView();
	}
	
	public void showAchievements()
	{
	}
	
	/**
	 * Opens the profile screen as its own activity, with the class resolved by name with a
	 * fallback.
	 */
	public void showProfile()
	{
		Intent i = new Intent(this.getApplicationContext(), 
				GameSetting.getClassByName("ProfileViewActivity", "com.velvovan.dcgt.profile.ProfileViewActivity"));
		this.startActivity(i);
	}

	public void addPoints(int points){
		GamePointManager.sharedManager().addGamePoint(points);
	}

	/**
	 * Only reports an app event named customersupport.
	 */
	public void showCustomerServiceReport(){
		MunerisWrapper.reportAppEvent("customersupport");
	}
	
	public void showMoreApps(){
		MunerisWrapper.reportAppEvent("moreapps");
	}
	
	/**
	 * Muneris sees the result first, then the activity, then the Facebook helper when it is
	 * enabled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Muneris.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if(GameSetting.USING_FACEBOOK_PLUGIN)
        	fBUiHelper.onActivityResult(requestCode, resultCode, data);
	}
	

    @Override
    public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      if(GameSetting.USING_FACEBOOK_PLUGIN)
    	  fBUiHelper.onSaveInstanceState(outState);
    }
  
	  
	  //IAP Loading Screen
	
	  public void showLoadingScreen(){
		
		  // Does nothing until mInAppPurchaseLoadingScreen has been assigned.
		  if(mInAppPurchaseLoadingScreen != null)
			  mInAppPurchaseLoadingScreen.setVisibility(View.VISIBLE);}
	  
	  
	  public void hideLoadingScreen(){
		
		  if(mInAppPurchaseLoadingScreen != null)
			  mInAppPurchaseLoadingScreen.setVisibility(View.GONE);
	  }

	/**
	 * Builds a new purchase view only when none exists or the last one has left its scene, so
	 * repeated calls do not stack views. The given stage controller is attached and
	 * willPauseStageOnEnter(false) is set.
	 */
	public void showInAppPurchaseView( final StageViewController stageViewController ){
		if(mInAppPurchaseView == null || mInAppPurchaseView.getParentScene() == null){
			mInAppPurchaseView = (CCInAppPurchase) AutoClass.newInstance("com.velvovan.dcgt.inapp.CCInAppPurchase");
			mInAppPurchaseView.setStageViewController(stageViewController);
			mInAppPurchaseView.willPauseStageOnEnter(false);
			mInAppPurchaseView.showView();
			
		}
	}

	/**
	 * Removes the current sub view controller and always builds a fresh purchase view;
	 * iapDidDismiss later rebuilds the screen for the current state.
	 */
	public void showInAppPurchaseView()
 	{
		removeSubViewController();
		mInAppPurchaseView = (CCInAppPurchase) AutoClass.newInstance("com.velvovan.dcgt.inapp.CCInAppPurchase");
		mInAppPurchaseView.willPauseStageOnEnter(false);
		mInAppPurchaseView.showView();
 	}
	
	
	/**
	 * Re-enters the current state by making it the next one and calling gotoNextProgramState on
	 * the UI thread, skipping the timer and the fade. In the stage state nothing is rebuilt, and
	 * nextProgramState is left equal to curProgramState.
	 */
	public void iapDidDismiss(){
		
		nextProgramState = curProgramState;
		if(curProgramState != PROGRAM_STATE.PROGRAM_STAGE_STATE){
			NSObject.sharedActivity.runOnUiThread(new Runnable(){
	  
				@Override
				public void run() {
					gotoNextProgramState();
				}
			});
		}	
	}
	
	/**
	 * Replaces any existing menu with a new CCMenuView. The true second argument is the only
	 * difference from showMenu, and errors while building are printed.
	 */
	public void showMenuWithTitle()
	{
		
		if(mCCMenuView != null){
			mCCMenuView.removeView();
			mCCMenuView = null;
		}
		
    	try{
    		removeSubViewController();
    		mCCMenuView = (CCMenuView) AutoClass.newInstance("com.velvovan.dcgt.menu.CCMenuView");
    		mCCMenuView.setRootViewController((RootActivity)NSObject.sharedActivity,true);
    		if(mCCMenuView != null)mCCMenuView.showView();
    	}catch(Exception e) {
    		e.printStackTrace();
    	} 

	}

	public void showMenu() 
	{
		
		if(mCCMenuView != null){
			mCCMenuView.removeView();
			mCCMenuView = null;
		}
		
    	try{
    		removeSubViewController();
    		mCCMenuView = (CCMenuView) AutoClass.newInstance("com.velvovan.dcgt.menu.CCMenuView");
    		mCCMenuView.setRootViewController((RootActivity)NSObject.sharedActivity,false);
    		if(mCCMenuView != null)mCCMenuView.showView();
    	}catch(Exception e) {
    		e.printStackTrace();
    	} 
	}

	/**
	 * Removes the menu without switching program state.
	 */
	public void hideMenuView(){
		if(mCCMenuView!=null){
			mCCMenuView.removeView();
			mCCMenuView = null;
		}
	}
	
	public void setBackButtonEnable(boolean value) {
		backButtonEnable = value;
	}
	
	/**
	 * Returns the same value as getCurrentProgramState.
	 */
	public PROGRAM_STATE getState(){ 
		return curProgramState;
	}
	
	public PROGRAM_STATE getNextState(){ 
		return nextProgramState;
	}
 
	/**
	 * Purchase results only unlock the in-app buttons and report analytics; points are credited
	 * later, in the product message callback below.
	 */
	public void initIAPCallback(){
		Muneris.setCallback(new PurchaseStatusCallback() {

		    @Override
		    public void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException err) {
		        if (err == null) {
		            // Purchase successful.
		        	Log.i("MunerisPurchase","PurchaseComplete");
		        	
		        	InAppPurchaseManager.sharedManager().lockInAppButtons(false);
		         	
		        	// The package id is parsed as an integer to find the local package. For a
		        	// package of 500 points, the event value is 500 followed by the currency name.
		        	InAppPurchasePackage selectedPackage = InAppPurchaseManager.sharedManager().getInAppPurchasePackage(Integer.parseInt(productPackage.getPackageId()));  
		        	
		        	Map<String,String> para=new HashMap<String,String>();
		        	para.put("Package Purchased", String.format("%s", Integer.toString(selectedPackage.points)+" "+InAppPurchaseManager.sharedManager().getCurrencyName()));
	 	        	MunerisWrapper.reportAppEvent("MunerisInApp",para);	
		        } else {
		            if (err instanceof VirtualStorePurchaseCancelledException) {
		                // User cancelled purchase.
		        		Log.i("MunerisPurchase","PurchaseCancel");
		        		
		        		InAppPurchaseManager.sharedManager().lockInAppButtons(false);
		        		
		            } else {
		                // Other purchase error.
		        		Log.i("MunerisPurchase","PurchaseFail");
		        		Log.i("MunerisPurchase",err.toString()); 
		        		
		        		InAppPurchaseManager.sharedManager().lockInAppButtons(false);
		        		// desc becomes the package's points, or the raw package id when that id is
		        		// not numeric. If neither is found it stays empty and no event is sent.
		        		String desc = "";
		        		
		        		try {
		        			InAppPurchasePackage selectedPackage = InAppPurchaseManager.sharedManager().
			        				getInAppPurchasePackage(Integer.parseInt(productPackage.getPackageId()));
		        			if( selectedPackage != null )
		        				desc = String.format("%s", Integer.toString(selectedPackage.points)); 	
						} catch (NumberFormatException e) { 
							desc = productPackage.getPackageId();
						} catch (Exception e){
							e.printStackTrace();
						}
		        		
		        		if(desc != "")
		        		{
		        			Map<String,String> para=new HashMap<String,String>();
		        			para.put("Package Dismissed", desc + " " + InAppPurchaseManager.sharedManager().getCurrencyName());
		 	        		MunerisWrapper.reportAppEvent("MunerisInApp",para); 
		        		}
		        	}
		        }
		    }

			@Override
			public void onProductPackagesRestore(
					List<ProductPackage> productPackage, VirtualStoreException err) {

			}
		});
		
		// Credits each bundle's quantity: a message whose source is iap counts as bought, any
		// other source as received. A bundle of 100 from iap, for example, runs
		// gamePointsDidBuy(100).
		Muneris.setCallback(new ProductMessageCallback()
		{
		    @Override
		    public void onProductMessageReceive(ProductMessage msg) { 
		        Log.i("MunerisProductMessage", "onProductMessageReceive");
		        Iterator<ProductPackageBundle> itr = msg.getProductPackageBundles().iterator();
		        String text = msg.getText("");
		        String source = msg.getSource();
		        
		        while(itr.hasNext()){

		        	ProductPackageBundle bundle = itr.next();
		        	ProductPackage product = bundle.getProduct();
		        	String productId = product.getProductId();
		        	int qty = bundle.getQuantity();
		        	Log.i("MunerisProductMessage","Quantity:" + Integer.toString(qty));
		        	Log.i("MunerisProductMessage","Product:" + productId);
		        	
		        	//Here Deploy Points / Items
		        	if( source.equals("iap") )
		        		InAppPurchaseManager.sharedManager().gamePointsDidBuy(qty);	
		        	else
		        		InAppPurchaseManager.sharedManager().gamePointsDidReceive(qty);
		        }
		        Log.i("MunerisProductMessage","Text: "+text);
		    }
		});
		
	}
	
	/**
	 * Takeovers attach to the given activity when requested. A loaded takeover is shown only if
	 * none is showing, the loading state is not active and no exit has started; music pauses while
	 * it shows.
	 */
	public void initTakeoverCallback(final Activity activity) {
		Muneris.setCallback(new TakeoverCallback() {
		
			@Override
			public void onTakeoverRequestStart(TakeoverEvent takeoverEvent) {
		    	Log.d("MunerisTakeover","onTakeoverRequestStart");
			
		    	takeoverEvent.setActivity(activity);
		    	
			}
		    	
			@Override
			public void onTakeoverLoad(TakeoverEvent takeoverEvent, TakeoverResponse takeoverResponse) {

				Log.d("MunerisTakeover","onTakeoverLoad");
				
				if (showingTakeOver.get() != true ) {
					
					if (curProgramState == PROGRAM_STATE.PROGRAM_LOADING_STATE)
					{
						showingTakeOver.set(false);
						return;
					} 
					else if (isClosingApp.get() == true)
					{
						showingTakeOver.set(false);
						return;
					}
						
					SoundEngine.sharedManager().pauseMusicTrack();
					
					takeoverResponse.showBuiltInView();
				
					showingTakeOver.set(true);
					
				} 	
			}
			
			@Override
			public void onTakeoverDismiss(TakeoverEvent takeoverEvent) {
				Log.d("MunerisTakeover","onTakeoverDismiss");
				
		    	// Music resumes after the last takeover in a chain is dismissed, and again when
		    	// the request ends, which also covers requests that showed nothing.
		    	if (takeoverEvent.isLast()) {
					resumeFromTakeover();
				}

			}

			// Failures are only logged, and the showing flag is left as it was.
			@Override
			public void onTakeoverFail(TakeoverEvent takeoverEvent, TakeoverException e) {
				Log.e("MunerisTakeover","onTakeoverFail");	
				Log.e("MunerisTakeover",takeoverEvent.getEvent());
				Log.e("MunerisTakeover",e.toString());

			}

			@Override
			public void onTakeoverRequestEnd(TakeoverEvent takeoverEvent) {
				Log.d("MunerisTakeover","onTakeoverRequestEnd");
				resumeFromTakeover();
		    }
		});
	}
	
	/**
	 * Clears the showing flag so the next loaded takeover may appear, and resumes music.
	 */
	protected void resumeFromTakeover() {
		showingTakeOver.set(false);
		SoundEngine.sharedManager().resumeMusicTrack();
	}
	
	/**
	 * Received text messages are only logged.
	 */
	public void initMessageCallback() { 
		//set call back for message
		Muneris.setCallback(new TextMessageCallback() {
		
		    @Override
		    public void onTextMessageReceive(TextMessage msg) {
		        Log.i("Muneris", "onTextMessageReceive");
		    }

		});
	}

	/**
	 * Shows a one-button dialog about one second later, with the Timer thread handing the dialog
	 * to the UI thread handler. If scheduling throws, the text is shown as a toast instead.
	 */
	public void showMsgDialog(String Msg)
	{
		final String mString = Msg;
		try
		{
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mUIThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(RootActivity.this);
							builder.setTitle("")
								   .setMessage(mString)
								   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
									   
									   @Override
									   public void onClick(DialogInterface dialog, int which) {
									   }
								   });
							builder.create().show();
						}
					});
				}
			}, 1000L );
		}
		catch (Exception e)
		{
			Toast.makeText(this.getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Every banner is requested at 320x50 and tied to the given activity.
	 */
	public void initBannerAdCallback(final Activity activity) {		
		Muneris.setCallback(new BannerAdCallback() {


		    @Override
		    public void onBannerAdInit(BannerAdEvent adEvent) {
		        adEvent.setBannerSize(BannerSize.Size320x50);
		        adEvent.setActivity(activity); // optional
		    }
		
		    @Override
		    public void onBannerAdLoad(BannerAdEvent adEvent, BannerAdResponse adResponse) {
		        Log.i("Muneris", "onBannerAdLoad");
		 		
		        // A new banner replaces the old view. The shouldShowBanner flag then decides,
		        // without animation, whether it is shown, so a show or hide requested before the
		        // ad loaded still applies.
		        if ( mAdView != null ) {
		        	mRootUIView.removeView(mAdView);
		        	mAdView = null;
		        }
		        
		        mAdView = adResponse.getBannerAdView();
		        mBannerSize = adEvent.getBannerSize();
		        
		        layoutBannerAdView();
		        
		       	if ( shouldShowBanner.get() ) {
		        	showBannerAdView(mBannerPosition, false);
		        } else {
		        	hideBannerAdView(false);
		        }
		    
		    }
		
		    @Override
		    public void onBannerAdDismiss(BannerAdEvent adEvent) {
		        Log.i("MunerisBannerAd", "onBannerDismiss");
		    }
		
		    @Override
		    public void onBannerAdFail(BannerAdEvent adEvent, BannerAdException err) {
		        Log.i("MunerisBannerAd", "onBannerFailed");
		        Log.i("MunerisBannerAd", err.toString());
		    }
		});
	}
	
	/**
	 * Places the banner only when the screen width divided by GameUnit's DPI scale is below 1280:
	 * 1920 px at scale 2.0 gives 960 and gets a banner, while 1280 px at scale 1.0 does not. Sizes
	 * are converted to pixels with the display density: Size320x50 at density 2.0 gives 640 by 100
	 * px, and any unlisted size falls back to 320x50.
	 */
	protected void layoutBannerAdView(){
		CGSize stageSize = GameUnit.getDeviceScreenSize();
		float dpiScale = GameUnit.getDPIScale();
		Log.d("screenSize", "Size: "+stageSize);
		
		if( stageSize.width / dpiScale >= 1280 ){
			Log.d("screenSize","Tablet size: "+stageSize);
		}else{
			if( mAdView == null ){
				Log.i("Muneris", "Ads Banner is null");
			}else if( mRootUIView != null ){
				// A view can have only one parent, so the banner is detached from wherever it is
				// before being added to mRootUIView.
				if( mAdView.getParent() != null )
			       ((ViewGroup)mAdView.getParent()).removeView(mAdView);
				
				mRootUIView.addView(mAdView);
		    
		        DisplayMetrics metrics = new DisplayMetrics(); 
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        
		        int viewX = 320;
		        int viewY = 50;
		        
		        if(mBannerSize==BannerSize.Size160x600) {
		        	viewX = 160;
		        	viewY = 600;
		        } else if(mBannerSize==BannerSize.Size300x250) {
		        	viewX = 300;
		        	viewY = 250;
		        } else if(mBannerSize==BannerSize.Size320x50) {
		        	viewX = 320;
		        	viewY = 50;
		        } else if(mBannerSize==BannerSize.Size640x100) {
		        	viewX = 640;
		        	viewY = 100;
		        } else if(mBannerSize==BannerSize.Size728x90) {
		        	viewX = 728;
		        	viewY = 90;
		        } else if(mBannerSize==BannerSize.Size768x90) {
		        	viewX = 768;
		        	viewY = 90;
		        }

		        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(viewX * metrics.density),(int)(viewY * metrics.density));
		        if ( mBannerPosition == BANNER_POSITION.TOP){
		        	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        	lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        }else{
		        	lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        }
		        mAdView.setLayoutParams(lp);
		        fixBlackScreen(mAdView);
			}
		}
		
        
	}
	
	/**
	 * On API 11 and later, gives the view and, recursively, all of its children a software layer;
	 * below that it does nothing.
	 */
	protected void fixBlackScreen(View view)
	{
		if (android.os.Build.VERSION.SDK_INT>=11){
			
			if(view instanceof ViewGroup){
				int childcount = ((ViewGroup)view).getChildCount();        	
				
	        	for (int i = 0; i < childcount; i++){
	        		fixBlackScreen(((ViewGroup)view).getChildAt(i));
	        	}
			}
			view.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
	}

	/**
	 * Records the request and the position even when no banner exists yet, so onBannerAdLoad can
	 * apply them later. When animated, the banner slides 150 px in over 500 ms, from above for TOP
	 * and from below otherwise.
	 */
	public void showBannerAdView(BANNER_POSITION position, final boolean animated ) {
		shouldShowBanner.set(true);
		
		mBannerPosition = position;
		if (mAdView != null ){    
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					layoutBannerAdView();
					if(animated) 
					{
						TranslateAnimation anim;
					
						if ( mBannerPosition == BANNER_POSITION.TOP){
							anim = new TranslateAnimation(0,0,-150,0);
						} else {	
							anim = new TranslateAnimation(0,0,150,0);
						}
						
						anim.setDuration(500);
						mAdView.startAnimation(anim);
						
					} 
					
					mAdView.setVisibility(View.VISIBLE);
					mAdView.setEnabled(true);
				}
			});
		}
	}
    
	/**
	 * Clears any running slide first. An animated hide slides 150 px out over 500 ms and only then
	 * becomes invisible and disabled; otherwise the change is immediate.
	 */
	public void hideBannerAdView(final boolean animated) {
		shouldShowBanner.set(false);
		
		if (mAdView != null ) {
		    runOnUiThread(new Runnable() {
		    	public void run()
		        {   
		    		mAdView.clearAnimation();
		    		if(animated)
		        	{
		    			TranslateAnimation anim;
		    			
		    			if ( mBannerPosition == BANNER_POSITION.TOP){
		    				anim = new TranslateAnimation(0,0,0,-150);
		    			} else {
		    				anim = new TranslateAnimation(0,0,0,150);
		    			}
		    		
		    			anim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mAdView.setVisibility(View.INVISIBLE);
								mAdView.setEnabled(false);
							}
		    				
		    			});
		        	 	anim.setDuration(500);
		        	 	mAdView.startAnimation(anim);
		        	}
		    		else {
		    			mAdView.setVisibility(View.INVISIBLE);
		    			mAdView.setEnabled(false);
		    		}
		        	
		        }
			});
		}
	}

	/**
	 * Removes and forgets the banner on the UI thread. The null check is repeated inside because
	 * mAdView may change before the runnable runs, and shouldShowBanner is kept for the next
	 * banner.
	 */
	public void clearBannerAdView() {
		if (mAdView != null ) {
		
		    runOnUiThread(new Runnable() {
		    	
		    		public void run() {
			    		 if ( mRootUIView != null && mAdView != null ) {
			    			 mRootUIView.removeView(mAdView);
					                 	mAdView = null;
			                     
			             }
			    	}
		    	});
		}
	}

	/**
	 * Static, so it can be called without a RootActivity reference. The event is reported on the
	 * UI thread, while the log line is written at once, possibly before the report runs.
	 */
	public static void actionComplete(final String actionID){
		NSObject.sharedActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AppEvents.report(actionID, NSObject.sharedActivity);
				
			}
		});
		Log.i("Muneris PPA ", actionID);
	}
 
	/**
	 * INVISIBLE hides the UI layer but keeps its layout space.
	 */
	public void showmRootUIView(final boolean show){
		if(mRootUIView!=null)
			mRootUIView.setVisibility(show?View.VISIBLE:View.INVISIBLE);
	}
	
	/**
	 * ArrayList.add always succeeds, so each call raises the count by one, duplicates included.
	 * Removal lowers it only when the view was found, so removing an absent view leaves the count
	 * unchanged.
	 */
	public synchronized void addActiveView(CCStageView stageView){
		if(activeViewList.add(stageView))
			activeViewListIndex++;
	}
	
	public synchronized void removeActiveView(CCStageView stageView){
		if(activeViewList.remove(stageView))
			activeViewListIndex--;
	}
 
	public RelativeLayout getRootUIView(){
		return mRootUIView;
	}
	
	/**
	 * Scans /proc/meminfo for the MemTotal line and keeps only its digits, so "MemTotal: 2048000
	 * kB" becomes 2048000. If the file cannot be read or has no such line, no total is stored.
	 */
	public void getMemoryInfo()
	{
		String path = "/proc/meminfo";
		
		  FileReader fr = null;
		try {
			fr = new FileReader(path);
		
		        BufferedReader reader = new BufferedReader(fr, 8192);
		        String line = null;
		        while( (line= reader.readLine()) !=null)
		          if (line.contains("MemTotal"))
		            break;
		        if (line == null)
		          return;
		     // keep only the digits of the MemTotal line
		        StringBuffer strBuff = new StringBuffer();
		        for(int i =0; i<line.length();++i)
		        {
		          char ch = line.charAt(i);
		          if(Character.isDigit(ch)) strBuff.append(ch);
		        }
		        
		        Utilities.setDeviceTotalMemory(Float.parseFloat(strBuff.toString()));
		    } catch (IOException e) {
		    } finally {
		    	try { if (fr != null) fr.close(); } catch (IOException e) { }
		    }
	}
	
	/**
	 * Writes the crash-detection flag and saves all profiles at once; without a system profile
	 * nothing is stored.
	 */
	public void setPassedLoadingScreen(boolean passed)
	{
		DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		
		if(SysProfile!=null)
		{
			SysProfile.dict().setObject(passed, passedLoadingScreen);
			DCProfileManager.sharedManager().saveAllProfiles();
			Log.i("crash detect","set passed loading screen to "+passed);
		}
	}
	

	
	/**
	 * Same as setPassedLoadingScreen, for the enteredMenu key that onCreate checks.
	 */
	public void enteredMenu(boolean passed)
	{
		DCSystemProfile SysProfile=DCProfileManager.sharedManager().getSystemProfile();
		
		if(SysProfile!=null)
		{
			SysProfile.dict().setObject(passed, enteredMenu);
			DCProfileManager.sharedManager().saveAllProfiles();
			Log.i("crash detect","set enteredMenu to "+passed);
		}
	}
	

	/**
	 * Copies only RESOLUTION_KEY and currentLocaleKey from userInfo into the system profile,
	 * saving after each. Other keys are ignored, a null map does nothing, and the log lines appear
	 * even without a profile.
	 */
	public void setSystemPorfile(final HashMap<String, String> userInfo){
		if(userInfo != null){
			DCSystemProfile SysProfile= DCProfileManager.sharedManager().getSystemProfile();
			if(userInfo.containsKey("RESOLUTION_KEY")){
				if(SysProfile != null){
					SysProfile.dict().setObject(userInfo.get("RESOLUTION_KEY"), "RESOLUTION_KEY");
					DCProfileManager.sharedManager().saveAllProfiles();
				}
				Log.i("Settings","Update resolution");
			}
			if(userInfo.containsKey("currentLocaleKey")){
				if(SysProfile != null){
					SysProfile.dict().setObject(userInfo.get("currentLocaleKey"), "currentLocaleKey");
					DCProfileManager.sharedManager().saveAllProfiles();
				}
				Log.i("Settings","Update languages");
			}
		}
	}


	/**
	 * The stored field is ignored while the plugin is off.
	 */
	public boolean isFbLoggedIn(){
		if(!GameSetting.USING_FACEBOOK_PLUGIN) {
			return false;
		}
		return isFbLoggedIn;
	}
	
	
	/**
	 * Toggles the Facebook session: logs out when logged in, otherwise starts a login.
	 */
	public void FBbuttonOnClick(){
		Log.i("FacebookTesting","buttonClicked");
		if(GameSetting.USING_FACEBOOK_PLUGIN) {
			if(isFbLoggedIn) {
				//Do FB logout
				RootActivity.this.fbLogout();
			} else {
				//FB login
				RootActivity.this.fbLogin();
			}
		}
	}
  
	
	private synchronized void earnFacebookFirstTimeAccessBonus() {
	}
	
	public boolean shouldPostFeedToFb() {
		//Override in sub class to enabled
		return false;
	}
	
	public Bundle setupLogginFeedContent() {
		//Override in sub class for specific content.
		return null;
	}
	
	public void newsFeedPostToMyWallPopUp() {
		//Override in sub class with specific content.
	}
	
	
	public void onFbReady() {
		Log.i("FB","Access");
		NSNotificationCenter.defaultCenter().postNotification(RootActivity.FbLoggedIn, this,null);
	}
	
	public void onFbUserCancel() {
		Log.i("FB","Cancel");
	}
	
	public void onFbLogout() {
		Log.i("FB","Logout");
		NSNotificationCenter.defaultCenter().postNotification(RootActivity.FbLoggedOut, this,null);
	}
	
	public void onFbError() {
		Log.i("FB","Error");
	}
	
	/**
	 * If the active session is already opened or closed, a new active session is opened with the
	 * login UI allowed; otherwise the existing session is opened for reading with only the
	 * public_profile permission. The outcome arrives through the session callback, not here.
	 */
	public void fbLogin() {
		
		if(!isFbLoggedIn) {
			Log.i("FacebookTesting","fbLogin");
			Log.i("FacebookTesting","Package Name:" + this.getPackageName());
			Session session=Session.getActiveSession();
			if (session.isOpened() || session.isClosed()) {
		        Session.openActiveSession(this, true, null);
		    } 
			else 
			{
				session.openForRead(new Session.OpenRequest(this)
	            .setPermissions(Arrays.asList("public_profile")));
		    }
		}
		
	}
	
	/**
	 * Closing the session and clearing its token moves it to a closed state. The session callback
	 * then sets isFbLoggedIn to false and posts FbLoggedOut.
	 */
	public void fbLogout() {

		
		if(isFbLoggedIn) {
			Log.i("FacebookTesting","fbLogout");
			Session session = Session.getActiveSession();
	    	session.closeAndClearTokenInformation();
		}	
	}

	
}
