/*
 * Runs one shop stage from loading to quitting. loadStage picks the stage from the current
 * profile, then builds the background, path map and menu bar, and restores objects either from the
 * saved stage record or from StageDNA level 1. It then subscribes engineUpdate to the engine's
 * frame notification and enters the prepare phase. Each frame, only the STARTED and ENDING states
 * advance stageTime and update facilities, users, staff and generators. Stage objects are built by
 * reflection, and stage methods are bound to their signals by method name, so those handlers must
 * stay public with the exact parameter types used. Money, score, exp and level setters also update
 * the top menu bar, and saves write into the profile's stage map.
 */
package com.velvovan.prettytemplate;

import com.velvovan.PathFindingSystem.PathMap;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSignal;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.gamesystem.GameObject;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.newday.CCNewDay;
import com.velvovan.dcgt.stage.CCStageMenuBar;
import com.velvovan.dcgt.stage.CCStagePauseView;
import com.velvovan.dcgt.stage.CCStagePurchaseView;
import com.velvovan.dcgt.stage.CCStageReportView;
import com.velvovan.dcgt.stage.CCStageUpgradeView;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSArray;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.sound.SoundEngine;

import java.util.HashSet;
import java.util.Vector;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * One shop stage: its objects (obstacles, facilities, staff, users), the day cycle
 * (prepare, open, end, report, next day), money/score/level bookkeeping and the profile record
 * under stage/&lt;stageDnaID&gt; of the current profile. Data comes from StageDNA.plist.
 */
public class PrettyStage {
	/**
	 * Stamped into a newly created stage map. On load, a different stored version is passed to
	 * updateStageProfile before the record is read.
	 */
	public static final String PROFILE_VERSION = "1.5.0";
	/**
	 * The key under which the engine's update notification carries the frame's delta time.
	 * engineUpdate rewrites it when the game speed is not 1.
	 */
	public static final String DELTA_TIME_KEY = DCGraphicEngine.USERINFO_DELTATIME;
	/**
	 * Each tag marks a single node on the game layer. displayBG, showDimBG and hideDialogue remove
	 * the node with that tag before adding a new one, so only one of each exists.
	 */
	protected static final int BG_TAG = 99;
	protected static final int DIM_TAG = 98;
	protected static final int DIALOGUE_TAG = 97;
	/**
	 * Shared by the dim sprite and the dialogue label.
	 */
	protected static final int DIM_Z = 0x3FFFFFF0;
	protected static final int MUSIC_NOTE_Z = 9999990;

	/**
	 * Must be set before loadStage, because initMenuBar hands it to the menu bar at creation time.
	 */
	public StageViewController stageViewController;
	public CCStageMenuBar topMenuBar;
	public CCStagePurchaseView purchaseView;
	public CCStagePauseView pauseView;
	public CCStageReportView reportView;
	/** The shop-reskin view of stages whose StageDNA has isStoreView; this mall has none. */
	public CCStageUpgradeView UpgradeView;

	/**
	 * Only STAGE_STARTED and STAGE_ENDING advance stageTime and update objects. In PREPARE and
	 * RESULT the stage is frozen.
	 */
	public STAGE_STATE stageState = STAGE_STATE.STAGE_PREPARE;
	/**
	 * Seconds since the day started, already scaled by mGameSpeed. It is zeroed by stageResetDay
	 * and again by stageStart, so the prepare phase does not count.
	 */
	public float stageTime;
	/**
	 * Used both as the key under DNADict in StageDNA and DialogueDNA and as the key of this
	 * stage's record in the profile.
	 */
	public int mDnaID;
	public int mLevel;
	public int mExp;
	public int mMoney;
	public float mScore;
	public int mDay;

	/**
	 * Daily counters, zeroed by stageResetDay at every prepare phase. facilityUserOnTimeout
	 * increments the wasted-user count.
	 */
	public int todayMoney;
	public float todayScore;
	public int todayExp;
	public int todayPerfectFacilityUser;
	public int todayNormalFacilityUser;
	public int todayWastedFacilityUser;
	public int todayVIPFacilityUser;

	public boolean mIsVIPDay;
	public boolean isPlayingAnimation;
	/**
	 * While true, engineUpdate returns at once, so no stage time passes.
	 */
	public boolean mBPause;
	public boolean isUsingConsumableItem;
	public boolean isWildCardActive;
	/**
	 * Pushed to every generator each update through setIsFull. A Blocker facility also starts
	 * serving only while this is true.
	 */
	public boolean mIsEntryBlocked;
	public boolean isAutoPlay;
	/**
	 * Multiplier applied to each frame's delta. At 2, a 0.02 s frame counts as 0.04 s of stage
	 * time.
	 */
	public float mGameSpeed = 1;
	public int mBlockerUsedCount;
	public int mMusicPlayerUsedCount;
	public float mMusicNoteTimer;

	/**
	 * Cleared when the selected user is removed.
	 */
	public Object selectedObject;
	public PathMap map;

	/**
	 * Holds facilities, staff and users, but not obstacles. Pause and resume walk this list, so
	 * obstacle sprites keep their actions running.
	 */
	public Vector<PrettyObject> mStageObjectArray = new Vector<PrettyObject>();
	public Vector<PrettyObstacle> mObstacleArray = new Vector<PrettyObstacle>();
	public Vector<PrettyFacility> mFacilityArray = new Vector<PrettyFacility>();
	public Vector<PrettyStaff> mStaffArray = new Vector<PrettyStaff>();
	/**
	 * Users are added by addFacilityUser and removed only in facilityUserOnRemove. isStageEndable
	 * depends on this list being empty.
	 */
	public Vector<PrettyFacilityUser> mFacilityUserArray = new Vector<PrettyFacilityUser>();
	public Vector<PrettyFacilityUserGenerator> mFacilityUserGeneratorArray = new Vector<PrettyFacilityUserGenerator>();
	/**
	 * Gets a note every half second of stage time while music plays. Notes are not in
	 * mStageObjectArray, so pausing does not stop them.
	 */
	public Vector<PrettyObject> mMusicNoteArray = new Vector<PrettyObject>();

	/**
	 * The level snapshot taken at stageStart. isLevelUpToday compares the current level against
	 * it.
	 */
	protected int mLevelAtDayStart;
	/**
	 * stageTime at the previous update. The difference gives the frame delta that
	 * updateStageObjects uses for the music effect.
	 */
	protected float mLastUpdateTime;
	protected float mLastMusicNoteTime;
	/**
	 * Dialogue keys already shown during this stage object's life. They are not saved to the
	 * profile, so a reload can show them again.
	 */
	protected HashSet<String> mShownDialogues = new HashSet<String>();

	public PrettyStage() {
	}

	/* ---------------------------------------------------------------- loading */

