/*
 * Runs one day-by-day shop stage on top of the shared PrettyStage loop. In the prepare phase,
 * obstacles, facilities and staff offer purchases and upgrades. In the started phase,
 * updateUserInfo ticks advance stageTime, spawn customers through the generators and darken a
 * night background. The ending phase keeps updating until the stage is endable, then tallies
 * results. VIP days spawn customers through the generators' VIP path, and WOW days scale staff
 * speeds and spawn settings by fixed factors. Customers path on the base map along a generated
 * cycle of facility DNA IDs, staff path on a separate staff map, and statistics, shared levels and
 * counters are written into the profiles and saved.
 */
package com.dalmevia.pixelmall;

import android.util.Log;

import com.velvovan.PathFindingSystem.PathFindingManager;
import com.velvovan.PathFindingSystem.PathMap;
import com.velvovan.PathFindingSystem.Waypoint;
import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.CHANGE_STYLE;
import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.STAGEVIEW_BTN_TYPE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.gamesystem.GameObject;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSArray;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableArray;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.FACILITY_STATE;
import com.velvovan.prettytemplate.PrettyConsumableItemController;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyFacilityUser;
import com.velvovan.prettytemplate.PrettyFacilityUserGenerator;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.prettytemplate.PrettyObject;
import com.velvovan.prettytemplate.PrettyObstacle;
import com.velvovan.prettytemplate.PrettyStaff;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.STAFF_STATE;
import com.velvovan.sound.SoundEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The stage's state fields (mDay, mLevel, mDnaID, stageTime, stageState, the object arrays) come
 * from PrettyStage. The overrides here read and write them in the order the day phases run:
 * stagePrepare, stagePrepareEnd, stageStart, updateUserInfo ticks, then stageEnd.
 */
public class FruitPrettyStage extends PrettyStage
{
	protected Vector<?> 			mCustomerArray;
	protected Vector<?> 			mCustomerGeneratorArray;
	/**
	 * Staff walk on this grid rather than on the customers' map. loadMap rebuilds it,
	 * summonStaffToFacility and drawMapPath read it, and no staff path can be found before loadMap
	 * has run.
	 */
	protected PathMap 				mStaffMap;
	
	/**
	 * Entries leave this list when a customer walks to its next facility or is removed, and
	 * cleanArrays empties it between stages.
	 */
	protected Vector<PrettyFacilityUser> mWaitingOutdoorArray = new Vector<PrettyFacilityUser>();
	/**
	 * The string values are the profile keys. Stored totals are found only under these exact
	 * strings, so changing a value, including the spelling of the purchase key, starts that count
	 * again from zero.
	 */
	public static final String TotalCustomersKey = "TotalCustomersServedKey";
	public static final String TotalPurchaseEquipmentKey = "TotalPurchaseEquimentKey";
	public static final String TotalMoneyKey = "TotalMoneyKey";
	/**
	 * Ensures the first-day tutorial tip is attached to at most one customer per stage instance.
	 */
	protected boolean alreadyShowTip = false;
	/**
	 * The three effect objects are created once and re-initialised with initSprite or
	 * initSpriteWithFile each time they are shown, so each holds only its latest sprite.
	 */
	protected PrettyObject VIPbanner = new PrettyObject();
	protected PrettyObject WOWbanner = new PrettyObject();
	protected PrettyObject Confetti = new PrettyObject();
	public static final int BG_CAR_BASE_TIME = 2;
	public static final int BG_CAR_OFFSET_TIME = 5;
	protected float backgroundCarSwanpTimer = 0f;
	/**
	 * Set when the music player is started and cleared at every prepare phase, alongside
	 * mMusicPlayerUsedCount.
	 */
	protected boolean UsedMusicPlayer;
	/**
	 * The notification calls setGamePt by name whenever game points change, so the label stays
	 * current. quitGame removes this observer when the stage is left.
	 */
	public FruitPrettyStage(){
		NSNotificationCenter.defaultCenter().addObserver(this, "GamePointDidChangeNotification", "setGamePt", null);
		setGamePt();
	}
	
