package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.prettytemplate.FACILITY_STATE;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyFacilityUser;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.PrettyStaff;
import com.velvovan.gamepointmanager.GamePointManager;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The stage in the running game: the day, purchases, customers, special facilities, items, special days. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {
	private PixelMallActivity activity;

	private PrettyStage play() {
		activity = Game.start();
		return Game.play(activity).mStage;
	}

	private static String label(CCNode bar, String name) {
		return ((org.cocos2d.nodes.CCLabel) Game.field(bar, name)).getString();
	}

	private static void tapOK(PrettyStage stage) {
		Game.tap(Game.field(stage.purchaseView, "mPurchaseOKButton"));
	}

	/** The player's touch on a node, without running the clock. */
	private static void press(CCNode node) {
		CGPoint p = node.convertToWorldSpace(CGPoint.make(node.getContentSize().width / 2, node.getContentSize().height / 2));
		Game.touch(MotionEvent.ACTION_DOWN, p);
		Game.touch(MotionEvent.ACTION_UP, p);
	}

	private static void drag(PrettyFacilityUser user, CGPoint to) {
		CGPoint from = user.sprite().convertToWorldSpace(CGPoint.make(user.sprite().getContentSize().width / 2, user.sprite().getContentSize().height / 2));
		Game.touch(MotionEvent.ACTION_DOWN, from);
		Game.touch(MotionEvent.ACTION_MOVE, CGPoint.make((from.x + to.x) / 2, (from.y + to.y) / 2));
		Game.touch(MotionEvent.ACTION_MOVE, to);
		Game.touch(MotionEvent.ACTION_UP, to);
	}

	private static boolean waiting(FACILITY_USER_STATE state, String what) {
		return state == FACILITY_USER_STATE.valueOf("FACILITY_USER_WAIT_FOR_" + what) || state == FACILITY_USER_STATE.valueOf("FACILITY_USER_WAIT_FOR_" + what + "_HURRY");
	}

	/** Plays as a player would for the given game time: drags waiting customers into shops, taps shops to call staff. */
	private static void serve(PrettyStage stage, float seconds) {
		for (float t = 0; t < seconds; t += 0.5f) {
			act(stage);
			Game.run(0.5f);
		}
	}

	/** One round of the player's moves, without running the clock. */
	private static void act(PrettyStage stage) {
		closeTips(stage);
		for (PrettyFacilityUser user : new java.util.Vector<PrettyFacilityUser>(stage.mFacilityUserArray)) {
			PrettyFacility next = stage.findFacilityByDNAID(user.getNextFacilityDNAID());
			if (waiting(user.getFacilityUserState(), "NEXT_FACILITY") && next != null && !next.getAutoSummonUser()) {
				PrettyFacility shop = stage.findNearestAvailableFacilityForFacilityUser(user.sprite().getPosition(), user.getNextFacilityDNAID(), user);
				if (shop != null) drag(user, shop.getFacilityUserPos());
			}
		}
		for (PrettyFacility facility : new java.util.Vector<PrettyFacility>(stage.mFacilityArray)) {
			for (PrettyFacilityUser user : facility.getFacilityUserArray()) {
				if (facility.getRequireStaffToServe() && facility.getStaff() == null && waiting(user.getFacilityUserState(), "SERVICE")) {
					press(facility.sprite());
					break;
				}
			}
		}
	}

	/** The prepare phase, Ready opens the shop, the clock runs to closing, the report, the next day's prepare. */
	@Test
	public void dayRunsFromPrepareToNextDay() {
		PrettyStage stage = play();
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertNotNull(Game.field(stage.stageViewController, "mPrepareView"));
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		assertEquals(600, stage.mMoney);
		assertNull(Game.field(stage.stageViewController, "mPrepareView"));
		serve(stage, 60);
		assertTrue(label(stage.topMenuBar, "mTimeLabel").startsWith("15:"));
		// today's experience is what was earned today
		assertTrue(stage.mExp > 10);
		assertEquals(stage.mExp, stage.todayExp);
		for (int i = 0; i < 30 && stage.stageState != STAGE_STATE.STAGE_RESULT; i++) serve(stage, 5);
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		assertTrue(stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser > 0);
		assertTrue(stage.mMoney > 600);
		// level 2 (and its new staff) once its money (800) and score (25) are reached by serving
		boolean levelUp = stage.mMoney >= 800 && stage.mScore >= 25;
		assertEquals(levelUp ? 2 : 1, stage.mLevel);
		assertEquals(levelUp, staff(stage, 33) != null);
		Game.run(2f);
		Game.tap(Game.field(stage.reportView, "mOKButton"));
		Game.run(2f);
		assertEquals(2, stage.mDay);
		assertEquals("2", label(stage.topMenuBar, "mDayLabel"));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		// the clerk upgraded for 400
		int money = stage.mMoney;
		Game.tap(staff(stage, 31).sprite());
		tapOK(stage);
		assertEquals(money - 400, stage.mMoney);
		assertEquals(2, staff(stage, 31).getLevel());
		// the whole day found every image, sheet, plist, map and sound it opened
		StringBuilder missing = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Robolectric's MediaPlayer plays no file it is given; only a sound file not there counts
			boolean asset = item.tag.equals("SoundEngine") ? item.msg.contains("FileNotFound")
					: item.tag.equals("GameSetting") ? item.msg.startsWith("image file not found") : ASSET_TAGS.contains(item.tag);
			if (asset) missing.append(item.tag).append(": ").append(item.msg).append('\n');
		}
		assertEquals("", missing.toString());
	}

	/** The tags the program logs under when an image, sheet, plist or map can't be opened. */
	private static final List<String> ASSET_TAGS = Arrays.asList("DCSprite", "CCTextureCache",
			"DCAnimatedSprite", "DCTextureManager", "PrettyManager", "PathMap");

	private static PrettyStaff staff(PrettyStage stage, int id) {
		for (PrettyStaff s : stage.mStaffArray) if (s.getId() == id) return s;
		return null;
	}

	/** An empty slot bought in the prepare phase becomes the shop; without the money, nothing is bought. */
	@Test
	public void buyFacilityOnEmptySlot() {
		PrettyStage stage = play();
		Game.tap(stage.findObstacleByID(10).sprite());
		assertNotNull(stage.purchaseView);
		tapOK(stage);
		assertEquals(50, stage.mMoney);
		assertEquals("50", label(stage.topMenuBar, "mMoneyLabel"));
		assertNull(stage.findObstacleByID(10));
		assertEquals(3, stage.findFacilityByID(10).getDnaID());
		Game.tap(stage.findObstacleByID(11).sprite());
		tapOK(stage);
		assertEquals(50, stage.mMoney);
		assertNotNull(stage.findObstacleByID(11));
		assertNull(stage.findFacilityByID(11));
	}

	/** A facility upgraded in the prepare phase comes back one level up, paid for. */
	@Test
	public void upgradeFacility() {
		PrettyStage stage = play();
		Game.tap(stage.findFacilityByID(26).sprite());
		tapOK(stage);
		assertEquals(0, stage.mMoney);
		assertEquals(2, stage.findFacilityByID(26).getLevel());
	}

	/** Hire a clerk with money; the robot's Shop Points missing -> not hired (upgrades: the day test). */
	@Test
	public void hireStaff() {
		PrettyStage stage = play();
		Game.tap(staff(stage, 32).sprite());
		tapOK(stage);
		assertEquals(0, stage.mMoney);
		assertEquals(1, staff(stage, 32).getLevel());
		GamePointManager.sharedManager().spendGamePoint(15);
		Game.tap(staff(stage, 34).sprite());
		tapOK(stage);
		assertEquals(5, GamePointManager.sharedManager().gamePoint());
		assertEquals(0, staff(stage, 34).getLevel());
	}

	/** What was bought stays after leaving to the menu and after a restart of the app. */
	@Test
	public void progressSavedAndRestored() {
		PrettyStage stage = play();
		Game.tap(stage.findObstacleByID(10).sprite());
		tapOK(stage);
		Game.tap(Game.field(stage.topMenuBar, "mBackButton"));
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
		Game.run(1f);
		for (int start = 0; start < 2; start++) {
			if (start == 1) activity = null;
			stage = activity == null ? play() : playAgain();
			assertEquals(50, stage.mMoney);
			assertEquals(1, stage.mLevel);
			assertEquals(3, stage.findFacilityByID(10).getDnaID());
			assertNull(stage.findObstacleByID(10));
		}
	}

	private PrettyStage playAgain() {
		return Game.play(activity).mStage;
	}

	/** A staff boost speeds the staff for its time, then ends; with no item left a tap gives nothing. */
	@Test
	public void staffBoostLastsItsTime() {
		PrettyStage stage = play();
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		PrettyStaff clerk = staff(stage, 31);
		float walk = clerk.getWalkPPS();
		FruitCCStageMenuBar bar = (FruitCCStageMenuBar) stage.topMenuBar;
		for (int used = 1; used <= 2; used++) {
			Game.tap(Game.field(bar, "mStaffBoostCountBtn"));
			assertEquals(walk * 2, clerk.getWalkPPS(), 0.01f);
			assertEquals(Integer.toString(2 - used), ((org.cocos2d.opengl.CCBitmapFontAtlas) Game.field(bar, "mStaffBoostCount")).getString());
			serve(stage, 25);
			assertEquals(walk, clerk.getWalkPPS(), 0.01f);
		}
		Game.tap(Game.field(bar, "mStaffBoostCountBtn"));
		assertEquals(walk, clerk.getWalkPPS(), 0.01f);
		assertEquals("0", ((org.cocos2d.opengl.CCBitmapFontAtlas) Game.field(bar, "mStaffBoostCount")).getString());
	}

	/** Level-up rule: the next level needs both its money (800) and its score (25); none past the last level. */
	@Test
	public void levelUpNeedsMoneyAndScore() {
		PrettyStage stage = play();
		stage.mMoney = 800;
		stage.mScore = 24.9f;
		assertFalse(stage.checkLevelUp());
		stage.mMoney = 799;
		stage.mScore = 25;
		assertFalse(stage.checkLevelUp());
		stage.mMoney = 800;
		assertTrue(stage.checkLevelUp());
		stage.mLevel = 3;
		stage.mMoney = 100000;
		stage.mScore = 1000;
		assertFalse(stage.checkLevelUp());
	}

	/** Runs the clock without serving; a tips popup (it pauses the game) is closed as the player would. */
	private static void idle(PrettyStage stage, float seconds) {
		for (float t = 0; t < seconds; t += 0.5f) {
			closeTips(stage);
			Game.run(0.5f);
		}
	}

	private static void closeTips(PrettyStage stage) {
		if (Game.field(stage.stageViewController, "iTIPSPopUpView") != null) {
			((android.widget.Button) Game.field(stage.stageViewController, "iTIPSPopUpYESButton")).performClick();
		}
	}

	/** Serves until the report, then starts the next day's prepare. */
	private static void finishDay(PrettyStage stage) {
		for (int i = 0; i < 60 && stage.stageState != STAGE_STATE.STAGE_RESULT; i++) serve(stage, 5);
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		Game.run(2f);
		Game.tap(Game.field(stage.reportView, "mOKButton"));
		Game.run(2f);
		closeTips(stage);
		Game.run(0.5f);
	}

	private void buy(PrettyStage stage, CCNode object) {
		Game.tap(object);
		tapOK(stage);
	}

	/** A customer waiting in a shop for the staff or for the player's drag. */
	private static PrettyFacilityUser waitingCustomer(PrettyStage stage) {
		for (PrettyFacilityUser u : stage.mFacilityUserArray) {
			PrettyFacility next = stage.findFacilityByDNAID(u.getNextFacilityDNAID());
			if ((waiting(u.getFacilityUserState(), "SERVICE") || waiting(u.getFacilityUserState(), "NEXT_FACILITY")) && next != null && !next.getAutoSummonUser()) return u;
		}
		return null;
	}

	/**
	 * Music player (customers keep their patience and notes float while it plays, once a day) and blocker
	 * (no new customers for its time); a customer left waiting leaves sad; the Thank-You day (3) and
	 * the VIP day (5, VIP customers only) start after their popups. The game starts as a saved one with money
	 * and score for level 2 at the end of day 1.
	 */
	@Test
	public void specialFacilitiesSadCustomersAndSpecialDays() {
		PrettyStage stage = play();
		stage.setMoney(3000);
		stage.setScore(30);
		buy(stage, stage.findObstacleByID(21).sprite());
		PrettyFacility music = stage.findFacilityByID(21);
		assertEquals("MusicPlayer", music.getSpecialFacilityType());
		buy(stage, staff(stage, 32).sprite());
		buy(stage, staff(stage, 34).sprite());
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		finishDay(stage);
		assertEquals(2, stage.mLevel);
		// the report shows the old level where the new one fades in
		CCNode oldLevel = Game.field(stage.reportView, "mOldLvBg");
		assertTrue(oldLevel.getVisible());
		assertEquals(((CCNode) Game.field(stage.reportView, "mNewLvBg")).getPosition().y, oldLevel.getPosition().y, 0.01f);
		buy(stage, stage.findObstacleByID(28).sprite());
		PrettyFacility blocker = stage.findFacilityByID(28);
		assertEquals("Blocker", blocker.getSpecialFacilityType());
		buy(stage, staff(stage, 33).sprite());
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		Game.waitUntil(() -> {
			closeTips(stage);
			return waitingCustomer(stage) != null;
		}, 20000);
		PrettyFacilityUser patient = waitingCustomer(stage);
		float since = patient.getStateTimer();
		Game.tap(music.sprite());
		assertTrue(music.isServing());
		idle(stage, 5f);
		assertTrue(stage.mMusicNoteArray.size() > 0);
		assertEquals(since + 5.9f, patient.getStateTimer(), 0.5f);
		idle(stage, 5f);
		assertFalse(music.isServing());
		assertTrue(stage.mMusicNoteArray.isEmpty());
		Game.tap(music.sprite());
		assertFalse(music.isServing());
		Game.tap(blocker.sprite());
		assertTrue(stage.mIsEntryBlocked);
		assertTrue(blocker.sprite().filename().contains("dv_09_lv2"));
		java.util.Vector<PrettyFacilityUser> before = new java.util.Vector<PrettyFacilityUser>(stage.mFacilityUserArray);
		for (int i = 0; i < 26; i++) {
			idle(stage, 0.5f);
			for (PrettyFacilityUser u : stage.mFacilityUserArray) assertTrue(before.contains(u));
		}
		idle(stage, 2f);
		assertFalse(stage.mIsEntryBlocked);
		idle(stage, 90f);
		assertTrue(stage.todayWastedFacilityUser > 0);
		finishDay(stage);
		assertEquals(3, stage.mDay);
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		((android.widget.Button) Game.field(stage.stageViewController, "iWOWPopUpYESButton")).performClick();
		Game.run(0.5f);
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		finishDay(stage);
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		finishDay(stage);
		assertEquals(5, stage.mDay);
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		stage.stageViewController.mVIPPopUpView.findViewById(R.id.ui_vippopup_yes_btn).performClick();
		Game.run(0.5f);
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		assertTrue(stage.mIsVIPDay);
		serve(stage, 30);
		assertTrue(stage.mFacilityUserArray.size() > 0);
		for (PrettyFacilityUser user : stage.mFacilityUserArray) assertTrue(user.isVIP());
	}

	/** Wild card (customers who come meanwhile hold one) and spawn boost (customers come twice as often) end after their time. */
	@Test
	public void wildCardAndSpawnBoostLastTheirTime() {
		PrettyStage stage = play();
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		FruitCCStageMenuBar bar = (FruitCCStageMenuBar) stage.topMenuBar;
		float interval = stage.mFacilityUserGeneratorArray.firstElement().getSpawnInterval();
		Game.tap(Game.field(bar, "mWildCardCountBtn"));
		Game.run(3f);
		Game.tap(Game.field(bar, "mSpawnBoostCountBtn"));
		assertTrue(stage.isWildCardActive);
		assertEquals(interval / 2, stage.mFacilityUserGeneratorArray.firstElement().getSpawnInterval(), 0.01f);
		java.util.Vector<PrettyFacilityUser> before = new java.util.Vector<PrettyFacilityUser>(stage.mFacilityUserArray);
		serve(stage, 15);
		int newcomers = 0;
		for (PrettyFacilityUser u : stage.mFacilityUserArray) {
			if (!before.contains(u)) newcomers++;
			assertEquals(!before.contains(u), u.isWildCard);
		}
		assertTrue(newcomers > 0);
		serve(stage, 10);
		assertFalse(stage.isWildCardActive);
		assertEquals(interval, stage.mFacilityUserGeneratorArray.firstElement().getSpawnInterval(), 0.01f);
		before = new java.util.Vector<PrettyFacilityUser>(stage.mFacilityUserArray);
		serve(stage, 20);
		for (PrettyFacilityUser u : stage.mFacilityUserArray) if (!before.contains(u)) assertFalse(u.isWildCard);
	}
	/**
	 * A customer dropped on a shop that its served customer has just left is served there (the
	 * shop frees itself only at its next update); a customer dropped where it can't go is back in its place
	 * at once, so that its next walk starts there.
	 */
	@Test
	public void everyCustomerDroppedIsServedOrBackInPlace() {
		PrettyStage stage = play();
		Game.tap(Game.field(stage.topMenuBar, "mReadyButton"));
		PrettyFacility shop = stage.findFacilityByDNAID(3);
		// one customer waits in the shop and the next waits for it; then the staff is called
		PrettyFacilityUser customer = null;
		for (int i = 0; i < 400 && customer == null; i++) {
			idle(stage, 0.5f);
			for (PrettyFacilityUser u : new java.util.Vector<PrettyFacilityUser>(stage.mFacilityUserArray)) {
				if (waiting(u.getFacilityUserState(), "NEXT_FACILITY") && u.getNextFacilityDNAID() == 3) {
					if (shop.getFacilityUserArray().isEmpty()) drag(u, shop.getFacilityUserPos());
					else customer = u;
				}
			}
		}
		press(shop.sprite());
		// the served customer walks to the cashier: the shop is left but not yet free when the next one is dropped
		for (int frame = 0; frame < 60 * 60 && !shop.getFacilityUserArray().isEmpty(); frame++) {
			closeTips(stage);
			Game.run(1 / 60f);
		}
		assertEquals(FACILITY_STATE.FACILITY_SERVING, shop.getFacilityState());
		assertNotNull(customer);
		drag(customer, shop.getFacilityUserPos());
		assertEquals(shop, customer.getFacility());
		press(shop.sprite());
		serve(stage, 20);
		FACILITY_USER_STATE state = customer.getFacilityUserState();
		assertFalse(customer.getFacility() == shop && (waiting(state, "SERVICE") || state == FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING));

		PrettyFacilityUser inShop = null;
		for (int i = 0; i < 60 && inShop == null; i++) {
			Game.run(0.5f);
			for (PrettyFacilityUser u : stage.mFacilityUserArray) if (waiting(u.getFacilityUserState(), "SERVICE") && u.getFacility() != null) inShop = u;
		}
		assertNotNull(inShop);
		CGPoint place = inShop.sprite().getPosition();
		drag(inShop, CGPoint.make(place.x + 40, place.y + 40));
		assertEquals(place.x, inShop.sprite().getPosition().x, 0.01f);
		assertEquals(place.y, inShop.sprite().getPosition().y, 0.01f);
	}
}
