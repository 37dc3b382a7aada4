/*
 * Drives the stage's screens through Robolectric. Each test opens the stage from the title menu
 * with the Game helpers, then taps nodes, sends Back and runs the game clock, checking what the
 * pause, report, tips, purchase, transfer and store views show and how they change the stage's
 * state, time and money. The view in front is taken to be the last entry of the activity's active
 * view list. The activity field is set by play() and is read by top() and back(), so play() must
 * run first in every test.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.velvovan.dcgt.OBSTACLE_STATE;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.inapp.CCInAppPurchase;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.prettytemplate.PrettyObstacle;
import com.velvovan.prettytemplate.PrettyStage;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stage's own screens, from Play on the title menu. */
@RunWith(RobolectricTestRunner.class)
public class StageUiTest {
	private PixelMallActivity activity;

	/**
	 * Starts the app and enters the stage, keeping the activity for top() and back(). The returned
	 * controller holds the stage in mStage.
	 */
	private StageViewController play() {
		activity = Game.start();
		return Game.play(activity);
	}

	/**
	 * The menu bar's buttons are private fields, so they are read by name through Game.field.
	 */
	private static CCNode bar(PrettyStage stage, String button) {
		return Game.field(stage.topMenuBar, button);
	}

	/**
	 * Returns null when no view is open. The tests use that null to show that every popup has
	 * closed.
	 */
	private CCStageView top() {
		return activity.activeViewList.isEmpty() ? null : activity.activeViewList.get(activity.activeViewList.size() - 1);
	}