	/**
	 * Builds the stage of the current profile's currentStageDNAID (1 without a profile), from the
	 * saved record or from StageDNA, subscribes to the engine's frame tick and starts preparing.
	 * stageViewController must be set before.
	 */
	public void loadStage() {
		// With no current profile, and also when the profile lacks currentStageDNAID, stage 1 is
		// used.
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		NSNumber stageID = profile != null ? (NSNumber) profile.dict().getData("currentStageDNAID") : null;
		mDnaID = stageID != null ? stageID.intValue() : 1;
		// Only the lists are emptied. Sprites already on the layer and listeners already on
		// signals stay as they are.
		cleanArrays();
		displayBG();
		loadMap((String) getStageData("map"));
		// The bar is created before the record is read, so the setters called during loading
		// already write to its labels. reloadInterface then refreshes every label, including the
		// day.
		initMenuBar();
		loadStageFromProfile();
		reloadInterface();
		// From here on, the notification center calls engineUpdate by name every frame. quitGame
		// removes this observer.
		NSNotificationCenter.defaultCenter().addObserver(this, DCGraphicEngine.UPDATE_NOTIFICATION, "engineUpdate", null);
		stagePrepare();
	}

	/**
	 * Prefixes the stage's own DNA entry. For example, stage 3 with path "level/2/changes" reads
	 * "DNADict/3/level/2/changes".
	 */
	protected Object getStageData(String path) {
		return PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/%s", mDnaID, path));
	}

	/**
	 * A missing key gives defaultValue. A present value that is not an NSNumber fails the cast.
	 */
	protected int getStageInt(String path, int defaultValue) {
		NSNumber number = (NSNumber) getStageData(path);
		return number != null ? number.intValue() : defaultValue;
	}

	public void cleanArrays() {
		mStageObjectArray.clear();
		mObstacleArray.clear();
		mFacilityArray.clear();
		mStaffArray.clear();
		mFacilityUserArray.clear();
		mFacilityUserGeneratorArray.clear();
		mMusicNoteArray.clear();
	}

	public void displayBG() {
		CCNode layer = DCGraphicEngine.sharedManager().layer();
		// Removing the old background first keeps one background however often this runs.
		if (layer.getChildByTag(BG_TAG) != null) layer.removeChildByTag(BG_TAG, true);
		DCSprite bg = new DCSprite((String) getStageData("background"));
		CGSize screen = GameUnit.getDeviceScreenSize();
		bg.setPosition(CGPoint.make(screen.width / 2, screen.height / 2));
		// The larger of the two ratios fills the screen and crops the other axis. A 400x400 image
		// on a 480x320 screen gets max(1.2, 0.8) = 1.2, so it is 480 wide and 480 high,
		// overflowing the 320 height.
		bg.setScale(Math.max(screen.width / bg.getContentSize().width, screen.height / bg.getContentSize().height));
		layer.addChild(bg, 0, BG_TAG);
	}

	public void loadMap(String mapFile) {
		map = new PathMap(mapFile);
	}

	/** Debug overlay: the path type of every map cell. */
	public void drawMapPath() {
		// Adds one label per cell at the pixel position of its unit coordinates. The labels are
		// never removed.
		for (int y = 0; y < map.getHeight(); y++) {
			for (int x = 0; x < map.getWidth(); x++) {
				CCLabel label = CCLabel.makeLabel(map.pathTypeDesc(map.getPathTypeAtPoint(x, y)), "arial", 16);
				label.setPosition(GameUnit.pixelFromUnit(CGPoint.make(x, y)));
				DCGraphicEngine.sharedManager().layer().addChild(label, 10000000);
			}
		}
	}

	public void initMenuBar() {
		// Built from its class name through AutoClass. The controller is passed in before the bar
		// joins the layer.
		topMenuBar = (CCStageMenuBar) AutoClass.newInstance("com.velvovan.dcgt.stage.CCStageMenuBar");
		topMenuBar.setPosition(0, 0);
		topMenuBar.setStageViewController(stageViewController);
		DCGraphicEngine.sharedManager().layer().addChild(topMenuBar, 1073741824);
	}