	@Override
	public void initMenuBar(){
		
		topMenuBar = new FruitCCStageMenuBar();
		topMenuBar.setPosition(0, 0);
		topMenuBar.setStageViewController(stageViewController);
		// The z value is far above the others used in this class, such as 10000000 for debug
		// labels and 9999999 for tips, so the bar draws over the stage.
		DCGraphicEngine.sharedManager().layer().addChild(topMenuBar, 1073741824);
	}
	@Override
	public void cleanArrays(){
		super.cleanArrays();
		// The outdoor waiting list is subclass state, so it is cleared here after the base arrays.
		if(mWaitingOutdoorArray != null)mWaitingOutdoorArray.clear();
	}
	@Override
	public PrettyFacilityUser addFacilityUser(int pDNAID, CGPoint pPosition)
	{
		// The base class creates and registers the customer. This override only adds the VIP
		// display, the cycle and the tutorial tip afterwards.
		PrettyFacilityUser facilityUser = super.addFacilityUser(pDNAID, pPosition);
		if(mIsVIPDay == false)
			if(facilityUser.isVIP())displayVIP(facilityUser); //show VIP outside of VIP days
		
		if( facilityUser.isCharacter() ){ //is character
			// Touch stays off while the character walks in. facilityUserArrivedFacility turns it
			// back on once the customer reaches a facility.
			facilityUser.sprite().setUserInteractionEnabled(false);
			// Each customer gets its own randomly drawn cycle, so two customers spawned on the
			// same tick can visit different facilities.
			facilityUser.setFacilityCycle(generateFacilityCycleForCustomers());
			// The tip is offered only on stage DNA 1, day 1. If the first customer checked already
			// has a tip on, the flag is set and no listener is added.
			if(mDnaID == 1 && mDay == 1 && !alreadyShowTip){
				if(facilityUser.isTipOn()){
					alreadyShowTip = true;
				}else{
					facilityUser.tipOn(true);
					Class<?>[] params2 = new Class[1];
					params2[0] = PrettyFacilityUser.class;
					try {
						// getMethod finds a public method with one PrettyFacilityUser parameter on
						// this class or a superclass. If it is missing, the exception is printed
						// and the tip gets no update listener, but the flag is still set.
						facilityUser.updateTipSignal().addListener(this, getClass().getMethod("facilityUserOnUpdateTip", params2));
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {		
						e.printStackTrace();
					}
					alreadyShowTip = true;
				}
				
			}
		}
		
		return facilityUser;
	}	
	@Override
	public PrettyFacilityUserGenerator addFacilityUserGenerator(NSDictionary generatorDict)
	{
		PrettyFacilityUserGenerator facilityUserGenerator = super.addFacilityUserGenerator(generatorDict);
		// On WOW days the generator the base class just built is removed and added again after its
		// settings are replaced. This leaves exactly one copy, at the end of
		// mFacilityUserGeneratorArray.
		if(checkIsWOWDay(mDay)){
			if(mFacilityUserGeneratorArray.contains(facilityUserGenerator)){
				mFacilityUserGeneratorArray.remove(facilityUserGenerator);
			}
			// Settings come from the next level's first generator. For example, at level 3 of 14
			// the path is DNADict/<dna>/level/4, while at level 14 it stays level/14 because no
			// higher entry is read.
			NSDictionary generatorDict1 = (NSDictionary)(((NSArray)((NSDictionary)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(
					String.format("DNADict/%d/level/%d", mDnaID, mLevel==getMaxLevel()? mLevel:mLevel+1)))
				.objectForKey("facilityUserGenerator")).objectAtIndex(0));
			if (generatorDict1.objectForKey("spawnInterval") != null) {
				// The spawn interval is divided by the WOW factor. maxFacilityUserCount is
				// doubled, so a limit of 6 becomes 12. Keys missing from the dictionary leave the
				// base values in place.
				facilityUserGenerator.setSpawnInterval(((NSNumber) generatorDict1.objectForKey("spawnInterval")).floatValue() / FruitPrettyManager.WOW_v2_CUSTOMER_spawnInterval_xx);
			}
			if (generatorDict1.objectForKey("affectByScore") != null) {
				facilityUserGenerator.setAffectByScore(((NSNumber) generatorDict1.objectForKey("affectByScore")).floatValue());
			}
			if (generatorDict1.objectForKey("minSpawnInterval") != null) {
				facilityUserGenerator.setMinSpawnInterval(((NSNumber) generatorDict1.objectForKey("minSpawnInterval")).floatValue());
			}
			if (generatorDict1.objectForKey("maxFacilityUserCount") != null) {
				facilityUserGenerator.setMaxFacilityUserCount(((NSNumber) generatorDict1.objectForKey("maxFacilityUserCount")).intValue() * 2);
			}
			mFacilityUserGeneratorArray.add(facilityUserGenerator);
		}

		return facilityUserGenerator;
	}
	
	@Override
	public void loadMap(String pMap)
	{
		// The staff map is always rebuilt from the same file before super.loadMap, so it is ready
		// before the base class places anything that might use it.
		if (mStaffMap != null) 
		{
			mStaffMap = null;
		}
		mStaffMap = new PathMap("Staff_map.map");
		super.loadMap(pMap);		
	}
	
	@Override
	public void drawMapPath() {
		if ( mStaffMap != null ) {
			int x,y;
			// Debug view: one red label per grid cell shows that cell's path type, drawn above the
			// stage before the base class draws its own map.
			for ( y = 0; y < mStaffMap.getHeight(); y++) {
				for ( x = 0; x < mStaffMap.getWidth(); x++) {
					
					// draw label
					CCLabel pLabel = CCLabel.makeLabel(mStaffMap.pathTypeDesc(mStaffMap.getPathTypeAtPoint(x, y)), "arial", 16);
					pLabel.setPosition( GameUnit.pixelFromUnit(CGPoint.make( x , y )));
					pLabel.setColor( ccColor3B.ccRED);
					DCGraphicEngine.sharedManager().layer().addChild(pLabel, 10000000);
				}
			}		
		}
		super.drawMapPath();
	}
	
	@Override
	public void displayBG()
	{
		// The base background is drawn first. Any earlier night layer is then replaced so repeated
		// calls never stack two.
		super.displayBG();
		if(DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_BGNIGHT) != null)
			DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_BGNIGHT, true);
			DCSprite bg2 = new DCSprite("BG_Night.jpg");
			bg2.setPosition(CGPoint.make(GameUnit.getDeviceScreenSize().width/2, GameUnit.getDeviceScreenSize().height / 2));
			// The larger of the two ratios makes the image cover the whole screen. For a 800x480
			// screen and a 400x300 image, max(2.0, 1.6) = 2.0 fills the width and crops the
			// height.
			bg2.setScale(Math.max(GameUnit.getDeviceScreenSize().width / bg2.getContentSize().width, 
    						      GameUnit.getDeviceScreenSize().height / bg2.getContentSize().height));
			bg2.setTag(FruitGameSetting.CCTAG_BGNIGHT);
			// Full opacity here is only the start. On each started tick, updateUserInfo sets the
			// layer's opacity from stageTime.
			bg2.setOpacity(255);
		DCGraphicEngine.sharedManager().layer().addChild(bg2, FruitGameSetting.CCZ_BGNIGHT);
	}
	
	@Override
	public void displayVIP(PrettyFacilityUser facilityUser){
		
		// Counts how often each VIP picture has been shown, under "VIPShowncountKey_<pic>" in the
		// profile's vipData dictionary. It creates the dictionary on first use and saves all
		// profiles after each increment.
		DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
		if(curProfile != null)
		{
			if(curProfile.dict() != null)
			{
				NSMutableDictionary VIPProfile = (NSMutableDictionary)curProfile.dict().getData("vipData");
				String VIPKey = String.format("%s_%s", "VIPShowncountKey", facilityUser.getVIP_pic());
				int VIPShownCount = 0;
				
				if(VIPProfile != null)
				{
					if(VIPProfile.getData(VIPKey) != null)
						VIPShownCount = ((NSNumber)VIPProfile.getData(VIPKey)).intValue();
				
				}
				else
				{
					VIPProfile = new NSMutableDictionary();				
				}
				
				// A missing entry counts from 0, so the first display stores 1.
				VIPShownCount++;
				VIPProfile.setObject(new NSNumber(VIPShownCount), VIPKey);
				curProfile.dict().setObject(VIPProfile, "vipData");
				DCProfileManager.sharedManager().saveAllProfiles();
			}
		}
		
    	// Removes any banner left from an earlier VIP so two never stack under the same tags, and
    	// restores the music that its removeVIP, now never called, would have restored.
    	if (DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIP) != null) 
    	{
    		SoundEngine.sharedManager().setVolumeMusicTrack(SoundEngine.sharedManager().getVolumeMusicTrack()*2.5f);
    		DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIP).stopAllActions();
    		DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_VIP, true);
    	}
    	
    	if (DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIPCARD) != null) 
    	{
    		DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIPCARD).stopAllActions();
    		DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_VIPCARD, true);
    	}
    	
    	/*The big one*/
    	DCSprite VIPSprite = new DCSprite(facilityUser.getVIP_pic());
    	// The portrait starts at the right screen edge and slides in over 0.1 s until its right
    	// side meets the edge. It waits 2 s, fades out over 0.1 s, and then removeVIP runs by name
    	// through CCCallFuncN.
    	VIPSprite.setPosition(CGPoint.make(GameUnit.getDeviceScreenSize().width,
    			GameUnit.getImageScale().height * VIPSprite.getContentSize().height / 2.0f));
    	DCGraphicEngine.sharedManager().layer().addChild(VIPSprite, FruitGameSetting.CCZ_VIP, FruitGameSetting.CCTAG_VIP);
    	CCSequence action2 = CCSequence.actions(CCFadeOut.action(0.1f), CCCallFuncN.action(this,"removeVIP"));
    	CCSequence action1 = CCSequence.actions(CCDelayTime.action(2.0f), action2);
    	
    	 VIPSprite.runAction(CCSequence.actions(
    			 CCMoveTo.action(0.1f, CGPoint.make(GameUnit.getDeviceScreenSize().width - GameUnit.getImageScale().width * VIPSprite.getContentSize().width /2.0f, 
    					 GameUnit.getImageScale().height * VIPSprite.getContentSize().height / 2.0f)), action1));
    	 
    	/*The Card*/
    	DCSprite VIPCardSprite;
    	// DNA IDs 101 and 201 pick the first card, 102 and 202 the second, and any other ID the
    	// third.
    	if(facilityUser.getDnaID() == 101 || facilityUser.getDnaID() == 201)
    		VIPCardSprite = new DCSprite("VIP_card1.png");
    	else if(facilityUser.getDnaID() == 102 || facilityUser.getDnaID() == 202)
    		VIPCardSprite = new DCSprite("VIP_card2.png");
    	else
    		VIPCardSprite = new DCSprite("VIP_card3.png");
    	VIPCardSprite.setPosition(FruitGameSetting.tunePIXPos(CGPoint.make(0.0f,77.5f)));
    	DCGraphicEngine.sharedManager().layer().addChild(VIPCardSprite, FruitGameSetting.CCZ_VIPCARD, FruitGameSetting.CCTAG_VIPCARD);
    	CCSequence action4 = CCSequence.actions(CCFadeOut.action(0.1f));
    	CCSequence action3 = CCSequence.actions(CCDelayTime.action(2.0f), action4);
    	
   	 // The card slides to x = half its scaled width at y 77.5 and fades after 2 s. It has no
   	 // callback of its own, so it stays in the layer, invisible, until removeVIP or the next
   	 // displayVIP removes it by tag.
   	 VIPCardSprite.runAction(CCSequence.actions(
			 CCMoveTo.action(0.1f, CGPoint.make(GameUnit.getImageScale().width * VIPCardSprite.getContentSize().width /2.0f, 77.5f)), action3));
   	 
   	 // Music drops to 40% while the banner shows. Multiplying by 2.5 later brings it back, for
   	 // example 0.8 → 0.32 → 0.8. Each duck needs exactly one matching restore or the volume
   	 // drifts.
   	 SoundEngine.sharedManager().setVolumeMusicTrack(SoundEngine.sharedManager().getVolumeMusicTrack()*0.4f);
 	 SoundEngine.sharedManager().playSoundEffect("vip.wav");
	}
	
	@Override
	public void removeVIP()
	{
		// The volume restore runs first and unconditionally, as the counterpart of the 0.4 duck in
		// displayVIP. The sprites are removed only when both tags are still present.
		SoundEngine.sharedManager().setVolumeMusicTrack(SoundEngine.sharedManager().getVolumeMusicTrack()*2.5f);
		
		if(DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIP)!=null && DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIPCARD)!=null)
		{
			DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIP).stopAllActions();
			DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_VIP, true);
			DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_VIPCARD).stopAllActions();
			DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_VIPCARD, true);
		}
		 // The tips popup is handed to the controller's post queue instead of being shown from
		 // inside the animation callback.
		 if(stageViewController!=null)
			 stageViewController.post(new Runnable(){
				 public void run(){ ((FruitStageViewController)stageViewController).showFirstVIPTIPSPopUpViewWithAnimation();}
			 });
	}
	
	@Override
	public void displayResult(){
		// Without a view controller there is no level-up check and no report view, but the
		// statistics below are still updated.
		if (stageViewController != null){
			// A level-up is decided before the music stops, so either the level-up sound plays
			// through stageLevelUp or the report sound plays, never both.
			boolean isLevelUp = checkLevelUp();
			SoundEngine.sharedManager().stopMusicTrack();
			if (isLevelUp) {
				stageLevelUp();
			}
			else{
				SoundEngine.sharedManager().playSoundEffect("report.ogg"); 
			}
			if(reportView != null)reportView.removeView();
			// The view is built by class name, so renaming or moving FruitCCStageReportView breaks
			// this line at runtime, not at compile time.
			reportView = (FruitCCStageReportView) AutoClass.newInstance("com.dalmevia.pixelmall.FruitCCStageReportView");
			reportView.setStageViewController(stageViewController);
			reportView.showView();
		}
		
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			
			float total_score = 0;
			if (statsDict.getData("total_score") != null) {
				total_score = ((NSNumber)statsDict.getData("total_score")).floatValue();
			}
			// total_score keeps the best single-day score rather than a sum. A stored 150.0 stays
			// unless today's mScore is higher.
			if (mScore > total_score) {
				statsDict.setObject(new NSNumber(mScore), "total_score");
			}
			
			int money_earned = 0;
			if (statsDict.getData("money_earned") != null) {
				money_earned = ((NSNumber)statsDict.getData("money_earned")).intValue();
			}
			
			// money_earned accumulates across days, for example 1200 + todayMoney 300 = 1500.
			// stageEnd calls this before it adds the perfect-day bonus to todayMoney, so the bonus
			// is not counted here.
			money_earned += todayMoney;
			statsDict.setObject(new NSNumber(money_earned), "money_earned");
			
			sysProfile.dict().setObject(statsDict, "stats");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
	}
	@Override
	public void reloadInterface(){
		super.reloadInterface();
		setGamePt();
		// The base reload rebinds the prepare view's buttons, so the map button is pointed back at
		// quitGame while still preparing.
		if (stageState == STAGE_STATE.STAGE_PREPARE && stageViewController != null) {
			((FruitStageViewController)stageViewController).setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_MAP, this, "quitGame");
		}
	}
	
	@Override
	public void stageLevelUp(){
	    // The level is raised before experience is cleared and before stage changes are applied,
	    // so applyChangesToStage sees the new level.
	    setLevel(mLevel+1);
	    setExp(0);
	    applyChangesToStage(mLevel);
	    SoundEngine.sharedManager().playSoundEffect("levelUp.ogg"); 
	    Map<String,String> para = new HashMap<String, String>();
	    para.put("level", String.format("%d",mLevel));
	    para.put("stage", String.format("%d",mDnaID));
	    MunerisWrapper.reportAppEvent("stage_level_up", para);
	    
	    // Checks are cumulative rather than exclusive. Reaching level 4 reports lv2, lv3 and lv4
	    // again, so each report must be harmless to repeat.
	    if(mLevel >= 2 )
	    	RootActivity.actionComplete("ppa_reach_lv2");
	    
	    if(mLevel >= 3)
	    	RootActivity.actionComplete("ppa_reach_lv3");
	    
	    if(mLevel >= 4)
	    	RootActivity.actionComplete("ppa_reach_lv4");
	    
	    if(mLevel >= 5)
	    	RootActivity.actionComplete("ppa_reach_lv5");
	    
	    if(mLevel >= 6)
	    	RootActivity.actionComplete("ppa_reach_lv6");
	    
	    if(mLevel >= 7)
	    	RootActivity.actionComplete("ppa_reach_lv7");
	    
	    if(mLevel >= 8)
	    	RootActivity.actionComplete("ppa_reach_lv8");
	    
	    if(mLevel >= 9)
	    	RootActivity.actionComplete("ppa_reach_lv9");
	}
	
	@Override
	public void stageNextDay(){
		super.stageNextDay();
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			
			boolean update = false;
			
			int shopdays = 0;
			if (statsDict.getData("total_shopdays") != null) {
				shopdays = ((NSNumber)statsDict.getData("total_shopdays")).intValue();
			}
			// Stores the highest day reached. Profiles are saved only when that record actually
			// rises.
			if (mDay > shopdays) {
				statsDict.setObject(new NSNumber(mDay), "total_shopdays");
				update = true;
			}
			
			if (update) {
				sysProfile.dict().setObject(statsDict, "stats");
				DCProfileManager.sharedManager().saveAllProfiles();
			}
		}
	}
	
	@Override
	public void stageResetDay(){
		super.stageResetDay();
		// The daily VIP count is compared with getMaxVipPerDay in updateGenerators, so clearing it
		// here makes room for a fresh quota each day.
		todayVIPFacilityUser = 0;
	}
	
	@Override
	public void stagePrepare(){
		
		// Experience earned on the last day can push a level-up before the prepare screen opens.
		boolean isLevelUp = checkLevelUp();
		if (isLevelUp) {
			stageLevelUp();
		}
		
	    if(mDay==5)
	    	RootActivity.actionComplete("ppa_finished_day_5");
		// Saving happens before stageResetDay clears the day's counters.
		saveStageGameDataToProfile();

		SoundEngine.sharedManager().playMusicTrack("8BitMall_upgrade_v1.mp3");
		SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
		SoundEngine.sharedManager().setMusicTrackLoop(true);
		
		stageResetDay();		
		stageState = STAGE_STATE.STAGE_PREPARE;
		// The dialogue's callback names this same method, so everything above runs again on that
		// later call. The rest of the method continues only once hasDialogue("prepare") reports no
		// dialogue.
		if(hasDialogue("prepare"))
		{
			showDialogue("prepare", "stagePrepare");
			return;
		}
		
		
		hideDialogue();
		PrettyObstacle obstacle;
		int i;
		for (i = 0; i < mObstacleArray.size(); i++) {
			obstacle = mObstacleArray.elementAt(i);
			
			if (obstacle == null) continue;
			
			// Obstacles offer a purchase only once the stage level has reached their prerequisite.
			// The others stay hidden until a later prepare phase.
			if (mLevel >= obstacle.getUpgradeLevelPrerequisite()) {
				obstacle.showFacilityUpgrade();
			}
		}
		
		NSDictionary dnaDict;
		
		for (i = 0; i < mFacilityArray.size(); i++) {
			PrettyFacility facility = mFacilityArray.elementAt(i);
			
			if (facility != null) {
				facility.showFacilityUpgrade();
			}
			//music box count display
			if(facility.getSpecialFacilityType().equals("MusicPlayer")){
				// For the music player, maxUserCount holds the remaining uses. It is reloaded from
				// FacilityDNA for the facility's current level every prepare phase, so used-up
				// plays come back each day.
				dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(
						String.format("DNADict/%d", facility.getDnaID()));
				facility.setMaxUserCount(((NSNumber)dnaDict.getData(String.format("level/%d/maxUserCount", facility.getLevel()))).intValue()) ;
				mMusicPlayerUsedCount = 0;
				UsedMusicPlayer = false;
				// The child tagged 1 on the facility sprite is the counter label. It is updated
				// only when present.
				if (facility.sprite().getChildByTag(1) != null) {
					CCLabel MusicPlayerCount = (CCLabel) facility.sprite().getChildByTag(1);
					MusicPlayerCount.setString(Integer.toString(facility.getMaxUserCount()));
				}


			}
			//blocker count display
			if(facility.getSpecialFacilityType().equals("Blocker")){
				dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(
						String.format("DNADict/%d", facility.getDnaID()));
				// The blocker also gets its daily uses back, its blocked state cleared and its
				// idle sprite restored.
				facility.setMaxUserCount(dnaDict.getNSNumber(String.format("level/%d/maxUserCount", facility.getLevel())).intValue());
				mBlockerUsedCount = 0;
				mIsEntryBlocked = false;

				removeBlockerAction(facility);

				if (facility.sprite().getChildByTag(1) != null) {
					CCLabel blockerCount = (CCLabel) facility.sprite().getChildByTag(1);
					// The blocker count is zero-padded to two digits, so 3 shows as "03", unlike
					// the music player's unpadded count.
					blockerCount.setString(String.format("%02d", facility.getMaxUserCount()));
				}
			}
		}
		
		for (i = 0; i < mStaffArray.size(); i++) {
			PrettyStaff staff = mStaffArray.elementAt(i);
			
			if (staff != null) {
				staff.resetPosition();
				staff.showUpgrade();
			}
		}		

		if (stageViewController != null) {
			// Pausing is disabled while preparing, since pauseGameWithAnimation only acts in the
			// started or ending states.
			stageViewController.setPauseButtonEnabled(false);
			topMenuBar.setPauseEnable(false);
			stageViewController.showPrepareView();
			// The OK button calls stagePrepareEnd by name.
			stageViewController.setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, this, "stagePrepareEnd");
		}				

		if (stageViewController != null) {
			stageViewController.post(new Runnable() {
				// Popups are posted to the controller's queue. The level-3 new-floor tip is posted
				// on every prepare phase spent at level 3.
				public void run() { ((FruitStageViewController)stageViewController).showTIPSPopUpViewWithAnimation(FruitPrettyManager.getPoorScoreTimes()); }
			});
			((FruitStageViewController)stageViewController).setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_MAP, this, "quitGame");
			if(mLevel==3){
				stageViewController.post(new Runnable() {
					public void run() { ((FruitStageViewController)stageViewController).showNewFloorTIPSPopUpViewWithAnimation(); }
				});
			}
		}
	}
	
	@Override
	public void stagePrepareEnd(){
		SoundEngine.sharedManager().playSoundEffect("click.ogg");		
		int i;
		PrettyObstacle obstacle;
		// Every upgrade marker shown during preparation is withdrawn before the day starts.
		for (i = 0; i < mObstacleArray.size(); i++) {
			obstacle = mObstacleArray.elementAt(i);
			
			if (obstacle != null) {
				obstacle.cancelFacilityUpgrade();
			}
		}
		
		PrettyFacility facility;
		for (i = 0; i < mFacilityArray.size(); i++) {
			facility = mFacilityArray.elementAt(i);
			
			if (facility != null) {
				facility.cancelFacilityUpgrade();
			}
		}
		float primitiveWalkPPS,primitiveServiceSpeed;
		PrettyStaff staff;
		NSDictionary dnaDict;
		for (i = 0; i < mStaffArray.size(); i++) {
			staff = mStaffArray.elementAt(i);
			
			if (staff != null) {
				staff.cancelUpgrade();
				dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(
						String.format("DNADict/%d", staff.getDnaID()));
				// Speeds are rebuilt from StaffDNA at the staff's current level each day. A WOW
				// multiplier therefore applies to the base value only and never compounds across
				// days; walk speed is also scaled by the image width scale.
				primitiveWalkPPS = ((NSNumber)(dnaDict.getData(String.format("level/%d/walkPPS", staff.getLevel())))).floatValue() * GameUnit.getImageScale().width;
				primitiveServiceSpeed = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceSpeed", staff.getLevel()))).floatValue();
				
				if(!checkIsWOWDay(mDay)){
					staff.setWalkPPS(primitiveWalkPPS);
					staff.setServiceSpeed(primitiveServiceSpeed);
				}
				else{
					staff.setWalkPPS(primitiveWalkPPS * FruitPrettyManager.WOW_v2_STAFF_walkPPS_xx);
					staff.setServiceSpeed(primitiveServiceSpeed * FruitPrettyManager.WOW_v2_STAFF_serviceSpeed_xx);
				}
			}
		}
		if (stageViewController != null) {
			stageViewController.hidePrepareView();
		}
		// Only on ordinary days are setupStage and stageStart called here. VIP and WOW days first
		// show their popup instead.
		if(checkIsVIPDay(mDay))
			stageViewController.showVIPPopUp();
		else if(checkIsWOWDay(mDay))
			((FruitStageViewController)stageViewController).showWOWPopUpViewWithAnimation();
		else{
			setupStage();
			stageStart();
		}
	}
	
	@Override
	public void stageStart(){
	// A VIP day and a WOW day are never both true, because checkIsWOWDay excludes VIP days, so at
	// most one banner is shown.
	if(checkIsVIPDay(mDay))
	{
		VIPBannerAppear();
	    showConfettiVFX();
	}
		
	if(checkIsWOWDay(mDay))
	{
		WOWBannerAppear();
	    showConfettiVFX();
	}
		//sort facilities by ID
		Vector<PrettyFacility> sortedFacilityArray = new Vector<PrettyFacility>();
		// Selection sort by facility ID, ascending. IDs [5, 2, 9] become [2, 5, 9]. The strict <
		// keeps the earlier of two equal IDs first, and the array is emptied and rebuilt from the
		// sorted copy.
		while(mFacilityArray.size() > 0){
			int min_id = 9999;
			int min_index = 0;
			for(int j = 0; j < mFacilityArray.size(); j++){
				if(mFacilityArray.elementAt(j).getId() < min_id){
					min_index = j;
					min_id = mFacilityArray.elementAt(j).getId();
				}
			}
			sortedFacilityArray.add(mFacilityArray.elementAt(min_index));
			mFacilityArray.remove(min_index);
		}
		mFacilityArray = (Vector<PrettyFacility>) sortedFacilityArray.clone();
		
		// The base start runs on the sorted array, so later loops over facilities visit them in ID
		// order.
		super.stageStart();
		SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
		setGamePt();
		
		//extra money at the start of the first day
		if(mDay == 1 && stageTime < 0.1){
			setMoney(mMoney+400);
		}
	}
	
	@Override
	public void stageEnd(){
		int i;
		PrettyFacilityUser facilityUser;
		// The loop runs from the end, so if disappear removes the customer from
		// mFacilityUserArray, the lower indices still to be visited are unaffected.
		for (i = mFacilityUserArray.size() - 1; i >= 0; i--) {
			facilityUser = mFacilityUserArray.elementAt(i);

			facilityUser.disappear();
		}
		
		PrettyFacility facility;
		for (i = 0; i < mFacilityArray.size(); i++) {
			facility = mFacilityArray.elementAt(i);

			// Each facility is forced idle: service finished, user list cleared, state available,
			// and any queue emptied. This leaves nothing running into the result screen.
			facility.finishServingFacilityUser();
			facility.getFacilityUserArray().clear();
			facility.setFacilityState(FACILITY_STATE.FACILITY_AVAILABLE);
			
			if (facility.getFacilityUserQueueAble()) {
				facility.getFacilityUserQueueArray().clear();				
			}
		}

		if (isUsingConsumableItem)
		{
			PrettyConsumableItemController.sharedManager().stopAndRemoveAllEvent();
			Log.i("conStage","stopAndRemoveAllEvent");
		}	
		
		// The VIP flag is cleared before the result view, and both banners are removed whichever
		// day it was.
		mIsVIPDay = false;
		if(VIPbanner != null)
		VIPbanner.remove();
		
		if(WOWbanner != null)
		WOWbanner.remove();
		
		// The state changes to STAGE_RESULT before displayResult, so further ticks no longer match
		// either case in updateUserInfo.
		stageState = STAGE_STATE.STAGE_RESULT;		
		displayResult();
		
		DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
		int EquipPurchased = 0;
		
		if(curProfile != null && curProfile.dict().getData(TotalPurchaseEquipmentKey) != null){
			EquipPurchased = ((NSNumber)curProfile.dict().getData(TotalPurchaseEquipmentKey)).intValue();
		}
		
		int StaffCount = 0;
		for(i = 0; i < mStaffArray.size(); i++)
		{
			PrettyStaff tStaff = mStaffArray.elementAt(i);
			if(tStaff != null && tStaff.getLevel() >= 1){
				StaffCount++;
			}
		}
		
		if(curProfile != null){
			int total_customer_count = (curProfile.dict().getData(TotalCustomersKey) != null ? 
					((NSNumber)curProfile.dict().getData(TotalCustomersKey)).intValue() : 0);
			int total_money_earned = (curProfile.dict().getData(TotalMoneyKey) != null ? 
					((NSNumber)curProfile.dict().getData(TotalMoneyKey)).intValue() : 0);
			
			total_money_earned += todayMoney;
			// Only customers who finished all service are counted: normal plus perfect. Wasted
			// customers are left out of the lifetime total.
			total_customer_count += (todayNormalFacilityUser + todayPerfectFacilityUser);
			
			if(total_customer_count >= 5)
		    	RootActivity.actionComplete("ppa_customer_5");
			
			curProfile.dict().setObject(new NSNumber(total_money_earned), TotalMoneyKey);
		    curProfile.dict().setObject(new NSNumber(total_customer_count), TotalCustomersKey);
		    DCProfileManager.sharedManager().saveAllProfiles();
		}
		
		// A perfect day means no normal and no wasted customers. With a percentage of 10 and
		// todayMoney 250, the bonus is round(25.0) = 25. addBonusMoney and addBonusScore here
		// return 0 without changing anything, so only the today totals grow.
		if(todayNormalFacilityUser + todayWastedFacilityUser == 0)
		{
			int bonus = Math.round(todayMoney * PrettyManager.PERFECT_DAY_BONUS_PERCENTAGE / 100.0f);
			addBonusMoney(bonus);
			todayMoney += bonus;
			bonus = Math.round(todayScore * PrettyManager.PERFECT_DAY_BONUS_PERCENTAGE / 100.0f);
			addBonusScore(bonus);
			todayScore += bonus;
		}
	}	
	
	@Override
	public void updateUserInfo(Object sender, NSDictionary userInfo)	{
		
		
		// While an animation plays, the whole tick is skipped, so stageTime does not advance
		// either.
		if (isPlayingAnimation) return;
		
		float deltaTime = ((NSNumber)userInfo.objectForKey(DELTA_TIME_KEY)).floatValue();

		switch (stageState) {
		case STAGE_STARTED:
			stageTime += deltaTime;
	    	if (DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_BGNIGHT) != null) //day night override
	    	{
	    		DCSprite bgNight = (DCSprite) DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_BGNIGHT);

	    		// Night fades in along a fourth-power curve: opacity = 255 · (t / L)^4. With L =
	    		// 120, t = 60 gives 15, t = 108 gives about 167, and t = L gives 255, so most
	    		// darkening happens near closing.
	    		bgNight.setOpacity((int) ( (255 / Math.pow(this.getDayLengthValue(), 4)) * Math.pow(stageTime, 4)) );
	    	}
			
			updateStageObjects();
				
			if (stageViewController != null) 
			{
				stageViewController.setTime(stageTime);
			}			
				this.setTime(stageTime);
				
				// Reaching the day length switches to ending. No generators run on that tick, and
				// the day-end sound plays once because the state has already changed.
				if (stageTime >= this.getDayLengthValue()) {
					stageState = STAGE_STATE.STAGE_ENDING;
					if(checkIsVIPDay(mDay))
					 VIPBannerDisappear();
					else if(checkIsWOWDay(mDay))
					 WOWBannerDisappear();
					SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
					SoundEngine.sharedManager().playSoundEffect("dayEnd.ogg"); 
				}	
				else {
					// Customers are spawned and consumable items updated only before closing time.
					updateGenerators();

					if (isUsingConsumableItem)
					{
						PrettyConsumableItemController.sharedManager().update(stageTime);
					}					
				}

			break;
			
		case STAGE_ENDING:

			// During ending, time keeps running, objects keep moving and only generators flagged
			// to ignore day end still spawn. The stage ends on the first tick where isStageEndable
			// holds.
			stageTime += deltaTime;			
			updateStageObjects();
			
			if (stageViewController != null) 
			{
				stageViewController.setTime(stageTime);
			}				
				this.setTime(stageTime);
				
				updateGenerators();
				
				if (isUsingConsumableItem)
				{
					PrettyConsumableItemController.sharedManager().update(stageTime);
				}					

				if (isStageEndable()) {										
					stageEnd();
				}

			break;

		}
	}
	@Override
	public void handleUpdateFacilityUser(PrettyFacilityUser facilityUser)
	{
		// Customers waiting for a facility that summons users automatically are sent on each tick,
		// without a drag.
		if ((facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY || 
				facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY ) && facilityUser.isCharacter() ) {
			
			PrettyFacility facility = findFacilityByDNAID(facilityUser.getNextFacilityDNAID());		
			
			if ((facility != null) && facility.getAutoSummonUser()) {
				facilityUserTrytoWalkToNextFacility(facilityUser);	
			}
		}
	
		if(facilityUser.isCharacter())
		{
			// The anchor y is chosen by the customer's unit row band, so sprites line up with each
			// floor. For example, y = 40 falls in the 37–45 band and gets 0.23. Only an exact x of
			// 3.0 gets the 0.4411 anchor x.
			float cusUnitPosX = GameUnit.unitFromPixel(facilityUser.sprite().getPosition()).x;
			float cusUnitPosY = GameUnit.unitFromPixel(facilityUser.sprite().getPosition()).y;	
			float m = 3.0f;
			
			if(cusUnitPosY >= 45.0f)
			{
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f, 0.37f));			
				// In the top band, right-facing customers left of x 27 are half-transparent.
				if(facilityUser.getCurDirectionName() == "RIGHT")
				{
					if(cusUnitPosX < 27.0f)
						facilityUser.sprite().setOpacity(150);
					else
						facilityUser.sprite().setOpacity(255);
				}
				
			}
			else
			if(cusUnitPosY >= 37.0f)			
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.23f));									
			else
			if(cusUnitPosY >= 28.0f)
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.27f));
			else
			if(cusUnitPosY >= 19.0f)
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.3f));
			else
			if(cusUnitPosY >= 10.0f)
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.34f));
			else
				facilityUser.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.27f));
		}
		// On day 1 the state timer is raised to at least stageTime. On WOW days it is scaled by
		// the WOW factor and capped at stageTime. Other days keep the base timer.
		if(mDay == 1)
		facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime));
		
		else if(checkIsWOWDay(mDay))
		{
			facilityUser.setStateTimer(Math.min(stageTime, 
					(facilityUser.getStateTimer()*FruitPrettyManager.WOW_v2_CUSTOMER_maxWaitTime_xx)));
		}
	}
	
	@Override
	public void handleUpdateStaff(PrettyStaff staff){
		// Staff use the same row bands and anchors as customers, so both line up identically.
		float cusUnitPosX = GameUnit.unitFromPixel(staff.sprite().getPosition()).x;
		float cusUnitPosY = GameUnit.unitFromPixel(staff.sprite().getPosition()).y;	
		float m = 3.0f;
		
		if(cusUnitPosY >= 45.0f)			
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f, 0.37f));									
		else
		if(cusUnitPosY >= 37.0f)			
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.23f));
		else
		if(cusUnitPosY >= 28.0f)
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.27f));
		else
		if(cusUnitPosY >= 19.0f)
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.3f));
		else
		if(cusUnitPosY >= 10.0f)
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.34f));
		else
			staff.sprite().setAnchorPoint(CGPoint.make(cusUnitPosX == m? 0.4411f : 0.5f,0.27f));
		// Staff with DNA 6 who are free are attached to the facility with DNA 2 on every update.
		// If customers are there already, service starts immediately.
		if(staff.getDnaID() == 6 && staff.getStaffState() == STAFF_STATE.STAFF_AVAILABLE ){
			PrettyFacility tFacility = findFacilityByDNAID(2);
			if(tFacility != null){
				tFacility.setStaff(staff);
				if(tFacility.getFacilityUserArray().size() > 0){
					facilityTryToStartService(tFacility);
				}
			}
			
		}
	}
	
	@Override
	public PrettyObject createMusicNote() {
		PrettyObject musicNote = new PrettyObject();
		 // nextInt(100) > 50 holds for 49 of the 100 values, so the first dot image is used
		 // slightly less than half the time.
		 if(new Random().nextInt(100)>50){
			 musicNote.initSpriteWithFile("music_dot01.png");
		 }
		 else{
			 musicNote.initSpriteWithFile("music_dot02.png");
		 }
		// Math.round(Math.random()) is 0 or 1, so the note starts at the right edge at half height
		// or one pixel above it.
		musicNote.sprite().setPosition(CGPoint.make(GameUnit.getDeviceScreenSize().width, GameUnit.getDeviceScreenSize().height/2+ Math.round(Math.random())%Math.round(GameUnit.getDeviceScreenSize().height/4)));
	    musicNote.sprite().setRotation(-30);
	    musicNote.sprite().setUserInteractionEnabled(false);
		// The note drifts to x = −20 over 4 s. Meanwhile it fades to 128 in 0.5 s, holds 3 s,
		// fades out in 0.5 s, and sways ±60° four times (4.8 s).
		CCSequence action3 = CCSequence.actions(CCRotateBy.action(0.6f, 60), CCRotateBy.action(0.6f, -60));
		CCSequence action2 = CCSequence.actions(CCDelayTime.action(3.0f),CCFadeTo.action(0.5f, 0));		
    	CCSequence action1 = CCSequence.actions(CCFadeTo.action(0.5f, 128),action2);
    	CCSpawn action0 = CCSpawn.actions(action1, CCRepeat.action(action3, 4));
    	musicNote.sprite().runAction(CCSpawn.actions(
		 CCMoveTo.action(4.0f, CGPoint.make(-20, musicNote.sprite().getPosition().y)),action0));
		return musicNote;
	}
	
	@Override
	public void updateGenerators()
	{
		PrettyFacilityUser facilityUser = null;
		PrettyFacility facility = null;
		
		for (PrettyFacilityUserGenerator generator: mFacilityUserGeneratorArray ) {				
			// During ending, generators without ignoreDayEnd are skipped.
			if ( stageState == STAGE_STATE.STAGE_ENDING && !generator.getIgnoreDayEnd()) {
				continue;
			}
			
			// Each generator decides from time, score and the current customer count whether it
			// may spawn this tick.
			if (!generator.canGenerateFacilityUser(stageTime, mScore, mFacilityUserArray.size())) {
				continue;
			}			
		
			int User = -1;	
			
			// On VIP days the generator's VIP draw is used directly, without the daily VIP cap.
			if(mIsVIPDay)
			{
				User = generator.generateVIPFacilityUser(stageTime);
			}
			else
			{

				// On other days the draw repeats. A VIP under today's cap is counted and kept; a
				// VIP over the cap, or a −1 draw, is discarded and drawn again.
				while(User == -1)
				{		
					User = generator.generateFacilityUser(stageTime);
				
						NSNumber num = (NSNumber) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(
								String.format("DNADict/%d/isVIP", User));				
						
						if(num != null && num.boolValue())
						{					
							if(todayVIPFacilityUser < PrettyManager.sharedManager().getMaxVipPerDay())
							{
								todayVIPFacilityUser++;
							}							
							else 
								{									
									User = -1;									
								}
						}					
				}					
			}

			
			// A negative result ends the loop, so later generators get no turn this tick.
			if(User >= 0)
			{
				// A generator with no entry facility ID or DNA ID places the customer at its entry
				// coordinate. Otherwise the customer starts inside the facility, provided it has
				// spare capacity.
				if ((generator.getEnterFacilityID() == 0) && (generator.getEnterFacilityDNAID() == 0)) {
					
					facilityUser = addFacilityUser(User, generator.getEnterCoordinate());					
					
					if (facilityUser != null) {
						 facilityUser.sprite().setPosition(GameUnit.pixelFromUnit(generator.getEnterCoordinate()));

						 facilityUserPrepareForNextFacility(facilityUser);
					}
					else {
						// A failed spawn returns from the whole method, skipping the remaining
						// generators for this tick.
						System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d", User));

						return;
					}
				}
				else {
					if (generator.getEnterFacilityID() > 0) {
						facility = findFacilityByID(generator.getEnterFacilityID());
					}
					else if (generator.getEnterFacilityDNAID() > 0) {
						facility = findFacilityByDNAID(generator.getEnterFacilityDNAID());
					}

					if ((facility != null) && (facility.getMaxUserCount() > facility.getFacilityUserArray().size())) {
						
						facilityUser = addFacilityUser(User, CGPoint.make(0, 0));
						
						if (facilityUser != null) {
							facilityUserEnterFacility(facilityUser, facility);
						}
						else {
							System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d", User));

							return;	
						}
					}
				}
			}
			else
			{
				break;
			}

			// The wildcard flag is applied to whichever customer facilityUser last refers to.
			if (isWildCardActive && facilityUser != null) {
				facilityUser.isWildCard = true;
			}					
		}	
	}

	@Override
	public void pauseGameWithAnimation(boolean animated)
	{
		// Pausing only applies while the day is running. Each call replaces any earlier pause
		// view.
		if (stageState == STAGE_STATE.STAGE_STARTED || stageState == STAGE_STATE.STAGE_ENDING) {
			mBPause = true;

			if(pauseView != null)pauseView.removeView();
			pauseView = (FruitCCStagePauseView) AutoClass.newInstance("com.dalmevia.pixelmall.FruitCCStagePauseView");
			pauseView.setStageViewController(stageViewController);
			pauseView.showView();
		}
	}
	@Override
	public void resumeGame()
	{
		super.resumeGame();
		// The base resume runs first, then the menu bar's touch is turned back on.
		topMenuBar.setIsTouchEnabled(true);
	}
	@Override
	public void quitGame()
	{		
		// If a tips, WOW or VIP popup is open, quitting acts as that popup's yes button instead of
		// leaving the stage.
		FruitStageViewController FSVC = (FruitStageViewController)stageViewController;
		if(FSVC.iTIPSPopUpView != null)
		{
			FSVC.TIPSPopUpYesOnClick();
		}
		else if(FSVC.iWOWPopUpView != null)
		{
			FSVC.WOWPopUpYesOnClick();
		}
		else if(FSVC.mVIPPopUpView != null)
		{
			FSVC.VIPPopUpYesOnClick();
		}
		else
		{
			SoundEngine.sharedManager().playSoundEffect("click.ogg");
			
			if (isUsingConsumableItem)
				{
					PrettyConsumableItemController.sharedManager().stopAndRemoveAllEvent();
					PrettyConsumableItemController.releaseManager();			
				}
	
				
				// Listeners are removed before saving and dismissing, so no notification or signal
				// reaches this stage once it is gone.
				NSNotificationCenter.defaultCenter().removeObserver(this);
				removeAllSignal();
			
				saveStageAllDataToProfile();
			
			if (stageViewController != null)
			{
				stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE); 
			}
		}
	}

	/*update money/score/level/ time display*/
	@Override
	public int addMoney(int pMoney)
	{
	    // The label shows the absolute change with a K or M suffix, and the sign picks the up or
	    // down style. 3000 → "3K", 2500 → "2.5K", 1200000 → "1.2M", −400 → "400" down. Zero shows
	    // nothing but still reaches the base class.
	    if (pMoney != 0) {
		    int absMoney = Math.abs(pMoney);
		    String moneyLabel = String.format("%d", absMoney);
		    
		    if (absMoney >= 1000000) {
		    	if ((absMoney % 1000000) == 0) {
		    		moneyLabel = String.format("%dM", absMoney / 1000000);
		    	}
		    	else {
		    		moneyLabel = String.format("%.1fM", (float)absMoney / 1000000.0f);
		    	}
		    }
		    else if (absMoney >= 1000) {
		    	if ((absMoney % 1000) == 0) {
		    		moneyLabel = String.format("%dK", absMoney / 1000);
		    	}
		    	else {
		    		moneyLabel = String.format("%.1fK", (float)absMoney / 1000.0f);
		    	}
		    }
		    
		    topMenuBar.showChangeMoney(moneyLabel, pMoney > 0 ? CHANGE_STYLE.CHANGE_STYLE_UP : CHANGE_STYLE.CHANGE_STYLE_DOWN);
	    }
		
		return super.addMoney(pMoney);
	}
	@Override
	public int addBonusMoney(int pMoney)
	{
		// Does nothing and returns 0, so bonus money is neither animated nor added through this
		// path.
		return 0;
	}
	@Override	
	public float addScore(float pScore)
	{
	    if (pScore != 0) {
		    float absScore = Math.abs(pScore);
		    // Score labels always carry one decimal, so 2000 → "2.0K" where money would show "2K".
		    String scoreLabel = String.format("%.1f", absScore);
		    
		    if (absScore >= 1000000) {
		    	scoreLabel = String.format("%.1fM", absScore / 1000000.0f);
		    }
		    else if (absScore >= 1000) {
		    	scoreLabel = String.format("%.1fK", absScore / 1000.0f);
		    }
		    
		    topMenuBar.showChangeScore(scoreLabel, pScore > 0 ? CHANGE_STYLE.CHANGE_STYLE_UP : CHANGE_STYLE.CHANGE_STYLE_DOWN);
	    }
		
		return super.addScore(pScore);
	}
	@Override	
	public float addBonusScore(float pScore)
	{
		// Like addBonusMoney, this adds nothing and returns 0.
		return 0;
	}
	@Override	
	public int setLevel(int pLevel)
	{
		// The level is stored as given, with no check against getMaxLevel.
		mLevel = pLevel;
		if (topMenuBar != null) {
			topMenuBar.setLevelDisplay(String.format("%d", mLevel));			
		}
		return mLevel;
	}
	@Override
	public float setTime(float time)
	{
		// Maps stage time onto the shop clock. If START were 9, END 21 and the day length 120,
		// time 75 gives 75 / 120 · 12 = 7.5, so hour 16 and minute 30, shown as "16:30".
		float duration = time / this.getDayLengthValue();
		
		duration *= (float)(FruitGameSetting.WORKINGHOUR_END - FruitGameSetting.WORKINGHOUR_START);
		int hour = FruitGameSetting.WORKINGHOUR_START + (int)(duration);		
		int minute = (int)((duration - (hour - FruitGameSetting.WORKINGHOUR_START)) * 60);
		
		String hourStr = hour < 10? "0"+Integer.toString(hour):Integer.toString(hour);
		String minuteStr = minute < 10? "0"+Integer.toString(minute):Integer.toString(minute);
		
		if (topMenuBar != null) {
			// Once stageTime, not the time argument, reaches the day length, the shop-closed
			// string replaces the clock.
			if (stageTime >= this.getDayLengthValue()) {
				topMenuBar.setTimeDisplay(GameSetting.getContext().getString(R.string.stage_ui_shop_closed));
			}
			else {
				topMenuBar.setTimeDisplay(hourStr+":"+minuteStr);
			}
		}
		
		return time;
	}

	@Override
	public void summonStaffToFacility(PrettyStaff staff, PrettyFacility facility)
	{
		CGPoint destUnit = GameUnit.unitFromPixel(facility.getStaffPos());
		CGPoint startUnit = GameUnit.unitFromPixel(staff.sprite().getPosition());
		
		// Positions are converted to grid units, the path is found on the staff map, and the
		// waypoints are converted back to pixels.
		Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(mStaffMap, startUnit, destUnit);
		
		staff.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
		
		staff.gotoFacility(facility);
		
		//determine signal
		if (destUnit.x == startUnit.x && destUnit.y == startUnit.y) {
			staffReachedDestination(staff);
		}
		else {
			Class<?>[] params = new Class[1];
			params[0] = PrettyStaff.class;
			
			try {
				// The reflected method must stay public with one PrettyStaff parameter. If it is
				// missing, the staff walks but nothing reacts on arrival.
				staff.reachDestSignal().addListener(this, getClass().getMethod("staffReachedDestination", params));
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override	
	public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser facilityUser)
	{
		// A target exists only if findAvailableFacilityByDNAID finds a facility with the next DNA
		// ID. With none, the customer stays put and false is returned.
		PrettyFacility facility = findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID());
		
		if (facility != null) {
			// The current facility is released as soon as a target exists, before the queue and
			// capacity checks below.
			if (facilityUser.getFacility() != null) {
				facilityUser.getFacility().facilityUserLeft(facilityUser);
			}
            
			if (facility.getFacilityUserQueueAble()) {
				// A non-empty queue is joined even if the facility could take the customer, so
				// newcomers do not pass those already waiting.
				if (facility.getFacilityUserQueueArray().size() > 0) {
					facilityUserWalkToNextFacilityQueue(facilityUser);
					return true;
				}
			}
			
			if (facility.canFacilityUserEnter(facilityUser)) {
				facilityUserWalkToNextFacility(facilityUser);
				return true;
			}
			else {
				if (facility.getFacilityUserQueueAble()) {											
					facilityUserWalkToNextFacilityQueue(facilityUser);
					return true;
				}
			}			
		}		
		return false;
	}

	@Override	
	public void facilityUserWalkToFacility(PrettyFacilityUser facilityUser, PrettyFacility facility)
	{		
		facilityUser.hideBubble();
		
		if (facilityUser.isCharacter()) {
			if ((facility != null) && facility.getAutoSummonUser())	{
				// Earlier arrival listeners are removed so only the facility arrival below fires,
				// and forceStop drops the old path before new waypoints are added.
				facilityUser.reachDestSignal().removeListener(this);
				
				facilityUser.forceStop();
				
				Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map,			
																														 GameUnit.unitFromPixel(facilityUser.sprite().getPosition()),
																														 GameUnit.unitFromPixel(facility.getFacilityUserPos()));
				
				facilityUser.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
				facilityUser.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_GOING_TO_FACILITY);	
				
				// The facility is told the customer is coming before the walk callback is
				// attached.
				facility.facilityUserComing(facilityUser, stageTime);

				Class<?>[] params = new Class[1];
				params[0] = PrettyFacilityUser.class;

				try {
					facilityUser.reachDestSignal().addListener(this, getClass().getMethod("facilityUserArrivedFacility", params));
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				
				if (facilityUser.getPet() != null) {
					facilityUser.getPet().forceStop();

					// The pet walks to the facility's starting position plus the pet offset, not
					// to the customer's spot.
					waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map,
							GameUnit.unitFromPixel(facilityUser.getPet().sprite().getPosition()),
							GameUnit.unitFromPixel(CGPoint.ccpAdd(GameUnit.pixelFromUnit(facility.getStartingPosition()), facility.getFacilityUserPetPosOffset())));

					facilityUser.getPet().addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
				}				
			}					
		}	
		
	}	
	@Override	
	public void facilityUserWalkToNextFacility(PrettyFacilityUser facilityUser)
	{
		// Leaving the outdoor waiting list before walking keeps the customer out of it once it has
		// a target.
		mWaitingOutdoorArray.remove(facilityUser);
	    facilityUserWalkToFacility(facilityUser, findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));		
	}
	
	@Override	
	public void facilityUserArrivedFacility(PrettyFacilityUser facilityUser)
	{
		// Touch was disabled at spawn and is enabled again once the customer reaches a facility.
		facilityUser.sprite().setUserInteractionEnabled(true);
		super.facilityUserArrivedFacility(facilityUser);
	}
	
	@Override	
	public void facilityUserWalkToFacilityQueue(PrettyFacilityUser facilityUser, PrettyFacility facility)
	{		
		if (facilityUser.isCharacter()) {
			if ((facility != null) && facility.getAutoSummonUser()) {
				facilityUser.reachDestSignal().removeListener(this);
				
				facilityUser.forceStop();
				
				// The queue slot comes from the current queue length, computed before
				// facilityUserQueueing adds this customer. With two already queued, the customer
				// walks to slot 2.
				CGPoint endpoint = FruitPrettyManager.mapFacilityUserQuesPosFromOrder(facility.getFacilityUserQueueArray().size());
				Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map,
																		GameUnit.unitFromPixel(facilityUser.sprite().getPosition()), 
																 		endpoint);				
				facilityUser.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
				facilityUser.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_GOING_TO_FACILITY_QUEUE);	
				
				facility.facilityUserQueueing(facilityUser, stageTime);

				Class<?>[] params = new Class[1];
				params[0] = PrettyFacilityUser.class;

				try {
					facilityUser.reachDestSignal().addListener(this, getClass().getMethod("facilityUserArrivedFacilityQueue", params));
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
				if (facilityUser.getPet() != null) {
					facilityUser.getPet().forceStop();
					
					// The pet's queue spot is the facility start plus the pet queue position and
					// one gap per queued customer, for example pos + 2 · gap with two waiting.
					endpoint = CGPoint.ccpAdd(GameUnit.pixelFromUnit(facility.getStartingPosition()),GameUnit.relativePixelFromUnit(
							CGPoint.make(
									facility.getFacilityUserPetQueuePos().x + facility.getFacilityuserPetQueueGap().x * facility.getFacilityUserQueueArray().size(), 
									facility.getFacilityUserPetQueuePos().y + facility.getFacilityuserPetQueueGap().y * facility.getFacilityUserQueueArray().size()
									)
							));
					
					waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map,
					GameUnit.unitFromPixel(facilityUser.getPet().sprite().getPosition()), 
							GameUnit.unitFromPixel(endpoint));
					facilityUser.getPet().addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
				}					
			}		
		}	
	}
	
	@Override
	public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser facilityUser)
	{
		// The speech bubble is hidden only when the next facility has DNA ID 2.
		if (facilityUser.getNextFacilityDNAID() == 2) {facilityUser.hideBubble();}
		
	    facilityUserWalkToFacilityQueue(facilityUser, findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));		
	}
		
	@Override
	public void facilityUserExit(PrettyFacilityUser facilityUser)
	{
		if (facilityUser.getFacility() != null) {
			facilityUser.getFacility().facilityUserLeft(facilityUser);
			
			// Leaving a queueing facility moves the next waiting customer up.
			if (facilityUser.getFacility().getFacilityUserQueueAble()) {
				facilityQueueShiftNext(facilityUser.getFacility());
			}
		}
		
		// A customer being dragged is put back and the drag ended before the exit path is built
		// from its position.
		if (facilityUser.isDragging()) {
			facilityUser.restorePositionBeforeDraggingImmediate();
			facilityUser.dragEnd();
		}
		// The exit runs along the map to unit (31, 45), then straight to (33, 45), which is not
		// taken from the map. On arrival the customer's own disappear method runs.
		Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map,
																												 GameUnit.unitFromPixel(facilityUser.sprite().getPosition()),
																												 CGPoint.make(31, 45));
		
		facilityUser.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
		facilityUser.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(33, 45)));
		
		try {
			facilityUser.reachDestSignal().addListener(facilityUser, facilityUser.getClass().getMethod("disappear"));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	@Override	
	public PrettyFacility facilityUpgrade(PrettyFacility facility)
	{
		// change elevator speed
	    if (facility.getDnaID() == 10) {
    		// Speed and sprite use the level the elevator is about to reach, because the super
    		// call below does the upgrade. Level 1 selects speed 2 and "ndv_02_2.png" for
    		// obstacles with DNA ID 2.
    		FruitPrettyManager.setCurrentElevatorSpeedForLevel(facility.getLevel()+1);
	    	
    		for (PrettyObstacle obstacle : mObstacleArray) {
    	    	if (obstacle.getDnaID() == 2) {
    	    		obstacle.setSpriteWithFile(String.format("ndv_02_%d.png", facility.getLevel()+1));
    	    	}
			}
	    }
	    
		return super.facilityUpgrade(facility);
	}
	@Override
	public int getMaxLevel(){
		NSNumber maxLevel = (NSNumber) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(
				String.format("DNADict/%d/maxLevel", mDnaID));
		return maxLevel != null ? maxLevel.intValue() : 14; //default when the stage DNA has no max level
	}
	@Override
	public PrettyFacility checkSnappingFacility(PrettyFacilityUser facilityUser)
	{
		PrettyFacility closestFacility = null;
		
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.sprite() != null)
			{
				// The snap point is the facility sprite position plus its unit offset converted to
				// pixels. It must lie within the facility's snap distance of the customer.
				if (CGPoint.ccpDistance(CGPoint.ccpAdd(facility.sprite().getPosition(),
						GameUnit.relativePixelFromUnit(facility.getSnapPosOffset())), facilityUser.sprite().getPosition()) <= facility.getSnapDistance()) {
					// A facility qualifies if the customer is already in it, or if both sides
					// accept entry. Among those qualifying, the nearest wins and ties keep the
					// earlier facility.
					if ((facilityUser.getFacility() == facility) || (facility.canFacilityUserEnter(facilityUser) && facilityUser.canEnterFacility(facility))) {
						if (closestFacility == null || CGPoint.ccpDistance(CGPoint.ccpAdd(facility.sprite().getPosition(),GameUnit.relativePixelFromUnit(
								facility.getSnapPosOffset())), facilityUser.sprite().getPosition()) < CGPoint.ccpDistance(CGPoint.ccpAdd(closestFacility.sprite().getPosition(),
								GameUnit.relativePixelFromUnit(closestFacility.getSnapPosOffset())), facilityUser.sprite().getPosition())) {
							closestFacility = facility;
						}
					}
				}
			}
		}	
		
		return closestFacility;		
	}
	@Override
	public PrettyStaff findNearestStaffFromFacility(PrettyFacility facility)
	{
		PrettyStaff result = null;
		float fDistance;
		float fNearestDistance = 0.0f;
		float staffPosX,staffPosY,facilPosX,facilPosY;
			
		if (facility != null) 
		{
			// A staff member is searched for only when the facility has no staff and has a sprite.
			// Otherwise null is returned.
			if (facility.getStaff() == null && facility.sprite() != null) 
			{
				for (PrettyStaff staff : mStaffArray) 
				{
					if (staff.isAvailable() && staff.getFacility() == null && staff.canServeFacility(facility)) 
					{
						fDistance = 0.0f;
						
						/*walking distance; different floors are joined through column 3*/
						staffPosX = GameUnit.unitFromPixel(staff.sprite().getPosition()).x;
						staffPosY = GameUnit.unitFromPixel(staff.sprite().getPosition()).y;
						facilPosX = FruitPrettyManager.mapStaffPosFromID(facility.getId()).x;
						facilPosY = FruitPrettyManager.mapStaffPosFromID(facility.getId()).y;
						// Floors connect at column 3. Staff at (10, 20) to a facility spot at (15,
						// 30) scores 10 + 7 + 12 = 29. On the same row, (10, 20) to (15, 20)
						// scores 5. Ties keep the first staff found.
						if(staffPosY == facilPosY)
							fDistance = Math.abs(facilPosX - staffPosX);
						else
							fDistance = Math.abs(facilPosY - staffPosY) + Math.abs(staffPosX - 3.0f)
								      + Math.abs(facilPosX - 3.0f);
						if (result == null) {
							result = staff;
							fNearestDistance = fDistance;
						}
						else {
							if (fDistance < fNearestDistance) {
								result = staff;
								fNearestDistance = fDistance;
							}
						}
					}			
				}			
			}
		}
		
		return result;
	}
	@Override
	public void facilityOnFinishedServingFacilityUser(PrettyFacility facility){
		DCSystemProfile sysProfile;
		NSMutableDictionary statsDict;

		// Only a facility with DNA ID 2 and no system profile hands over to the superclass and
		// returns. Every other case is handled entirely here.
		if (facility.getDnaID() == 2) {
			sysProfile = DCProfileManager.sharedManager().getSystemProfile();				

			if (sysProfile != null) {
			} else {
				System.out.println("impossible sys profile = null");

				super.facilityOnFinishedServingFacilityUser(facility);
				return;
			}
			statsDict = (NSMutableDictionary) sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}

		}

		// Removing music note & reset volume
		if(facility.getSpecialFacilityType().equals("MusicPlayer")) {
			// Ending the music player clears all notes, then restores the background music volume
			// and resumes it.
			for (GameObject musicNote : mMusicNoteArray)
			{
				DCGraphicEngine.sharedManager().layer().removeChild(musicNote.sprite(), true);
			}
			mMusicNoteArray.removeAllElements();
			SoundEngine.sharedManager().setVolumeMusicTrack(FruitGameSetting.getBGMVolume());
			SoundEngine.sharedManager().resumeMusicTrack();
			Log.i("Music","music player ended");
		}

		// remove blocker
		if (facility.getSpecialFacilityType().equals("Blocker")) {
			mIsEntryBlocked = false;
			
			removeBlockerAction(facility);
		}
		
		if(hasDialogue(String.format("%s%d", "servedFacility", facility.getDnaID()))){
			showDialogue(String.format("%s%d", "servedFacility", facility.getDnaID()), "hideDialogue");
			}
			
		boolean hasQueueingFacilityUser = facility.getFacilityUserQueueAble() && facility.getFacilityUserQueueArray().size() > 0;				
		// A copy is iterated because finishing service and preparing for the next facility can
		// change the facility's own user list.
		Vector<PrettyFacilityUser> userArray = new Vector<PrettyFacilityUser>(facility.getFacilityUserArray()); // copy all facility Users to prevent error
		for (int i = 0; i < userArray.size(); i++) {
			PrettyFacilityUser facilityUser = userArray.elementAt(i);

			// Only customers actually using the service receive profit, score and experience.
			// Customers in any other state are left alone.
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE) {
				facilityUser.setProfit(facilityUser.getProfit() + facility.getServiceProfit());
				facilityUser.setScore(facilityUser.getScore() + facility.getServiceScore());
				facilityUser.finishedServiceAtFacility(facility);

				setExp(Math.round(mExp + facility.getServiceFinishedExp()));
				todayExp += Math.round(facility.getServiceFinishedExp());
				
				facilityUserPrepareForNextFacility(facilityUser);
			}
		}
		
		// Whether anyone was queueing is read before the users leave. If so, a simulated click
		// summons staff or starts the next service.
		if (hasQueueingFacilityUser) {		
			this.facilityOnClick(facility);
		}
		
		
	}
	
	@Override	
	public void facilityUserOnRemove(PrettyFacilityUser facilityUser)
	{
		mWaitingOutdoorArray.remove(facilityUser);
		super.facilityUserOnRemove(facilityUser);
	}
	
	@Override	
	public void facilityUserOnTimeout(PrettyFacilityUser facilityUser)
	{				
		SoundEngine.sharedManager().playSoundEffect("angry.ogg"); 
		super.facilityUserOnTimeout(facilityUser);
	
	}
	@Override	
	public void facilityUserOnFinishedAllService(PrettyFacilityUser facilityUser)
	{
		// The factor is 1, so only the customer's own factors scale the reward. Profit 12 with
		// money factor 1.5 gives 18, while score is not rounded.
		float factor = 1.0f;
		
		if (facilityUser.getPerfect()) {
			todayPerfectFacilityUser++;
		}
		else {
			todayNormalFacilityUser++;
		}		
		
		addMoney(Math.round(facilityUser.getProfit() * factor * facilityUser.getMoneyFactor()));
		todayMoney += Math.round(facilityUser.getProfit() * factor * facilityUser.getMoneyFactor());
		addScore(facilityUser.getScore() * factor * facilityUser.getScoreFactor());
		todayScore += facilityUser.getScore() * factor * facilityUser.getScoreFactor();
		setExp(Math.round(mExp + facilityUser.getFinishedExp()));
		todayExp += Math.round(facilityUser.getFinishedExp());
		
	    // Customers finished today are counted only at stage level 1. stageEnd also checks the
	    // lifetime total.
	    if((mLevel==1) && (todayPerfectFacilityUser+todayNormalFacilityUser>=5))
	    {
			
		RootActivity.actionComplete("ppa_customer_5");
	    }
		
		
	}
	@Override
	public void facilityUserAnimateTip(PrettyFacilityUser facilityUser, int facilityDNAID)
	{
		if (facilityUser != null && facilityUser.isTipOn()) 
		{
			// Any old tip is removed first so the added tip sprite is never attached twice.
			facilityUser.removeTip();
			if (facilityUser.getTipSprite() == null) {
				facilityUser.initTip();
			}
			
			DCGraphicEngine.sharedManager().layer().addChild(facilityUser.getTipSprite(), 9999999); //keep the tip on top
			facilityUser.getTipSprite().setOpacity(0);
			facilityUser.getTipSprite().setPosition(facilityUser.sprite().getPosition());
			
			PrettyFacility facility;
			
			// if user is waiting
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE || facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY)
			{
				// A waiting customer's tip blinks: visible 0.5 s, hidden 0.5 s, repeating.
				CCSequence a3 = CCSequence.actions(CCFadeOut.action(0f), CCDelayTime.action(0.5f));
				CCSequence a2 = CCSequence.actions(CCDelayTime.action(0.5f), a3);
				CCSequence a1 = CCSequence.actions(CCFadeIn.action(0f), a2);
				facilityUser.getTipSprite().runAction(CCRepeatForever.action(a1));
			}
			else
			{
				// If the customer is not already at a facility of the wanted DNA, the tip points
				// at the nearest available facility, or else at the nearest facility of that DNA.
				if (facilityUser.getFacility() == null || facilityUser.getFacility().getDnaID() != facilityDNAID) {
					facilityUser.getTipSprite().setOpacity(0);
					// try the nearest available facility first, then the nearest overall
					facility = findNearestAvailableFacilityForFacilityUser(facilityUser.sprite().getPosition(), facilityDNAID,facilityUser);
					if (facility == null)
						facility = findNearestFacility(facilityUser.sprite().getPosition(), facilityDNAID);
					
					if (facility != null) 
					{
						// Each 1.5 s loop re-centres the tip, shows it, waits 0.25 s, glides 0.5 s
						// to the facility's user spot, waits 0.25 s, then hides for 0.5 s.
						CCSequence a6 = CCSequence.actions(CCFadeOut.action(0f), CCDelayTime.action(0.5f));
						CCSequence a5 = CCSequence.actions(CCDelayTime.action(0.5f*0.5f), a6);
						CCSequence a4 = CCSequence.actions(CCMoveTo.action(0.5f, facility.getFacilityUserPos()), a5);
						CCSequence a3 = CCSequence.actions(CCDelayTime.action(0.5f*0.5f), a4);
						CCSequence a2 = CCSequence.actions(CCFadeIn.action(0f), a3);
						CCSequence a1 = CCSequence.actions(CCCallFunc.action(facilityUser, "centerTip"), a2);
						facilityUser.getTipSprite().runAction(CCRepeatForever.action(a1));
					}
				}
			}
		}
	}
    
	@Override
	public void purchaseOKCallBack()
	{  
		int requireMoney, requiredGamePoint;

		// buy obstacle (equipment)
		if (selectedObject instanceof PrettyObstacle) {
			
			PrettyObstacle obstacle = (PrettyObstacle) selectedObject;			
			NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(
					String.format("DNADict/%d", obstacle.getUpgradeToFacilityDNAID()));
			
			// An obstacle's price is level 1 of the facility it turns into.
			requireMoney = dnaDict.getNSNumber("level/1/upgrade/money").intValue();
			requiredGamePoint = dnaDict.getNSNumber("level/1/upgrade/gamePoint").intValue();
			
			// Both money and game points must cover the price. Otherwise the method returns and
			// selectedObject stays set.
			if ((mMoney >= requireMoney) && (GamePointManager.sharedManager().gamePoint() >= requiredGamePoint)) {
				if (requireMoney > 0) {
					addMoney(requireMoney * -1);
				}
				
				if (requiredGamePoint > 0) {
					GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);	
					setGamePt();
				}	
				
				// The obstacle is replaced by its facility, which then shows its own upgrade
				// marker for the next purchase.
				obstacleUpgradeToFacility((PrettyObstacle)selectedObject).showFacilityUpgrade();				
				
				DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
				
				if(curProfile.dict() != null)
				{
					int totalEquipmentPurchased = 0;			
					if(curProfile.dict().getData(TotalPurchaseEquipmentKey) != null){
						totalEquipmentPurchased = ((NSNumber)curProfile.dict().getData(TotalPurchaseEquipmentKey)).intValue();
					}
					totalEquipmentPurchased++;
				
				    // The purchase counter grows only when the equipment is bought.
				    curProfile.dict().setObject(new NSNumber(totalEquipmentPurchased), TotalPurchaseEquipmentKey);
				    DCProfileManager.sharedManager().saveAllProfiles();
				}
			}
			else {
				return;
			}
		} 
		// upgrade facility
		else if (selectedObject instanceof PrettyFacility) {
			PrettyFacility facility = (PrettyFacility) selectedObject;
			
			requireMoney = Math.round(facility.getUpgradeMoney());
			requiredGamePoint = Math.round(facility.getUpgradeGamePoint());
			
			// Facility and staff upgrades use the object's own rounded prices and the same
			// all-or-nothing check.
			if ((mMoney >= requireMoney) && (GamePointManager.sharedManager().gamePoint() >= requiredGamePoint)) {
				if (requireMoney > 0) {
					addMoney(requireMoney * -1);
				}
				
				if (requiredGamePoint > 0) {
					GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);
					setGamePt();
				}
				
				facilityUpgrade((PrettyFacility)selectedObject).showFacilityUpgrade();				
			}
			else {
				return;
			}
		} 
		// upgrade staff
		else if (selectedObject instanceof PrettyStaff) 
		{
			PrettyStaff staff = (PrettyStaff) selectedObject;
			
			requireMoney = Math.round(staff.getUpgradeMoney());
			requiredGamePoint = Math.round(staff.getUpgradeGamePoint());
			
			if ((mMoney >= requireMoney) && (GamePointManager.sharedManager().gamePoint() >= requiredGamePoint)) {
				if (requireMoney > 0) {
					addMoney(requireMoney * -1);
				}
				
				if (requiredGamePoint > 0) {
					GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);
					setGamePt();
				}				
				
				staffUpgrade((PrettyStaff)selectedObject).showUpgrade();
			}
			else {
				return;
			}
		}
		
		// The selection is cleared only after a purchase succeeds.
		selectedObject = null;		
	}
	
	@Override
	public void obstacleOnClick(PrettyObstacle obstacle){
		// Obstacles react only during preparation and only while they are showing a purchase.
		if (stageState == STAGE_STATE.STAGE_PREPARE && obstacle != null) {
				switch (obstacle.getObstacleState())
				{
				case OBSTACLE_SHOWING_FACILITY_UPGRADE:
					
					selectedObject = obstacle;
					
					NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(
								String.format("DNADict/%d", obstacle.getUpgradeToFacilityDNAID()));
					
								String frontPartForStage = (String)dnaDict.getData("level/1/pic");
								// The obstacle with ID 21 uses the fixed front part "Pic_Music01"
								// in place of the DNA picture name.
								if(obstacle.getId() == 21){
									frontPartForStage = "Pic_Music01";
								}
								String endPartForStage = FruitPrettyManager.getEndPartImgOfFacility(obstacle.getUpgradeToFacilityDNAID() , obstacle.getId());
								String imgNameForStage = FruitPrettyManager.getImgOfFacility(frontPartForStage, endPartForStage); 								
								if(purchaseView != null)purchaseView.removeView();
								purchaseView = (FruitCCStagePurchaseView) AutoClass.newInstance("com.dalmevia.pixelmall.FruitCCStagePurchaseView");
								purchaseView.setStageViewController(stageViewController);
								purchaseView.withDimBackGroundShown(true);
								// The title uses level 1 data throughout, matching what
								// purchaseOKCallBack charges.
								purchaseView.setPurchaseViewTitle("Purchase", imgNameForStage, 
										String.format("%s Lv1", dnaDict.getData("name")), 
										(String)dnaDict.getData("level/1/upgrade/desc"), 
										dnaDict.getNSNumber("level/1/upgrade/money").intValue(), 
										dnaDict.getNSNumber("level/1/upgrade/gamePoint").intValue());
								purchaseView.showView();				
					break;

				default:						
					break;
			}					
		}
	}	
	@Override
	public void facilityOnClick(PrettyFacility facility){

		if (DCGraphicEngine.sharedManager().isPausing()) return;
		
		//music player 
		if(facility.getSpecialFacilityType().equals("MusicPlayer")){
			// The music player starts only when available, outside preparation, and with uses
			// left. Each start uses one play, pauses the music and starts the note timer.
			if( facility.getFacilityState() == FACILITY_STATE.FACILITY_AVAILABLE &&
				stageState != STAGE_STATE.STAGE_PREPARE && facility.getMaxUserCount() > 0){
				mMusicNoteTimer = stageTime;
		    	facility.startServingFacilityUser(stageTime);
				SoundEngine.sharedManager().pauseMusicTrack();
				SoundEngine.sharedManager().playSoundEffect("musicBox.ogg");
				Log.i("Music","start Music Player");
				UsedMusicPlayer = true;
				facility.setMaxUserCount(facility.getMaxUserCount()-1);
				mMusicPlayerUsedCount++;
				
				if (facility.sprite().getChildByTag(1) != null) {
					CCLabel MusicPlayerCount = (CCLabel) facility.sprite().getChildByTag(1);
					MusicPlayerCount.setString(String.format("%01d", facility.getMaxUserCount()));
				}
			}
		}
		
		//blocker
		if(facility.getSpecialFacilityType().equals("Blocker")){ //toggle the blocker on or off
			if(stageState != STAGE_STATE.STAGE_PREPARE){
				// A click blocks entry and uses one charge if any remain. Any other click removes
				// the block, including when charges run out while already blocked.
				if(!mIsEntryBlocked && facility.getMaxUserCount() > 0){
					mIsEntryBlocked = true;

					startBlockerAction(facility);
					
					facility.setMaxUserCount(facility.getMaxUserCount()-1);
					mBlockerUsedCount++;
				}else{
					removeBlockerAction(facility);

					mIsEntryBlocked = false;
				}
			}
		}
		
		// A facility showing an upgrade opens the purchase view. Otherwise, outside preparation,
		// the click summons staff or starts service.
		if (facility.getFacilityState() == FACILITY_STATE.FACILITY_SHOWING_UPGRADE) {			
			selectedObject = facility;
			if(purchaseView != null)purchaseView.removeView();
			purchaseView 	 = (FruitCCStagePurchaseView) AutoClass.newInstance("com.dalmevia.pixelmall.FruitCCStagePurchaseView");
			purchaseView.setStageViewController(stageViewController);
			purchaseView.withDimBackGroundShown(true);
			// The next level is shown, so a facility at level 2 is offered as "Lv3".
			purchaseView.setPurchaseViewTitle("Upgrade", facility.getUpgradePic(),
                           String.format("%s Lv%d", facility.getName(), Math.max(facility.getLevel()+1, 1)), //level up
                           facility.getUpgradeDesc(),
                           Math.round(facility.getUpgradeMoney()), 
			               Math.round(facility.getUpgradeGamePoint()));
			
			purchaseView.showView();
		}
		else {
			if (stageState != STAGE_STATE.STAGE_PREPARE)
			{
				if ( facility.getRequireStaffToServe())	{
					// Staff are sent only when none is assigned. The first customer, if waiting,
					// is told service is coming.
					if ( facility.getStaff() == null ) {
						PrettyStaff staff = findNearestStaffFromFacility(facility);
						if ( staff != null ) {
							SoundEngine.sharedManager().playSoundEffect("bubble.wav"); 
							summonStaffToFacility(staff, facility);	
														
							if ( facility.getFacilityUserArray().size() > 0) {
								PrettyFacilityUser User = facility.getFacilityUserArray().elementAt(0);
								
								if (User.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE || User.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY ){								
									User.serviceComing();
								}
							}
						}
					}
				}

				else {
					facilityTryToStartService(facility);
				}
			}					
		}
	}	
	@Override
	public void staffOnClick(PrettyStaff staff){
		// Click on staff
		if (DCGraphicEngine.sharedManager().isPausing()) return;
		
		if (staff.getStaffState() == STAFF_STATE.STAFF_SHOWING_UPGRADE) {
			selectedObject = staff;
			if(purchaseView != null)purchaseView.removeView();
			purchaseView 	 = (FruitCCStagePurchaseView) AutoClass.newInstance("com.dalmevia.pixelmall.FruitCCStagePurchaseView");
			purchaseView.setStageViewController(stageViewController);
			purchaseView.withDimBackGroundShown(true);
			// Level 0 staff are offered for hire. Unlike facilities, the level shown is max(level,
			// 1), so a level 2 staff member shows "Lv2".
			purchaseView.setPurchaseViewTitle(staff.getLevel() != 0?"Upgrade" : "Hire", staff.getUpgradePic(),
			                           String.format("%s Lv%d", staff.getName(), Math.max(staff.getLevel(), 1)), //level up
			                           staff.getUpgradeDesc(),
			                           Math.round(staff.getUpgradeMoney()), 
				                       Math.round(staff.getUpgradeGamePoint()));
			
			purchaseView.showView();
		}		

	}
	
	@Override
	public void facilityUserOnDrag(PrettyFacilityUser facilityUser)
	{
		if (DCGraphicEngine.sharedManager().isPausing()) return;
		
		if (facilityUser != null) {
			// Only customers waiting for their next facility can be dragged. Those heading to a
			// facility that summons automatically have their drag ended at once.
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY || facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY) {				
				PrettyFacility facility = findFacilityByDNAID(facilityUser.getNextFacilityDNAID());		
				
				if ((facility != null) && facility.getAutoSummonUser()) {
					facilityUser.dragEnd();
				}			
			
				if (facilityUser.sprite() != null) {											
					facility = checkSnappingFacility(facilityUser);
					
					if (facility != null) {
						// The snap sound plays only when the snap target changes, not on every
						// move while over the same facility.
						if (facilityUser.getSnappingPosition().x != facility.getFacilityUserPos().x || facilityUser.getSnappingPosition().y != facility.getFacilityUserPos().y) {
							SoundEngine.sharedManager().playSoundEffect("dragSnap.wav"); 
						}

						facilityUser.sprite().setPosition(facility.getFacilityUserPos());
						facilityUser.setSnappingPosition(facility.getFacilityUserPos());
					}
					else {
						// A zero snapping position means no facility is under the customer.
						facilityUser.setSnappingPosition(CGPoint.zero());
					}
				}
			}
		}
	}		
	@Override
	public void loadStageFromProfile() {
		// After the base load, the game point label and the first music player's remaining-uses
		// label are refreshed.
		super.loadStageFromProfile();
		
		setGamePt();
		for(PrettyFacility facility : mFacilityArray){
			if(facility.getSpecialFacilityType().equals("MusicPlayer")){
				if (facility.sprite().getChildByTag(1) != null) {
					CCLabel MusicPlayerCount = (CCLabel) facility.sprite().getChildByTag(1);
					MusicPlayerCount.setString(String.format("%01d", facility.getMaxUserCount()));
				}
				break;
			}
 		
		}
	}

	@Override
	public void saveStageObjectsToProfile()
	{
		DCProfile profile;
		NSMutableDictionary changesDict;
		NSMutableDictionary sharedFacility;
		NSMutableDictionary tDict;
		NSMutableArray obstacleArray;
		NSMutableArray facilityArray;
		NSMutableArray staffArray;
		NSMutableDictionary sharedStaff;
		NSMutableDictionary staffLevel;

		profile = DCProfileManager.sharedManager().getCurrentProfile();

		if (profile != null)
		{
			// Everything on the stage is written into a "changes" dictionary with addObstacles,
			// addFacilities and addStaffs, stored under the profile's stage/<dnaID> entry.
			changesDict = new NSMutableDictionary();

			// save obstacles
			obstacleArray = new NSMutableArray();

			int i;
			PrettyObstacle obstacle;
			for (i = 0; i < mObstacleArray.size(); i++) 
			{
				obstacle = mObstacleArray.elementAt(i);
				if (obstacle != null) 
				{
					tDict = new NSMutableDictionary();
					tDict.setObject(new NSNumber(obstacle.getId()), "ID");
					tDict.setObject(new NSNumber(obstacle.getDnaID()), "dnaID");
					tDict.setObject(new NSNumber(obstacle.getUpgradeLevelPrerequisite()), "upgradeLevelPrerequisite");
					tDict.setObject(new NSNumber(obstacle.getUpgradeToFacilityDNAID()), "upgradeToFacilityDNAID");
					tDict.setObject(NSNumber.numberWithFloat(obstacle.getPosition().x), "x");
					tDict.setObject(NSNumber.numberWithFloat(obstacle.getPosition().y), "y");
					obstacleArray.addObject(tDict);
				}
			}
			changesDict.setObject(obstacleArray, "addObstacles");

			//this is for FacilityDataDict
			sharedFacility = (NSMutableDictionary) profile.dict().getData("sharedFacility");
			if (sharedFacility == null) 
			{
				sharedFacility = new NSMutableDictionary();
			}

			// this is save gameData
			facilityArray = new NSMutableArray();
			PrettyFacility facility;
			boolean shareLv;
			int sharedLevel;
			for (i = 0; i < mFacilityArray.size(); i++) {
				facility = mFacilityArray.elementAt(i);

				if (facility != null) {
					tDict = new NSMutableDictionary();
					tDict.setObject(new NSNumber(facility.getId()), "ID");
					tDict.setObject(new NSNumber(facility.getDnaID()), "dnaID");
					tDict.setObject(new NSNumber(facility.getLevel()), "level");
					tDict.setObject(new NSNumber(facility.getId()), "ID");
					tDict.setObject(NSNumber.numberWithFloat(facility.getStartingPosition().x), "x");
					tDict.setObject(NSNumber.numberWithFloat(facility.getStartingPosition().y), "y");
					facilityArray.addObject(tDict);

					// A missing shareLevelBetweenStages entry counts as false.
					shareLv = PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/shareLevelBetweenStages", facility.getDnaID())) != null?
							((NSNumber) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/shareLevelBetweenStages", facility.getDnaID()))).boolValue()
							 : false;
							// Shared levels are kept as strings keyed by DNA ID string and only
							// ever rise. A stored "3" becomes "5" for a level 5 facility, stays
							// for level 2, and level 0 is never recorded.
							if (shareLv && facility.getLevel() > 0) 
							{
								if (sharedFacility.getData(String.format("%d", facility.getDnaID())) == null) 
								{
									sharedFacility.setObject(String.format("%d", facility.getLevel()), String.format("%d", facility.getDnaID()));
								}
								else 
								{
									sharedLevel = Integer.parseInt( (String)sharedFacility.getData(String.format("%d", facility.getDnaID())));
									if (facility.getLevel() > sharedLevel) 
									{
										sharedFacility.setObject(String.format("%d", facility.getLevel()), String.format("%d", facility.getDnaID()));	
									}
								}
							}
				}
			}
			profile.dict().setObject(sharedFacility, "sharedFacility");

			changesDict.setObject(facilityArray, "addFacilities");

			// save staff
			sharedStaff = (NSMutableDictionary) profile.dict().getData("sharedStaff");
			if (sharedStaff == null) 
			{
				sharedStaff = new NSMutableDictionary();
			}

			staffArray = new NSMutableArray();
			PrettyStaff staff;
			for (i = 0; i < mStaffArray.size(); i++) 
			{
				staff = mStaffArray.elementAt(i);

				if (staff != null) 
				{
					tDict = new NSMutableDictionary();
					tDict.setObject(new NSNumber(staff.getId()), "ID");
					tDict.setObject(new NSNumber(staff.getDnaID()), "dnaID");
					tDict.setObject(new NSNumber(staff.getLevel()), "level");
					tDict.setObject(NSNumber.numberWithFloat(staff.getStartingPosition().x), "x");
					tDict.setObject(NSNumber.numberWithFloat(staff.getStartingPosition().y), "y");
					staffArray.addObject(tDict);

					if (((NSNumber)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d/shareLevelBetweenStages", staff.getDnaID()))).boolValue() && staff.getLevel() > 0) 
					{
						if (sharedStaff.getData(String.format("%d", staff.getDnaID())) == null) 
						{
							sharedStaff.setObject(String.format("%d", staff.getLevel()), String.format("%d", staff.getDnaID()));
						}
						else 
						{
							sharedLevel = Integer.parseInt( (String)sharedStaff.getData(Integer.toString(staff.getDnaID())));
							if (staff.getLevel() > sharedLevel) 
							{
								sharedStaff.setObject(Integer.toString(staff.getLevel()), Integer.toString(staff.getDnaID()));
							}					
						}
					}
				}
			}
			profile.dict().setObject(sharedStaff, "sharedStaff");

			changesDict.setObject(staffArray, "addStaffs");
			// The stage entry for mDnaID must already exist in the profile, since it is read and
			// written to without a null check.
			staffLevel = (NSMutableDictionary) ((NSMutableDictionary) profile.dict().objectForKey("stage")).objectForKey(
					String.format("%d", mDnaID));

			staffLevel.setObject(changesDict, "changes");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
	}
	@Override
	public void quitGame(Object sender)
	{
		// This variant takes a sender so UI callbacks can bind to it by name.
		this.quitGame();
	}
	@Override
	public float setScore(float pScore)
	{
		mScore = pScore;
		
		if (topMenuBar != null) {
			// The score shows one decimal, so 12 displays as "12.0".
			topMenuBar.setScoreDisplay(String.format("%.1f", mScore));
		}
		
		return mScore;
	}
	@Override
	public void removeBlockerAction(PrettyFacility facility){
		// Idle and active blockers differ only in sprite image, lv1 for idle and lv2 for active.
		facility.setSpriteWithFile("dv_09_lv1.png");
	}
	@Override
	public void startBlockerAction(PrettyFacility facility){
		facility.setSpriteWithFile("dv_09_lv2.png");
	}
	@Override
	public PrettyFacility addFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition)
	{
		PrettyFacility facility = super.addFacility(pDNAID, pID, pLevel, pPosition);
		
		if(facility.getSpecialFacilityType().equals("Blocker"))
		{
			// Lower sprites get higher z, so they draw in front. Screen height 480, y 100 and
			// scale 1 give 4800 − 1000 + 40 = 3840. The extra 4 · scale · 10 lifts the blocker
			// slightly above neighbours at the same height.
			int nZPos = Math.round(DCGraphicEngine.sharedManager().screenSize().getHeight()*10.0f-facility.sprite().getPosition().y*10.0f);
			nZPos += 4*GameUnit.getImageScale().height*10.0f;		
			facility.sprite().getParent().reorderChild(facility.sprite(), nZPos);
		}
		return facility;
	}
	@Override
	public void updateStageProfile(NSMutableDictionary pStageDict, String pOldVersion, String pNewVersion)
	{		
	    // This migration edits only stage "1". It appends one fixed obstacle and moves the staff
	    // entry with ID 34 and DNA 4 to y 20, keeping its x as an integer and its level.
	    if (pOldVersion.equals("1.0.0") && pNewVersion.equals("1.5.0")) {
	    	NSMutableDictionary tStageDNADict = (NSMutableDictionary) pStageDict.getData("1");

	    	if (tStageDNADict != null) {
				NSMutableDictionary changes = (NSMutableDictionary)tStageDNADict.objectForKey("changes");
				if (changes != null) {
				NSMutableArray obstaclArray, staffArray ;
				obstaclArray = (NSMutableArray) changes.objectForKey("addObstacles");
				NSMutableDictionary itemDict = new NSMutableDictionary();
				itemDict.setObject(new NSNumber(27.0), "ID");
				itemDict.setObject(new NSNumber(4.0), "dnaID");
				itemDict.setObject(new NSNumber(1.0), "upgradeLevelPrerequisite");
				itemDict.setObject(new NSNumber(9.0), "upgradeToFacilityDNAID");
				itemDict.setObject(new NSNumber(42.0), "x");
				itemDict.setObject(new NSNumber(10.0), "y");
				obstaclArray.addObject(itemDict);
				staffArray = (NSMutableArray) changes.objectForKey("addStaffs");
				NSMutableDictionary itemDict2;
				NSMutableDictionary newItemDict = new NSMutableDictionary();
				for(int i = 0; i < staffArray.count(); i++)
				{
					itemDict2 = (NSMutableDictionary)staffArray.objectAtIndex(i);
					if(itemDict2.getNSNumber("ID").intValue()==34 && itemDict2.getNSNumber("dnaID").intValue()==4)
					{
						newItemDict.setObject(NSNumber.numberWithInt(itemDict2.getNSNumber("dnaID").intValue()), "dnaID");
						newItemDict.setObject(NSNumber.numberWithInt(itemDict2.getNSNumber("ID").intValue()), "ID");
						newItemDict.setObject(NSNumber.numberWithInt(itemDict2.getNSNumber("x").intValue()), "x");
						newItemDict.setObject(NSNumber.numberWithInt(itemDict2.getNSNumber("level").intValue()),"level");
						newItemDict.setObject(new NSNumber(20.0), "y");
						// The matching entry is removed and a rebuilt one appended at the end, so
						// the staff order changes. The loop stops after the first match.
						staffArray.removeObjectAtIndex(i);
						staffArray.addObject(newItemDict);
						break;
					}
				}
				
				// The version is stamped and the profile saved only when the stage has a changes
				// dictionary. Otherwise the profile stays at the old version.
				pStageDict.setObject(pNewVersion, "version");
				DCProfileManager.sharedManager().saveAllProfiles();	
				System.out.println(String.format("profile updated from %s to %s",  pOldVersion,  pNewVersion));
				}
	    	}
	    }
	    
	    if (pOldVersion.equals("1.4.0") && pNewVersion.equals("1.5.0")) {
	    	// A 1.4.0 profile gets the same edits as a 1.0.0 profile.
	    	updateStageProfile(pStageDict, "1.0.0", "1.5.0");
	    }
	}
	
	/*Original version with out animation*/
	protected int addMoneyWithoutAnimate(int pMoney)
	{
		// Changes money through the base class without showing the floating change label.
		return super.addMoney(pMoney);
	}
	/*updates the game point label*/
	public int setGamePt()
	{
		// Returns the current game points even when there is no menu bar to update.
		if(topMenuBar != null)
			((FruitCCStageMenuBar)topMenuBar).setGamePtDisplay(Integer.toString(GamePointManager.sharedManager().gamePoint()));
		return GamePointManager.sharedManager().gamePoint();
	}

	protected 	NSMutableArray generateFacilityCycleForCustomers()
	{
		NSMutableArray resultFacilityCycle = new NSMutableArray();

		// A customer's cycle is drawn from the stage level's facilityCycle: an optional start DNA
		// ID, a random subset of order, then an optional end DNA ID.
		NSDictionary facilityCycleDict       = (NSDictionary) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(
				String.format("DNADict/%d/level/%d/facilityCycle", mDnaID, mLevel));
		NSNumber     startFacility           = (NSNumber) facilityCycleDict.objectForKey("startDNAID");
		NSNumber     endFacility             = (NSNumber) facilityCycleDict.objectForKey("endDNAID");
		NSMutableArray      array            = (NSMutableArray) facilityCycleDict.objectForKey("order");
		NSMutableArray  facilityOrder;
		
		int     i;	
		
		if (array == null) {
			System.out.println("Order not found!");
		}
		else {
			facilityOrder = NSMutableArray.arrayWithArray(array);
			
			for ( i = 0; i < array.count(); i++) {

				// DNA IDs with no facility on the stage are dropped from the candidates.
				if (findFacilityByDNAID(((NSNumber) array.objectAtIndex(i)).intValue()) == null) {
					facilityOrder.removeObject(array.objectAtIndex(i));	
				}	
			}
			
			for (i = 0; i < facilityOrder.count(); i++) {
				//each facility is picked with a 30% chance
				if (new Random().nextInt(100) < 30) {
					new Random();
					resultFacilityCycle.addObject(facilityOrder.objectAtIndex(i));
				}
			}
			// generate at least 1 facility
			if (resultFacilityCycle.count() <= 0 && facilityOrder.count() > 0) {
				Random orderRand = new Random();
				resultFacilityCycle.addObject(facilityOrder.objectAtIndex(orderRand.nextInt(facilityOrder.count())));
			}
		}
		
		if (startFacility != null) {
			resultFacilityCycle.insertObject(startFacility, 0);
		}
		if (endFacility != null) {
			resultFacilityCycle.addObject(endFacility);
		}
		
		return resultFacilityCycle;

	}
	
	protected void showBackgroundCar()
    {
		Random rand = new java.util.Random();
    	Class<?>[] params = new Class[2];
		params[0] = int.class;
		params[1] = CGPoint.class;
		PrettyFacilityUser facilityUser = null;
		
		try {
			Class<?> tmpClass = GameSetting.getClassByName("PrettyFacilityUser", "com.velvovan.prettytemplate.PrettyFacilityUser");
			Constructor<?> ctr = tmpClass.getConstructor(params);
			// A customer with a random DNA ID from 1 to 10 is created by reflection at unit (47,
			// 0), through whichever class GameSetting maps to PrettyFacilityUser.
			facilityUser = (PrettyFacilityUser) ctr.newInstance(rand.nextInt(10)+1,CGPoint.make(47,0));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
    	try{
    		Class<?>[] params2       = new Class[1]; 	
    		params2[0]                = GameObject.class;	    	
    		// The same listeners as a normal customer are attached by reflected name, and a z
    		// update is sent at once so the sprite sorts correctly from its first frame.
    		facilityUser.updateZSignal().addListener(this, this.getClass().getMethod("updateObjectZ", params2));
    		facilityUser.updateZSignal().dispatchWithSender(facilityUser); //important to fix obj. order!!
    		
    		params2[0]                = PrettyFacilityUser.class;		
    		facilityUser.touchBeganSignal().addListener(this, this.getClass().getMethod("facilityUserOnClick", params2));
    		facilityUser.dragMoveSignal().addListener(this, this.getClass().getMethod("facilityUserOnDrag", params2));			
    		facilityUser.dragEndSignal().addListener(this, this.getClass().getMethod("facilityUserOnDragEnd", params2));
    		facilityUser.removeSignal().addListener(this, this.getClass().getMethod("facilityUserOnRemove", params2));
    		facilityUser.timeoutSignal().addListener(this, this.getClass().getMethod("facilityUserOnTimeout", params2));
    		facilityUser.finishedAllServiceSignal().addListener(this, this.getClass().getMethod("facilityUserOnFinishedAllService", params2));
    		
    		params2[0]                = PrettyObject.class;
    		facilityUser.spriteChangeSignal().addListener(this, this.getClass().getMethod("onSpriteChange", params2));
    		
    		// The car goes into mStageObjectArray only, not mFacilityUserArray, so generator
    		// counts and stageEnd's loop do not see it. It drives to (−2, 0) and then removes
    		// itself through disappear.
    		mStageObjectArray.add(facilityUser);            		
    		displayStageObject(facilityUser);
    		facilityUser.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(-2,0)));
    		
    		//determine signal
    		facilityUser.reachDestSignal().addListener(facilityUser, facilityUser.getClass().getMethod("disappear"));
    	}
    	catch (SecurityException e) {
    		e.printStackTrace();
    	} catch (NoSuchMethodException e) {
    		e.printStackTrace();
    	}
    }
	//all equip. purchased
	protected boolean hasPurchaedAllShops(){
	  boolean hasBoughtAllEuip = true;
	  
	  // True only when every remaining obstacle upgrades to DNA 13, and also true when there are
	  // no obstacles.
	  for (PrettyObstacle obstacle : mObstacleArray) {
		  if(obstacle.getUpgradeToFacilityDNAID() != 13){//special shop pos
			  hasBoughtAllEuip = false;
			  break;
		  }
	  }
	  		
	  return hasBoughtAllEuip;
	}
	//all facility Max. level
	protected boolean hasUpgradedAllShops(){
		if (hasPurchaedAllShops())
		{
			// A facility is at max level when its level count is no higher than its level. Five
			// level entries and level 5 pass.
			for (PrettyFacility facility : mFacilityArray)
				if (((NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/level", facility.getDnaID()))).count() > facility.getLevel())
					return false;
	
			return true;
		}
		else
		{			
			return false;
		}
	}
	//all staffs purchased
	protected boolean hasPurchaedAllStaff(){		
		boolean hasHiredAllStaff = true;
		
		for (PrettyStaff staff : mStaffArray) {
			// Any staff member at level 0, meaning not hired, makes this false.
			if(staff.getLevel() < 1){
				hasHiredAllStaff = false;
				break;
			}
		}
		
		return hasHiredAllStaff;
	}
	//all staffs Max.level ( -1 since doesnt count level 0 )
	protected boolean hasUpgradedAllStaff(){
		if (hasPurchaedAllStaff())
		{
			// Levels 0 to 4 give five entries, so level 4 counts as the maximum.
			for (PrettyStaff staff : mStaffArray)
				if ((((NSDictionary)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d/level", staff.getDnaID()))).count()-1) > staff.getLevel())
					return false;
	
			return true;
		}else
		{		
			return false;
		}
	}
	//VIP day release
	protected int getVIPDayInterval(){
		NSNumber num = (NSNumber) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(
				String.format("DNADict/%d/VIPDayInterval", mDnaID));
		
		// −1 means the stage DNA defines no interval, so checkIsVIPDay returns false.
		return num != null ? num.intValue() : -1;
	}
	protected boolean checkIsVIPDay(int day){
		int interval = getVIPDayInterval(); 
		
		// The result depends on mDay; the day argument is not read. With interval 7, days 7, 14
		// and 21 are VIP days.
		return (interval >= 0 ? (mDay >= interval && mDay % interval == 0) : false);
	}
	//WOW day release
	protected int getWOWDayInterval(){
		NSNumber num = (NSNumber) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(
				String.format("DNADict/%d/WOWDayInterval", mDnaID));
		
		return num != null ? num.intValue() : -1;
	}
	protected boolean checkIsWOWDay(int day){
		int interval = getWOWDayInterval(); 
		
		// A VIP day is never a WOW day. With VIP interval 7 and WOW interval 5, day 35 is VIP
		// only, while day 10 is WOW.
		return (interval >= 0 ? !checkIsVIPDay(mDay) && //avoid both this day and vip day condition true
				(day >= interval && day % interval == 0) : false);
	}
	//banner appear
	protected void VIPBannerAppear()
	{
		if(VIPbanner != null)
		{
			// Banners hang on the obstacle with ID 35 and are skipped if it or its sprite is
			// missing.
			PrettyObstacle bottomElevator = findObstacleByID(35);

			if (bottomElevator != null && bottomElevator.sprite() != null) {
				if(bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_VIPBANNER)!=null)
				{
					bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_VIPBANNER).stopAllActions();
					bottomElevator.sprite().removeChildByTag(FruitGameSetting.CCTAG_VIPBANNER, true);
				}
				
				VIPbanner.initSprite("BannerVIP.plist",
						            	 "BannerVIP_Anim.plist");
				VIPbanner.sprite().setUserInteractionEnabled(false);
				// The banner sits at fixed fractions of its own size relative to the elevator
				// sprite, so the layout follows the banner's size.
				VIPbanner.sprite().setPosition(CGPoint.ccp(VIPbanner.sprite().rect().size.width*0.43269f,
						                                       VIPbanner.sprite().rect().size.height*2.67f));
				VIPbanner.sprite().setScale(1.0f);
				bottomElevator.sprite().addChild(VIPbanner.sprite(), FruitGameSetting.CCZ_VIPBANNER ,FruitGameSetting.CCTAG_VIPBANNER);	
				
				((DCAnimatedSprite)VIPbanner.sprite()).playAnimationWithAction("EFFECT", "APPEAR", 1);
			}
			
		}
	}		
	protected void VIPBannerDisappear()
	{
		if(VIPbanner != null)
		{
			PrettyObstacle bottomElevator = findObstacleByID(35);

			if (bottomElevator != null && bottomElevator.sprite() != null) {
				if(bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_VIPBANNER)!=null)
				{
					bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_VIPBANNER).stopAllActions();
					bottomElevator.sprite().removeChildByTag(FruitGameSetting.CCTAG_VIPBANNER, true);
				}
				
				// The disappear step rebuilds and re-attaches the banner before playing its
				// DISAPPEAR animation. stageEnd removes it later.
				VIPbanner.initSprite("BannerVIP.plist",
						            	 "BannerVIP_Anim.plist");
				VIPbanner.sprite().setUserInteractionEnabled(false);
				VIPbanner.sprite().setPosition(CGPoint.ccp(VIPbanner.sprite().rect().size.width*0.43269f,
						                                       VIPbanner.sprite().rect().size.height*2.67f));
				VIPbanner.sprite().setScale(1.0f);
				bottomElevator.sprite().addChild(VIPbanner.sprite(), FruitGameSetting.CCZ_VIPBANNER ,FruitGameSetting.CCTAG_VIPBANNER);	
				
				((DCAnimatedSprite)VIPbanner.sprite()).playAnimationWithAction("EFFECT", "DISAPPEAR", 1);
			}
			
		}
	}	
	protected void WOWBannerAppear()
	{
		if(WOWbanner != null)
		{
			// The WOW banner uses the sales tag and z and sits higher on the elevator than the VIP
			// banner.
			PrettyObstacle bottomElevator = findObstacleByID(35);

			if (bottomElevator != null && bottomElevator.sprite() != null) {
				if(bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_SALESDBANNER)!=null)
				{
					bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_SALESDBANNER).stopAllActions();
					bottomElevator.sprite().removeChildByTag(FruitGameSetting.CCTAG_SALESDBANNER, true);
				}
				
				WOWbanner.initSprite("BannerWOW.plist",
						             "BannerWOW_Anim.plist");
				WOWbanner.sprite().setUserInteractionEnabled(false);
				WOWbanner.sprite().setPosition(CGPoint.ccp(WOWbanner.sprite().rect().size.width*0.43269f,
						                                   WOWbanner.sprite().rect().size.height*4.74206f));
				WOWbanner.sprite().setScale(1.0f);
				bottomElevator.sprite().addChild(WOWbanner.sprite(), FruitGameSetting.CCZ_SALESDBANNER ,FruitGameSetting.CCTAG_SALESDBANNER);	
				
				((DCAnimatedSprite)WOWbanner.sprite()).playAnimationWithAction("EFFECT", "APPEAR", 1);
			}
			
		}		
	}	
	protected void WOWBannerDisappear()
	{
		if(WOWbanner != null)
		{
			PrettyObstacle bottomElevator = findObstacleByID(35);

			if (bottomElevator != null && bottomElevator.sprite() != null) {
				if(bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_SALESDBANNER)!=null)
				{
					bottomElevator.sprite().getChildByTag(FruitGameSetting.CCTAG_SALESDBANNER).stopAllActions();
					bottomElevator.sprite().removeChildByTag(FruitGameSetting.CCTAG_SALESDBANNER, true);
				}
				
				// Like the VIP version, the disappear step rebuilds and re-adds the banner so the
				// DISAPPEAR animation has a sprite to play on.
				WOWbanner.initSprite("BannerWOW.plist",
						             "BannerWOW_Anim.plist");
				WOWbanner.sprite().setUserInteractionEnabled(false);
				WOWbanner.sprite().setPosition(CGPoint.ccp(WOWbanner.sprite().rect().size.width*0.43269f,
						                                   WOWbanner.sprite().rect().size.height*4.74206f));
				WOWbanner.sprite().setScale(1.0f);
				bottomElevator.sprite().addChild(WOWbanner.sprite(), FruitGameSetting.CCZ_SALESDBANNER ,FruitGameSetting.CCTAG_SALESDBANNER);	
				
				((DCAnimatedSprite)WOWbanner.sprite()).playAnimationWithAction("EFFECT", "DISAPPEAR", 1);
			}
			
		}		
	}	
	protected void showConfettiVFX()
	{
		if(Confetti != null)
		{
	    	// Any earlier confetti is stopped and removed first, so showing it twice never leaves
	    	// two copies.
	    	if (DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_CONFETTI) != null) 
	    	{
	    		DCGraphicEngine.sharedManager().layer().getChildByTag(FruitGameSetting.CCTAG_CONFETTI).stopAllActions();
	    		DCGraphicEngine.sharedManager().layer().removeChildByTag(FruitGameSetting.CCTAG_CONFETTI, true);
	    	}
			
				Confetti.initSpriteWithFile("Confetti.png");
				Confetti.sprite().setUserInteractionEnabled(false);
				Confetti.sprite().setOpacity(0);
				Confetti.sprite().setPosition(CGPoint.make(GameUnit.getDeviceScreenSize().width/2,
						GameUnit.getDeviceScreenSize().height-
						GameUnit.getImageScale().height*Confetti.sprite().getContentSize().height/2.0f));
				
				// The confetti falls from the top to y 0 over 6 s while fading in over 2 s,
				// holding 2 s and fading out over 2 s.
				Confetti.sprite().runAction(CCSpawn.actions(CCMoveTo.action(6.0f,CGPoint.make(Confetti.sprite().getPosition().x,0.0f)),
						CCSequence.actions(CCFadeTo.action(2.0f, 255),CCDelayTime.action(2.0f),CCFadeTo.action(2.0f, 0))));
				DCGraphicEngine.sharedManager().layer().addChild(Confetti.sprite(), FruitGameSetting.CCZ_CONFETTI ,FruitGameSetting.CCTAG_CONFETTI);

		}
	}
}