	/**
	 * Sends only a key-down Back event, then runs the clock 0.9 s so the check sees the state
	 * after that time.
	 */
	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Game.run(0.9f);
	}

	/**
	 * A node that is not a CCLabel throws ClassCastException here.
	 */
	private static String text(CCNode label) {
		return ((CCLabel) label).getString();
	}

	/** While playing: pause, resume, mid-day report, Back pauses and closes, quit to the menu. */
	@Test
	public void pauseReportAndQuitWhilePlaying() {
		StageViewController svc = play();
		PrettyStage stage = svc.mStage;
		Game.tap(bar(stage, "mReadyButton"));
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		Game.run(3f);

		Game.tap(bar(stage, "mPauseButton"));
		assertTrue(top() instanceof FruitCCStagePauseView);
		// While the pause view is up, 2 s of clock must leave stageTime exactly unchanged (delta
		// 0). After Resume it must grow again.
		float time = stage.stageTime;
		Game.run(2f);
		assertEquals(time, stage.stageTime, 0f);
		Game.tap(Game.field(top(), "mResumeButton"));
		assertNull(top());
		Game.run(2f);
		assertTrue(stage.stageTime > time);

		// The mid-day report shows today's money and the level-up money. It also holds the stage
		// clock until its OK is clicked.
		Game.tap(bar(stage, "mReportButton"));
		TextView money = (TextView) svc.findViewById(R.id.report_today_money);
		assertEquals(String.valueOf(stage.todayMoney), money.getText().toString());
		assertEquals(String.valueOf(stage.getLevelUpMoney()), ((TextView) svc.findViewById(R.id.report_req_money)).getText().toString());
		time = stage.stageTime;
		Game.run(2f);
		assertEquals(time, stage.stageTime, 0f);
		svc.findViewById(R.id.ui_report_ok_button).performClick();
		Game.run(1f);
		assertNull(svc.findViewById(R.id.report_today_money));
		assertTrue(stage.stageTime > time);

		// The first Back opens the pause view. The second closes it and the game is no longer
		// paused.
		back();
		assertTrue(top() instanceof FruitCCStagePauseView);
		back();
		assertNull(top());
		assertFalse(stage.isPausingGame());

		// Quit from the pause view ends in the main menu state with no stage view left open.
		Game.tap(bar(stage, "mPauseButton"));
		Game.tap(Game.field(top(), "mQuitButton"));
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
		assertNull(top());
	}

	/** In prepare: the day ends, report, OK, new-day banner, next prepare with a tip; Back closes it, then quits. */
	@Test
	public void endOfDayReportNewDayTipsAndBack() {
		StageViewController svc = play();
		PrettyStage stage = svc.mStage;
		// a day after the first: on day 1 customers wait for the player as long as it takes
		stage.mDay = 2;
		Game.tap(bar(stage, "mReadyButton"));
		FruitStageViewController fsvc = (FruitStageViewController) svc;
		// Runs at most 400 one-second steps. It stops once the report is on top and its animation
		// has ended.
		for (int i = 0; i < 400 && !(top() instanceof FruitCCStageReportView && !top().isUnderAnimation); i++) {
			if (fsvc.iTIPSPopUpView != null) // a tip shown mid-day (first VIP) is closed as the player would
				fsvc.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_yes_btn).performClick();
			Game.run(1f);
		}
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		CCStageView report = top();
		assertEquals(String.valueOf(stage.todayMoney), text(Game.field(report, "mTodayMoneyLabel")));
		assertEquals(String.format("%.1f", stage.todayScore), text(Game.field(report, "mTodayScoreLabel")));
		assertEquals(String.valueOf(stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser), text(Game.field(report, "mTodayHappyCusLabel")));
		assertEquals(String.valueOf(stage.todayWastedFacilityUser), text(Game.field(report, "mTodaySadCusLabel")));
		assertEquals(String.valueOf(stage.getLevelUpMoney()), text(Game.field(report, "mNextLvMoneyLabel")));
		// With no player moves, at least two customers end the day unserved. That poor day is what
		// brings the tip checked below.
		assertTrue("customers went unserved", stage.todayWastedFacilityUser >= 2);

		Game.tap(Game.field(report, "mOKButton"));
		// OK shows the open.png banner at once and moves to day 3 in prepare. After 2 s the banner
		// is gone and Ready is visible.
		assertTrue(Game.screen(), Game.screen().contains("open.png"));
		assertEquals(3, stage.mDay);
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		Game.run(2f);
		assertFalse(Game.screen().contains("open.png"));
		assertTrue(((CCButton) bar(stage, "mReadyButton")).getVisible());

		assertNotNull("a tip after a poor day", fsvc.iTIPSPopUpView);
		// The tip text must equal mapPoorScoreTextFromTimes(1), and the tip pauses the game. Back
		// closes it while staying in the stage; a second Back leaves for the main menu.
		assertEquals(FruitPrettyManager.mapPoorScoreTextFromTimes(1),
				((TextView) fsvc.iTIPSPopUpView.findViewById(R.id.ui_tipspopup_desc)).getText().toString());
		assertTrue(stage.isPausingGame());
		back();
		assertNull(fsvc.iTIPSPopUpView);
		assertFalse(stage.isPausingGame());
		assertEquals(PROGRAM_STATE.PROGRAM_STAGE_STATE, activity.getCurrentProgramState());
		back();
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
	}

	/** From a purchase in prepare, transfer points to money, then the store over the stage. */
	@Test
	public void transferPointsAndStoreFromStage() {
		StageViewController svc = play();
		PrettyStage stage = svc.mStage;
		// Takes the last obstacle in the upgrade-showing state. If there is none, slot stays null
		// and the tap below throws.
		PrettyObstacle slot = null;
		for (PrettyObstacle o : stage.mObstacleArray)
			if (o.getObstacleState() == OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE) slot = o;
		Game.tap(slot.sprite());
		assertTrue(top() instanceof FruitCCStagePurchaseView);
		Game.tap(Game.field(top(), "mGetMoneyButton"));
		assertTrue(top() instanceof FruitCCStageTransferPtView);
		CCStageView transfer = top();

		// Points start at 20. Two taps of OK leave 0 points and money 1000 higher, so the third
		// tap, with no points left, changes nothing.
		int points = GamePointManager.sharedManager().gamePoint();
		int money = stage.mMoney;
		assertEquals(20, points);
		CCNode ok = Game.field(transfer, "mTransferOKButton");
		Game.tap(ok);
		Game.tap(ok);
		assertEquals(0, GamePointManager.sharedManager().gamePoint());
		assertEquals(money + 1000, stage.mMoney);
		assertEquals(String.valueOf(money + 1000), text(Game.field(transfer, "mExistingMoney")));
		Game.tap(ok);
		assertEquals(0, GamePointManager.sharedManager().gamePoint());
		assertEquals(money + 1000, stage.mMoney);

		// In the store, package 1 leaves points at 0 and the store unlocked after 2 s. Its back
		// button returns to the transfer view, and the activity's sub-view controller is still
		// this stage controller.
		Game.tap(Game.field(transfer, "mGetGamePtButton"));
		assertTrue(top() instanceof CCInAppPurchase);
		CCInAppPurchase store = (CCInAppPurchase) top();
		java.util.Map<Integer, CCButton> packages = Game.field(store, "packageButtons");
		Game.tap(packages.get(1));
		Game.run(2f);
		assertEquals(0, GamePointManager.sharedManager().gamePoint());
		assertFalse((Boolean) Game.field(store, "isLocked"));
		Game.tap(Game.field(store, "_buttonBack"));
		assertEquals(transfer, top());
		assertEquals(svc, Game.field(activity, "mSubViewController"));

		// Cancelling the transfer and purchase views leaves no view open. Ready then still starts
		// the day, and the clock passes 1 s.
		Game.tap(Game.field(transfer, "mTransferCancelButton"));
		Game.tap(Game.field(top(), "mPurchaseCancelButton"));
		assertNull(top());
		Game.tap(bar(stage, "mReadyButton"));
		Game.run(2f);
		assertEquals(STAGE_STATE.STAGE_STARTED, stage.stageState);
		assertTrue(stage.stageTime > 1f);
	}

	/** The stage menu bar's debug buttons only in a debuggable build. */
	@Test
	public void debugButtonsOnlyWhenDebuggable() {
		StageViewController svc = play();
		// Without the debuggable flag the bar builds no debug buttons and no "+Lv" label is drawn.
		assertNull(Game.field(svc.mStage.topMenuBar, "iDebugLvUpBtn"));
		assertFalse(Game.screen().contains("+Lv"));

		// Sets the flag on the application's info before a second play(), so the new stage's bar
		// builds the debug buttons.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		svc = play();
		PrettyStage stage = svc.mStage;
		assertTrue(Game.screen().contains("label \"+Lv\""));
		int money = stage.mMoney;
		Game.tap(bar(stage, "iDebugAddMoneyBtn"));
		assertEquals(money + 1000000, stage.mMoney);
		// with a stage object beneath it, "staff/facility up" raises the levels and the bar keeps the tap
		CCNode up = bar(stage, "iDebugAllFacilityAndStaffUpgradeBtn");
		// Moves the first obstacle under the button so that one tap lands on both. The bar keeps
		// the tap: the facility level rises by one and no purchase view opens.
		stage.mObstacleArray.firstElement().sprite().setPosition(up.getPosition());
		int level = stage.findFacilityByID(26).getLevel();
		Game.tap(up);
		assertEquals(level + 1, stage.findFacilityByID(26).getLevel());
		assertNull(top());
	}
}