	/** Loads the saved record of this stage, or starts the stage from StageDNA level 1. */
	public void loadStageFromProfile() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		NSMutableDictionary stageDict = getStageProfileDict();
		// A record without a "changes" entry counts as a new stage. It gets day 1, level 1, exp
		// and score 0, money from startMoney (0 when absent) and the level 1 objects of StageDNA,
		// and is saved at once.
		if (stageDict == null || stageDict.objectForKey("changes") == null) {
			mDay = 1;
			setLevel(1);
			setExp(0);
			setScore(0);
			setMoney(getStageInt("startMoney", 0));
			applyChangesToStage(1);
			saveStageAllDataToProfile();
			return;
		}
		// The profile is non-null here, because getStageProfileDict returns a record only when a
		// profile exists.
		NSMutableDictionary allStages = (NSMutableDictionary) profile.dict().objectForKey("stage");
		String version = (String) allStages.objectForKey("version");
		// A record without a version is read as it is, with no migration.
		if (version != null && !version.equals(PROFILE_VERSION)) {
			updateStageProfile(allStages, version, PROFILE_VERSION);
		}
		// Values go through the setters so the menu bar labels match what was loaded.
		mDay = stageDict.getNSNumber("day").intValue();
		setLevel(stageDict.getNSNumber("level").intValue());
		setExp(stageDict.getNSNumber("exp").intValue());
		setScore(stageDict.getNSNumber("score").floatValue());
		setMoney(stageDict.getNSNumber("money").intValue());
		// Objects come from the saved changes record. StageDNA level changes are not applied again
		// for a saved stage.
		applyChanges((NSDictionary) stageDict.objectForKey("changes"));
	}

	/** Adds the objects StageDNA lists under level/&lt;level&gt;/changes. */
	public void applyChangesToStage(int level) {
		// A level without a changes entry adds nothing.
		NSDictionary changes = (NSDictionary) getStageData(String.format("level/%d/changes", level));
		if (changes != null) applyChanges(changes);
	}

	/** Adds the obstacles, facilities and staff of a "changes" record (StageDNA or profile). */
	protected void applyChanges(NSDictionary changes) {
		// Adds obstacles, then facilities, then staff. Each list is optional. Every entry needs
		// dnaID, ID, x and y, plus upgradeToFacilityDNAID and upgradeLevelPrerequisite for
		// obstacles, or level for facilities and staff.
		NSArray list = (NSArray) changes.objectForKey("addObstacles");
		for (int i = 0; list != null && i < list.count(); i++) {
			NSDictionary d = (NSDictionary) list.objectAtIndex(i);
			addObstacle(d.getNSNumber("dnaID").intValue(), d.getNSNumber("ID").intValue(), unitPoint(d),
					d.getNSNumber("upgradeToFacilityDNAID").intValue(), d.getNSNumber("upgradeLevelPrerequisite").intValue());
		}
		list = (NSArray) changes.objectForKey("addFacilities");
		for (int i = 0; list != null && i < list.count(); i++) {
			NSDictionary d = (NSDictionary) list.objectAtIndex(i);
			addFacility(d.getNSNumber("dnaID").intValue(), d.getNSNumber("ID").intValue(), d.getNSNumber("level").intValue(), unitPoint(d));
		}
		list = (NSArray) changes.objectForKey("addStaffs");
		for (int i = 0; list != null && i < list.count(); i++) {
			NSDictionary d = (NSDictionary) list.objectAtIndex(i);
			addStaff(d.getNSNumber("dnaID").intValue(), d.getNSNumber("ID").intValue(), d.getNSNumber("level").intValue(), unitPoint(d));
		}
	}

	/**
	 * x and y are map unit coordinates, not pixels. PrettyStaff, for example, converts them with
	 * GameUnit.pixelFromUnit.
	 */
	protected CGPoint unitPoint(NSDictionary d) {
		return CGPoint.make(d.getNSNumber("x").floatValue(), d.getNSNumber("y").floatValue());
	}

	public void updateStageProfile(NSMutableDictionary stageDict, String oldVersion, String newVersion) {
	}

	/* ---------------------------------------------------------------- saving */

	/** stage/&lt;mDnaID&gt; of the current profile, created when missing; null without a profile. */
	protected NSMutableDictionary getStageProfileDict() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		// Without a profile, callers skip both loading the record and saving.
		if (profile == null) return null;
		NSMutableDictionary allStages = (NSMutableDictionary) profile.dict().objectForKey("stage");
		if (allStages == null) {
			allStages = new NSMutableDictionary();
			// A new stage map is stamped with the current version, so the next load does not
			// migrate it.
			allStages.setObject(PROFILE_VERSION, "version");
			profile.dict().setObject(allStages, "stage");
		}
		// Records are keyed by the decimal DNA ID, so stage 2 lives under "2". Maps created here
		// change the profile in memory only, until a save runs.
		NSMutableDictionary stageDict = (NSMutableDictionary) allStages.objectForKey(String.format("%d", mDnaID));
		if (stageDict == null) {
			stageDict = new NSMutableDictionary();
			allStages.setObject(stageDict, String.format("%d", mDnaID));
		}
		return stageDict;
	}

	public void saveStageGameDataToProfile() {
		NSMutableDictionary stageDict = getStageProfileDict();
		// Without a current profile, nothing is written.
		if (stageDict == null) return;
		stageDict.setObject(new NSNumber(mLevel), "level");
		stageDict.setObject(new NSNumber(mMoney), "money");
		stageDict.setObject(new NSNumber(mScore), "score");
		stageDict.setObject(new NSNumber(mExp), "exp");
		stageDict.setObject(new NSNumber(mDay), "day");
		// The level is also written as a string under the profile's top-level "Level" key.
		DCProfileManager.sharedManager().getCurrentProfile().dict().setObject(String.format("%d", mLevel), "Level");
		// Writes every profile to storage on each call. Purchases, new days and quitting all end
		// up here.
		DCProfileManager.sharedManager().saveAllProfiles();
	}

	public void saveStageAllDataToProfile() {
		saveStageGameDataToProfile();
		saveStageObjectsToProfile();
	}

	public void saveStageObjectsToProfile() {
	}

	/* ---------------------------------------------------------------- objects */

	protected Object newStageObject(String simpleName, Class<?>[] types, Object... args) {
		// The class is resolved through GameSetting from the simple name. The constructor must
		// match the given parameter types exactly, with int.class for int arguments. Any failure
		// becomes a RuntimeException that stops the caller.
		try {
			Class<?> cls = GameSetting.getClassByName(simpleName, "com.velvovan.prettytemplate." + simpleName);
			return cls.getConstructor(types).newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException("cannot create " + simpleName, e);
		}
	}

	protected void addSignalListener(DCSignal signal, String methodName, Class<?> senderType) {
		try {
			// getMethod finds only public methods whose single parameter is exactly senderType.
			// Renaming a handler, or changing its parameter type, throws when the object is added.
			signal.addListener(this, getClass().getMethod(methodName, senderType));
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	protected void removeListeners(DCSignal... signals) {
		for (DCSignal signal : signals) {
			// Detaches this stage from each signal, whichever of its methods were bound.
			signal.removeListener(this);
		}
	}

	public PrettyObstacle addObstacle(int dnaID, int id, CGPoint unitPos, int upgradeToFacilityDNAID, int upgradeLevelPrerequisite) {
		// Obstacles go into mObstacleArray only, not mStageObjectArray.
		PrettyObstacle obstacle = (PrettyObstacle) newStageObject("PrettyObstacle",
				new Class<?>[] { int.class, int.class, CGPoint.class, int.class, int.class },
				dnaID, id, unitPos, upgradeToFacilityDNAID, upgradeLevelPrerequisite);
		addSignalListener(obstacle.touchBeganSignal(), "obstacleOnClick", PrettyObstacle.class);
		addSignalListener(obstacle.spriteChangeSignal(), "onSpriteChange", PrettyObject.class);
		mObstacleArray.add(obstacle);
		displayStageObject(obstacle);
		return obstacle;
	}

	public PrettyFacility addFacility(int dnaID, int id, int level, CGPoint unitPos) {
		PrettyFacility facility = (PrettyFacility) newStageObject("PrettyFacility",
				new Class<?>[] { int.class, int.class, int.class, CGPoint.class }, dnaID, id, level, unitPos);
		addSignalListener(facility.touchBeganSignal(), "facilityOnClick", PrettyFacility.class);
		// When the facility finishes a service, facilityOnFinishedServingFacilityUser pays and
		// moves on its users.
		addSignalListener(facility.finishedServingSignal(), "facilityOnFinishedServingFacilityUser", PrettyFacility.class);
		addSignalListener(facility.spriteChangeSignal(), "onSpriteChange", PrettyObject.class);
		mFacilityArray.add(facility);
		mStageObjectArray.add(facility);
		displayStageObject(facility);
		return facility;
	}

	public PrettyStaff addStaff(int dnaID, int id, int level, CGPoint unitPos) {
		PrettyStaff staff = (PrettyStaff) newStageObject("PrettyStaff",
				new Class<?>[] { int.class, int.class, int.class, CGPoint.class }, dnaID, id, level, unitPos);
		addSignalListener(staff.touchBeganSignal(), "staffOnClick", PrettyStaff.class);
		addSignalListener(staff.spriteChangeSignal(), "onSpriteChange", PrettyObject.class);
		mStaffArray.add(staff);
		mStageObjectArray.add(staff);
		displayStageObject(staff);
		return staff;
	}

	public PrettyFacilityUser addFacilityUser(int dnaID, CGPoint unitPos) {
		PrettyFacilityUser user = (PrettyFacilityUser) newStageObject("PrettyFacilityUser",
				new Class<?>[] { int.class, CGPoint.class }, dnaID, unitPos);
		// Lets the stage re-sort the user's sprite depth as it moves.
		addSignalListener(user.updateZSignal(), "updateObjectZ", GameObject.class);
		addSignalListener(user.touchBeganSignal(), "facilityUserOnClick", PrettyFacilityUser.class);
		addSignalListener(user.dragMoveSignal(), "facilityUserOnDrag", PrettyFacilityUser.class);
		addSignalListener(user.dragEndSignal(), "facilityUserOnDragEnd", PrettyFacilityUser.class);
		// The remove signal leads to facilityUserOnRemove, which drops the user from the stage
		// lists.
		addSignalListener(user.removeSignal(), "facilityUserOnRemove", PrettyFacilityUser.class);
		addSignalListener(user.timeoutSignal(), "facilityUserOnTimeout", PrettyFacilityUser.class);
		addSignalListener(user.finishedAllServiceSignal(), "facilityUserOnFinishedAllService", PrettyFacilityUser.class);
		addSignalListener(user.spriteChangeSignal(), "onSpriteChange", PrettyObject.class);
		mFacilityUserArray.add(user);
		mStageObjectArray.add(user);
		displayStageObject(user);
		return user;
	}

	public PrettyFacilityUserGenerator addFacilityUserGenerator(NSDictionary generatorDict) {
		// Generators have no sprite and are not displayed. initWithDict must run before use, which
		// setupStage relies on.
		PrettyFacilityUserGenerator generator = (PrettyFacilityUserGenerator) AutoClass.newInstance(
				"com.velvovan.prettytemplate.PrettyFacilityUserGenerator");
		generator.initWithDict(generatorDict);
		mFacilityUserGeneratorArray.add(generator);
		return generator;
	}

	/** Adds the object's sprite to the game layer, ordered by its height on screen. */
	public void displayStageObject(PrettyObject object) {
		// Added only when the sprite has no parent, so a repeated call does not add it twice.
		if (object.sprite() != null && object.sprite().getParent() == null) {
			DCGraphicEngine.sharedManager().layer().addChild(object.sprite(), zOrderOf(object));
		}
	}

	public void hideStageObject(PrettyObject object) {
		if (object.sprite() != null && object.sprite().getParent() != null) {
			object.sprite().getParent().removeChild(object.sprite(), true);
		}
	}

	protected int zOrderOf(GameObject object) {
		// Depth falls as the sprite rises on screen. On a 320-high screen, y = 100 gives 3200 -
		// 1000 = 2200 and y = 200 gives 1200, so lower sprites draw in front. The factor 10 keeps
		// tenths of a pixel after rounding.
		return Math.round(DCGraphicEngine.sharedManager().screenSize().getHeight() * 10.0f - object.sprite().getPosition().y * 10.0f);
	}

	public void updateObjectZ(GameObject object) {
		if (object.sprite() != null && object.sprite().getParent() != null) {
			// Sprites not on a layer are skipped.
			object.sprite().getParent().reorderChild(object.sprite(), zOrderOf(object));
		}
	}

	public void onSpriteChange(PrettyObject object) {
		// When an object swaps in a new sprite, that sprite has no parent yet, so it is added with
		// depth by position.
		if (object.sprite() != null && object.sprite().getParent() == null) {
			displayStageObject(object);
		}
	}

	public void removeAllSignal() {
		// Removes the stage from every signal of every listed object. This includes
		// updateTipSignal and reachDestSignal, beyond those addFacilityUser subscribes.
		for (PrettyFacilityUser user : mFacilityUserArray) {
			removeListeners(user.updateZSignal(), user.touchBeganSignal(), user.dragMoveSignal(), user.dragEndSignal(),
					user.removeSignal(), user.timeoutSignal(), user.finishedAllServiceSignal(), user.spriteChangeSignal(),
					user.updateTipSignal(), user.reachDestSignal());
		}
		for (PrettyFacility facility : mFacilityArray) {
			removeListeners(facility.touchBeganSignal(), facility.finishedServingSignal(), facility.spriteChangeSignal());
		}
		for (PrettyStaff staff : mStaffArray) {
			removeListeners(staff.touchBeganSignal(), staff.reachDestSignal(), staff.spriteChangeSignal());
		}
		for (PrettyObstacle obstacle : mObstacleArray) {
			removeListeners(obstacle.touchBeganSignal(), obstacle.spriteChangeSignal());
		}
	}

	public PrettyFacility findFacilityByID(int id) {
		// Returns the first match in insertion order, or null.
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getId() == id) return facility;
		}
		return null;
	}

	public PrettyFacility findFacilityByDNAID(int dnaID) {
		// Returns the first facility of the DNA, whatever its state or load.
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == dnaID) return facility;
		}
		return null;
	}

	/** A facility of the DNA that has room or a queue to join. */
	public PrettyFacility findAvailableFacilityByDNAID(int dnaID) {
		for (PrettyFacility facility : mFacilityArray) {
			// Skips facilities showing an upgrade. A full facility still qualifies when its queue
			// can take users.
			if (facility.getDnaID() == dnaID && facility.getFacilityState() != FACILITY_STATE.FACILITY_SHOWING_UPGRADE
					&& (facility.getFacilityUserArray().size() < facility.getMaxUserCount() || facility.getFacilityUserQueueAble())) {
				return facility;
			}
		}
		return null;
	}

	public PrettyObstacle findObstacleByID(int id) {
		for (PrettyObstacle obstacle : mObstacleArray) {
			if (obstacle.getId() == id) return obstacle;
		}
		return null;
	}

	public PrettyFacility findNearestAvailableFacilityForFacilityUser(CGPoint pixelPos, int dnaID, PrettyFacilityUser facilityUser) {
		PrettyFacility nearest = null;
		for (PrettyFacility facility : mFacilityArray) {
			// Compares straight-line pixel distance to each facility's user position. Only
			// facilities the user can enter are considered, and on a tie the earlier facility
			// stays.
			if (facility.getDnaID() == dnaID && facility.canFacilityUserEnter(facilityUser)
					&& (nearest == null || CGPoint.ccpDistance(pixelPos, facility.getFacilityUserPos()) < CGPoint.ccpDistance(pixelPos, nearest.getFacilityUserPos()))) {
				nearest = facility;
			}
		}
		return nearest;
	}

	public PrettyFacility findNearestFacility(CGPoint pixelPos, int dnaID) {
		PrettyFacility nearest = null;
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == dnaID
					&& (nearest == null || CGPoint.ccpDistance(pixelPos, facility.getFacilityUserPos()) < CGPoint.ccpDistance(pixelPos, nearest.getFacilityUserPos()))) {
				nearest = facility;
			}
		}
		return nearest;
	}

	/* ---------------------------------------------------------------- purchases */

	public PrettyFacility obstacleUpgradeToFacility(PrettyObstacle obstacle) {
		// The new level 1 facility takes the obstacle's ID and position and is added before the
		// obstacle goes. The result is saved at once.
		PrettyFacility facility = addFacility(obstacle.getUpgradeToFacilityDNAID(), obstacle.getId(), 1, obstacle.getPosition());
		hideStageObject(obstacle);
		obstacle.remove();
		// Obstacles are not in mStageObjectArray, so only mObstacleArray needs the removal.
		mObstacleArray.remove(obstacle);
		saveStageAllDataToProfile();
		return facility;
	}

	public PrettyFacility facilityUpgrade(PrettyFacility facility) {
		// An upgrade replaces the object. A new facility with level + 1 takes the same ID and
		// position, and the old one leaves both lists and the layer.
		PrettyFacility newFacility = addFacility(facility.getDnaID(), facility.getId(), facility.getLevel() + 1, facility.getPosition());
		hideStageObject(facility);
		facility.remove();
		mStageObjectArray.remove(facility);
		mFacilityArray.remove(facility);
		saveStageAllDataToProfile();
		return newFacility;
	}

	public PrettyStaff staffUpgrade(PrettyStaff staff) {
		// The upgraded staff starts at the old staff's starting position, not where it stands now.
		PrettyStaff newStaff = addStaff(staff.getDnaID(), staff.getId(), staff.getLevel() + 1, staff.getStartingPosition());
		hideStageObject(staff);
		staff.remove();
		mStageObjectArray.remove(staff);
		mStaffArray.remove(staff);
		saveStageAllDataToProfile();
		return newStaff;
	}

	public void purchaseOKCallBack() {
	}

	public void handleUnlockCard() {
	}

	/* ---------------------------------------------------------------- day cycle */

	/** Called for every engine frame; scales the delta by the game speed and runs the stage. */
	public void engineUpdate(Object sender, NSDictionary userInfo) {
		if (mBPause) return;
		// The replacement dictionary holds only the scaled delta. With delta 0.02 and speed 3, the
		// stage sees 0.06.
		if (mGameSpeed != 1) {
			NSMutableDictionary info = new NSMutableDictionary();
			info.setObject(new NSNumber(((NSNumber) userInfo.objectForKey(DELTA_TIME_KEY)).floatValue() * mGameSpeed), DELTA_TIME_KEY);
			userInfo = info;
		}
		updateUserInfo(sender, userInfo);
	}

	public void updateUserInfo(Object sender, NSDictionary userInfo) {
		// stageTime advances only while the day runs or is ending.
		if (stageState == STAGE_STATE.STAGE_STARTED || stageState == STAGE_STATE.STAGE_ENDING) {
			stageTime += ((NSNumber) userInfo.objectForKey(DELTA_TIME_KEY)).floatValue();
			updateStageObjects();
		}
	}

	/** Runs users, facilities, staff, music notes and generators for the current stageTime. */
	public void updateStageObjects() {
		// The frame delta is taken from stageTime itself, so game speed is already included.
		float deltaTime = stageTime - mLastUpdateTime;
		mLastUpdateTime = stageTime;
		boolean musicPlaying = false;
		// Each loop walks a copy. Handlers called during an update may add or remove objects, and
		// walking the live Vector would then throw ConcurrentModificationException.
		for (PrettyFacility facility : new Vector<PrettyFacility>(mFacilityArray)) {
			facility.update(stageTime);
			// The music counts as playing for this frame if any MusicPlayer facility is serving.
			if (facility.getSpecialFacilityType().equals("MusicPlayer") && facility.isServing()) musicPlaying = true;
		}
		for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(mFacilityUserArray)) {
			// the music keeps the users patient while it plays
			if (musicPlaying) user.setStateTimer(user.getStateTimer() + deltaTime);
			handleUpdateFacilityUser(user);
			user.update(stageTime);
		}
		for (PrettyStaff staff : new Vector<PrettyStaff>(mStaffArray)) {
			// Unhired staff, at level 0, get no update.
			if (staff.getLevel() > 0) handleUpdateStaff(staff);
		}
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray) {
			// Every generator is told it is full while entry is blocked.
			generator.setIsFull(mIsEntryBlocked);
		}
		// Adds at most one note per half second of stage time, and only while music plays.
		if (musicPlaying && stageTime - mLastMusicNoteTime > 0.5f) {
			PrettyObject note = createMusicNote();
			mMusicNoteArray.add(note);
			DCGraphicEngine.sharedManager().layer().addChild(note.sprite(), MUSIC_NOTE_Z);
			mLastMusicNoteTime = stageTime;
		}
		if (isAutoPlay) autoPlay();
	}

	/** Debug robot: sends waiting users to their next shop and calls staff to waiting users. */
	protected void autoPlay() {
		// Only users waiting for their next facility are moved, and only when that facility type
		// does not summon users itself. Each goes to the nearest facility of that type it can
		// enter, measured from its sprite.
		for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(mFacilityUserArray)) {
			FACILITY_USER_STATE state = user.getFacilityUserState();
			// The first facility of the DNA is used only to read getAutoSummonUser.
			PrettyFacility next = findFacilityByDNAID(user.getNextFacilityDNAID());
			if ((state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY || state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY)
					&& next != null && !next.getAutoSummonUser()) {
				PrettyFacility facility = findNearestAvailableFacilityForFacilityUser(user.sprite().getPosition(), user.getNextFacilityDNAID(), user);
				if (facility != null) facilityUserEnterFacility(user, facility);
			}
		}
		for (PrettyFacility facility : new Vector<PrettyFacility>(mFacilityArray)) {
			// A facility that needs staff, has none and holds users is handled as if tapped.
			if (facility.getRequireStaffToServe() && facility.getStaff() == null && facility.getFacilityUserArray().size() > 0) {
				facilityOnClick(facility);
			}
		}
	}

	public void handleUpdateFacilityUser(PrettyFacilityUser facilityUser) {
	}

	public void handleUpdateStaff(PrettyStaff staff) {
	}

	public void updateGenerators() {
	}

	public PrettyObject createMusicNote() {
		PrettyObject note = new PrettyObject();
		note.initSpriteWithFile("music_dot01.png");
		return note;
	}

	/** Rebuilds the user generators of the current level for the coming day. */
	public void setupStage() {
		// The previous day's generators are dropped. The list is read for the level in force at
		// prepare end, so a level gained during a day changes generators from the next day.
		mFacilityUserGeneratorArray.clear();
		NSArray generators = (NSArray) getStageData(String.format("level/%d/facilityUserGenerator", mLevel));
		for (int i = 0; generators != null && i < generators.count(); i++) {
			addFacilityUserGenerator((NSDictionary) generators.objectAtIndex(i));
		}
	}

	public void stageResetDay() {
		// Zeroes the clock, note timer and daily counters for the coming day.
		stageTime = 0;
		mLastUpdateTime = 0;
		mLastMusicNoteTime = 0;
		todayMoney = 0;
		todayScore = 0;
		todayExp = 0;
		todayPerfectFacilityUser = 0;
		todayNormalFacilityUser = 0;
		todayWastedFacilityUser = 0;
		todayVIPFacilityUser = 0;
		setTime(stageTime);
	}

	public void stagePrepare() {
		stageResetDay();
		stageState = STAGE_STATE.STAGE_PREPARE;
	}

	public void stagePrepareEnd() {
		// Generators must exist before the day starts running.
		setupStage();
		stageStart();
	}

	public void stageStart() {
		stageState = STAGE_STATE.STAGE_STARTED;
		stageTime = 0;
		mLastUpdateTime = 0;
		// Snapshot for isLevelUpToday.
		mLevelAtDayStart = mLevel;
		int vipInterval = getStageInt("VIPDayInterval", -1);
		// With an interval of 5, days 5, 10, 15 and so on are VIP days. A missing key gives -1 and
		// never a VIP day.
		mIsVIPDay = vipInterval > 0 && mDay % vipInterval == 0;
		SoundEngine.sharedManager().playMusicTrack(getBGM());
		SoundEngine.sharedManager().setMusicTrackLoop(true);
		// Both pause controls are optional and skipped when not built.
		if (stageViewController != null) stageViewController.setPauseButtonEnabled(true);
		if (topMenuBar != null) topMenuBar.setPauseEnable(true);
	}

	public void stageEnd() {
		stageState = STAGE_STATE.STAGE_RESULT;
		displayResult();
	}

	/** True once the mall is empty after closing time. */
	public boolean isStageEndable() {
		// Users leave mFacilityUserArray only through facilityUserOnRemove.
		return mFacilityUserArray.isEmpty();
	}

	public void displayResult() {
	}

	/** Next day: saves, shows the opening banner and starts the prepare phase. */
	public void stageNextDay() {
		// The day is increased before saving, so the saved record already names the coming day.
		mDay++;
		if (topMenuBar != null) topMenuBar.setDayDisplay(String.format("%d", mDay));
		saveStageAllDataToProfile();
		CCNewDay banner = (CCNewDay) AutoClass.newInstance("com.velvovan.dcgt.newday.CCNewDay");
		if (banner != null) {
			banner.setStageViewController(stageViewController);
			banner.showView();
			// The banner is hidden by an action run on the layer after 1.5 s. Without a banner,
			// the new day still starts.
			DCGraphicEngine.sharedManager().layer().runAction(CCSequence.actions(CCDelayTime.action(1.5f), CCCallFunc.action(banner, "hideView")));
		}
		stagePrepare();
	}

	public float getDayLengthValue() {
		return GameSetting.TIME_OF_ONE_DAY;
	}

	public String getBGM() {
		return (String) getStageData("BGM");
	}

	/* ---------------------------------------------------------------- level */

	public int getMaxLevel() {
		// A stage without maxLevel in StageDNA stops at 14.
		return getStageInt("maxLevel", 14);
	}

	/** Money needed to reach the next level; 0 when there is none. */
	public int getLevelUpMoney() {
		// Reads the entry of the next level. At level 3, for example, it reads
		// level/4/requireMoney, giving 0 when absent or at the max level.
		return mLevel < getMaxLevel() ? getStageInt(String.format("level/%d/requireMoney", mLevel + 1), 0) : 0;
	}

	/** Score needed to reach the next level; 0 when there is none. */
	public float getLevelUpScore() {
		NSNumber score = (NSNumber) getStageData(String.format("level/%d/requireScore", mLevel + 1));
		// The score is fetched before the max-level check, but the result is 0 at the max level or
		// when the key is missing.
		return mLevel < getMaxLevel() && score != null ? score.floatValue() : 0;
	}

	/** The next level is reached with its required money in hand and its required score. */
	public boolean checkLevelUp() {
		// Fails at the max level or when StageDNA has no next-level entry. Otherwise both
		// thresholds must hold: with 500 money and 30 score required, 600 money and 25 score gives
		// false. No money is spent here.
		if (mLevel >= getMaxLevel() || getStageData(String.format("level/%d", mLevel + 1)) == null) return false;
		return mMoney >= getLevelUpMoney() && mScore >= getLevelUpScore();
	}

	/** Whether the level went up since the day started (for the report). */
	public boolean isLevelUpToday() {
		return mLevel > mLevelAtDayStart;
	}

	public void stageLevelUp() {
		// Exp starts over, and the objects listed for the new level are added at once.
		setLevel(mLevel + 1);
		setExp(0);
		applyChangesToStage(mLevel);
	}

	/* ---------------------------------------------------------------- money, score, labels */

	public int addMoney(int money) {
		// There is no bound, so negative amounts can take money below zero.
		setMoney(mMoney + money);
		return mMoney;
	}

	public void setMoney(int money) {
		mMoney = money;
		if (topMenuBar != null) topMenuBar.setMoneyDisplay(String.format("%d", mMoney));
	}

	public int addBonusMoney(int money) {
		return addMoney(money);
	}

	public float addScore(float score) {
		return setScore(mScore + score);
	}

	public float addBonusScore(float score) {
		return addScore(score);
	}

	public float setScore(float score) {
		mScore = score;
		// The label shows one decimal place.
		if (topMenuBar != null) topMenuBar.setScoreDisplay(String.format("%.1f", mScore));
		return mScore;
	}

	public void setExp(int exp) {
		mExp = exp;
		if (topMenuBar != null) topMenuBar.setExpDisplay(String.format("%d", mExp));
	}

	public int setLevel(int level) {
		mLevel = level;
		if (topMenuBar != null) topMenuBar.setLevelDisplay(String.format("%d", mLevel));
		return mLevel;
	}

	public float setTime(float time) {
		return time;
	}

	public void reloadInterface() {
		// Pushes every stored value to the menu bar again, through the same setters.
		setLevel(mLevel);
		setScore(mScore);
		setMoney(mMoney);
		setExp(mExp);
		if (topMenuBar != null) topMenuBar.setDayDisplay(String.format("%d", mDay));
		setTime(stageTime);
	}

	/* ---------------------------------------------------------------- pause and quit */

	/** Stops the stage's frame updates and the movement of its objects. */
	public void pauseGame() {
		// The flag stops the frame updates. Sprites in mStageObjectArray pause their scheduler and
		// actions, and the menu bar stops taking touches.
		mBPause = true;
		for (PrettyObject object : mStageObjectArray) {
			if (object.sprite() != null) object.sprite().pauseSchedulerAndActions();
		}
		if (topMenuBar != null) topMenuBar.setIsTouchEnabled(false);
	}

	public void pauseGameWithAnimation(boolean animated) {
		pauseGame();
	}

	public void resumeGame() {
		mBPause = false;
		for (PrettyObject object : mStageObjectArray) {
			if (object.sprite() != null) object.sprite().resumeSchedulerAndActions();
		}
	}

	public boolean isPausingGame() {
		return mBPause;
	}

	public void quitGame() {
		// The observer goes first so that no frame runs during teardown. Then the signals are
		// detached, everything is saved and control returns to the main menu.
		NSNotificationCenter.defaultCenter().removeObserver(this);
		removeAllSignal();
		saveStageAllDataToProfile();
		if (stageViewController != null) stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
	}

	public void quitGame(Object sender) {
		quitGame();
	}

	public void setAutoPlay(boolean autoPlay) {
		isAutoPlay = autoPlay;
	}

	public void setGameSpeed(float speed) {
		mGameSpeed = speed;
	}

	/** Dims the stage behind an item animation. */
	public void showDimBG(boolean show) {
		CCNode layer = DCGraphicEngine.sharedManager().layer();
		// The old dim layer is always removed. Passing false only removes it.
		if (layer.getChildByTag(DIM_TAG) != null) layer.removeChildByTag(DIM_TAG, true);
		if (show) {
			DCSprite dim = new DCSprite("pixel_consum_darkbg.png");
			CGSize screen = GameUnit.getDeviceScreenSize();
			dim.setPosition(CGPoint.make(screen.width / 2, screen.height / 2));
			// Each axis is scaled on its own, so the dim sprite stretches to cover the screen
			// exactly.
			dim.setScaleX(screen.width / dim.getContentSize().width);
			dim.setScaleY(screen.height / dim.getContentSize().height);
			dim.setUserInteractionEnabled(false);
			layer.addChild(dim, DIM_Z, DIM_TAG);
		}
	}

	/* ---------------------------------------------------------------- dialogues */

	/** A dialogue of DialogueDNA DNADict/&lt;stage&gt;/&lt;key&gt; not shown yet. */
	public boolean hasDialogue(String key) {
		// False once the key was shown, or when DialogueDNA has no entry for this stage and key.
		return !mShownDialogues.contains(key) && getDialogue(key) != null;
	}

	protected NSDictionary getDialogue(String key) {
		// For stage 2 and key "intro", reads DNADict/2/intro of DialogueDNA.
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("DialogueDNA.plist").getData(String.format("DNADict/%d/%s", mDnaID, key));
	}

	/** Shows the dialogue's text for a few seconds, then performs selectorOnClose on the stage. */
	public void showDialogue(String key, String selectorOnClose) {
		// The key is marked shown before display. Any earlier dialogue label is removed, so at
		// most one is on screen.
		mShownDialogues.add(key);
		hideDialogue();
		CCLabel label = CCLabel.makeLabel((String) getDialogue(key).objectForKey("desc"), "arial", 16);
		CGSize screen = GameUnit.getDeviceScreenSize();
		label.setPosition(CGPoint.make(screen.width / 2, screen.height / 2));
		// After 3 s, the method named selectorOnClose is called on this stage by name.
		label.runAction(CCSequence.actions(CCDelayTime.action(3.0f), CCCallFunc.action(this, selectorOnClose)));
		DCGraphicEngine.sharedManager().layer().addChild(label, DIM_Z, DIALOGUE_TAG);
	}

	public void hideDialogue() {
		CCNode layer = DCGraphicEngine.sharedManager().layer();
		if (layer.getChildByTag(DIALOGUE_TAG) != null) layer.removeChildByTag(DIALOGUE_TAG, true);
	}

	/* ---------------------------------------------------------------- touches and routing */

	public void obstacleOnClick(PrettyObstacle obstacle) {
	}

	public void facilityOnClick(PrettyFacility facility) {
		// A tap only tries to start the service. facilityTryToStartService decides whether
		// anything happens.
		facilityTryToStartService(facility);
	}

	public void staffOnClick(PrettyStaff staff) {
	}

	/** A tap on a user waiting in a facility calls staff there, like a tap on the facility. */
	public void facilityUserOnClick(PrettyFacilityUser facilityUser) {
		FACILITY_USER_STATE state = facilityUser.getFacilityUserState();
		// Ignored during the prepare phase and for users not waiting for service inside a
		// facility.
		if (facilityUser.getFacility() != null && stageState != STAGE_STATE.STAGE_PREPARE
				&& (state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE || state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY)) {
			facilityOnClick(facilityUser.getFacility());
		}
	}

	public void facilityUserOnDrag(PrettyFacilityUser facilityUser) {
	}

	/** A dropped user waiting for its next facility enters the one it snapped to; any other goes back where it was. */
	public void facilityUserOnDragEnd(PrettyFacilityUser facilityUser) {
		FACILITY_USER_STATE state = facilityUser.getFacilityUserState();
		// Only users waiting for their next facility can snap. All others get null and are sent
		// back.
		PrettyFacility facility = state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY
				|| state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY ? checkSnappingFacility(facilityUser) : null;
		// A drop onto the user's own facility counts as a cancel.
		if (facility != null && facility != facilityUser.getFacility()) {
			SoundEngine.sharedManager().playSoundEffect("dragSuccess.ogg");
			facilityUserEnterFacility(facilityUser, facility);
		}
		else {
			SoundEngine.sharedManager().playSoundEffect("dragCancel.ogg");
			// at once, so that a walk computed next starts from the user's real place
			facilityUser.restorePositionBeforeDraggingImmediate();
		}
		// The snapping point is cleared after either outcome.
		facilityUser.setSnappingPosition(CGPoint.zero());
	}

	public PrettyFacility checkSnappingFacility(PrettyFacilityUser facilityUser) {
		return null;
	}

	public void facilityUserOnUpdateTip(PrettyFacilityUser facilityUser) {
		facilityUserAnimateTip(facilityUser, facilityUser.getNextFacilityDNAID());
	}

	public void facilityUserAnimateTip(PrettyFacilityUser facilityUser, int facilityDNAID) {
	}

	/** Starts the user's wait for its next facility, or, with its cycle done, pays and sends it out. */
	public void facilityUserPrepareForNextFacility(PrettyFacilityUser facilityUser) {
		// A false result means the user has no facility left. It then finishes its service, which
		// is paid through its signal, and leaves.
		if (!facilityUser.startWaitingForNextFacility(stageTime)) {
			facilityUser.finishedAllService();
			facilityUserExit(facilityUser);
		}
	}

	public void facilityUserEnterFacility(PrettyFacilityUser facilityUser, PrettyFacility facility) {
		// The old facility releases the user first, so the user is not counted in two facilities.
		if (facilityUser.getFacility() != null && facilityUser.getFacility() != facility) {
			facilityUser.getFacility().facilityUserLeft(facilityUser);
		}
		facility.facilityUserEnter(facilityUser, stageTime);
		// Entering can let a waiting service start at once.
		facilityTryToStartService(facility);
	}

	public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser facilityUser) {
		return false;
	}

	public void facilityUserWalkToFacility(PrettyFacilityUser facilityUser, PrettyFacility facility) {
	}

	public void facilityUserWalkToNextFacility(PrettyFacilityUser facilityUser) {
	}

	public void facilityUserWalkToFacilityQueue(PrettyFacilityUser facilityUser, PrettyFacility facility) {
	}

	public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser facilityUser) {
	}

	public void facilityUserArrivedFacility(PrettyFacilityUser facilityUser) {
		// Detaching first means an arrival is handled once.
		facilityUser.reachDestSignal().removeListener(this);
		facilityUserEnterFacility(facilityUser, facilityUser.getFacility());
	}

	/** The user waits in the queue, patience running, until facilityQueueShiftNext calls it in. */
	public void facilityUserArrivedFacilityQueue(PrettyFacilityUser facilityUser) {
		facilityUser.reachDestSignal().removeListener(this);
		facilityUser.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE);
	}

	/** Calls the head of the facility's queue in and moves the others one place forward. */
	public void facilityQueueShiftNext(PrettyFacility facility) {
		// The queue is copied, then the real queue is emptied and rebuilt by the walks. With users
		// A, B and C and room inside, A walks in while B and C walk to the queue again. If A
		// cannot enter, all three rejoin.
		Vector<PrettyFacilityUser> queue = new Vector<PrettyFacilityUser>(facility.getFacilityUserQueueArray());
		if (queue.isEmpty()) return;
		facility.getFacilityUserQueueArray().clear();
		if (facility.canFacilityUserEnter(queue.firstElement())) {
			facilityUserWalkToFacility(queue.remove(0), facility);
		}
		for (PrettyFacilityUser facilityUser : queue) {
			facilityUserWalkToFacilityQueue(facilityUser, facility);
		}
	}

	public void facilityUserExit(PrettyFacilityUser facilityUser) {
		// The facility releases the user before it disappears.
		if (facilityUser.getFacility() != null) facilityUser.getFacility().facilityUserLeft(facilityUser);
		facilityUser.disappear();
	}

	public void facilityUserOnRemove(PrettyFacilityUser facilityUser) {
		// Releases the facility, drops the user from both lists and clears the selection if it
		// pointed at this user.
		if (facilityUser.getFacility() != null) facilityUser.getFacility().facilityUserLeft(facilityUser);
		mFacilityUserArray.remove(facilityUser);
		mStageObjectArray.remove(facilityUser);
		if (selectedObject == facilityUser) selectedObject = null;
	}

	/** A user that waited too long leaves unhappy. */
	public void facilityUserOnTimeout(PrettyFacilityUser facilityUser) {
		// Counts the user as wasted before it leaves.
		todayWastedFacilityUser++;
		facilityUserExit(facilityUser);
	}

	public void facilityUserOnFinishedAllService(PrettyFacilityUser facilityUser) {
		// Money is rounded. A profit of 12.4 with factor 1.5 gives 18.6, which adds 19.
		addMoney(Math.round(facilityUser.getProfit() * facilityUser.getMoneyFactor()));
		addScore(facilityUser.getScore() * facilityUser.getScoreFactor());
	}

	/* ---------------------------------------------------------------- service and staff */

	/** Starts the service when the facility can (staff there when needed, a user waiting). */
	public void facilityTryToStartService(PrettyFacility facility) {
		// A Blocker starts only while entry is blocked and it is available. Every other facility
		// decides through canStartService.
		if (facility.getSpecialFacilityType().equals("Blocker")) {
			if (mIsEntryBlocked && facility.getFacilityState() == FACILITY_STATE.FACILITY_AVAILABLE) {
				facility.startServingFacilityUser(stageTime);
			}
		}
		else if (facility.canStartService()) {
			facility.startServingFacilityUser(stageTime);
		}
	}

	/** Pays the served users of the facility and sends them on. */
	public void facilityOnFinishedServingFacilityUser(PrettyFacility facility) {
		// Walks a copy, because facilityUserPrepareForNextFacility may remove a user from the
		// facility. Only users in the using-service state are paid.
		for (PrettyFacilityUser facilityUser : new Vector<PrettyFacilityUser>(facility.getFacilityUserArray())) {
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE) {
				facilityUser.setProfit(facilityUser.getProfit() + facility.getServiceProfit());
				facilityUser.setScore(facilityUser.getScore() + facility.getServiceScore());
				facilityUser.finishedServiceAtFacility(facility);
				// Each served user adds the facility's exp, rounded. 10 exp plus 2.6 gives 13.
				setExp(Math.round(mExp + facility.getServiceFinishedExp()));
				facilityUserPrepareForNextFacility(facilityUser);
			}
		}
	}

	public PrettyStaff findNearestStaffFromFacility(PrettyFacility facility) {
		// Returns the first available staff that can serve the facility, in list order, without
		// checking distance.
		for (PrettyStaff staff : mStaffArray) {
			if (staff.isAvailable() && staff.canServeFacility(facility)) return staff;
		}
		return null;
	}

	public void summonStaffToFacility(PrettyStaff staff, PrettyFacility facility) {
		staff.gotoFacility(facility);
		// Arrival is handled immediately after gotoFacility, with no walk in between.
		staffReachedDestination(staff);
	}

	public void staffReachedDestination(PrettyStaff staff) {
		staff.reachDestSignal().removeListener(this);
		// The staff begins serving, and the facility's service is tried as soon as the staff is
		// there.
		staff.arrivedFacility();
		if (staff.getFacility() != null) facilityTryToStartService(staff.getFacility());
	}

	/* ---------------------------------------------------------------- special facilities and VIPs */

	public void startBlockerAction(PrettyFacility facility) {
	}

	public void removeBlockerAction(PrettyFacility facility) {
	}

	public void displayVIP(PrettyFacilityUser facilityUser) {
	}

	public void removeVIP() {
	}

	public void removeVIP(Object sender) {
		removeVIP();
	}
}
