/*
 * Drives the running game under Robolectric through the title menu, checking what each control
 * changes. The checks cover overlays on activeViewList, saved settings, profiles, sound-engine
 * flags, captured log lines and dialogs. Each test gets its activity from Game.start, reaches
 * controls by field name through Game.field, taps them with Game.tap and calls Game.run after
 * input. Purchase answers and app events are verified by counting lines that ShadowLog captured.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.profile.ProfileViewActivity;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.sound.SoundEngine;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The title menu: store, profiles, settings, language, help, privacy, Back key, rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppflowMenuTest {
	/**
	 * Replaced by each Game.start; the helpers below always read the current one.
	 */
	private PixelMallActivity activity;

	private CCNode menu(String field) {
		return Game.field(activity.mCCMenuView, field);
	}

	/**
	 * The last entry of activeViewList, which the tests treat as the overlay on top; null when
	 * none is open.
	 */
	private CCStageView top() {
		return activity.activeViewList.isEmpty() ? null : activity.activeViewList.get(activity.activeViewList.size() - 1);
	}

	/**
	 * Sends a down and an up event, as a real press does, then runs the game for 0.9 before the
	 * caller checks the result.
	 */
	private void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Game.run(0.9f);
	}

	/**
	 * Counts exact message matches under one tag, so callers can compare counts taken before and
	 * after an action.
	 */
	private static int logged(String tag, String msg) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg)) n++;
		return n;
	}

	private static boolean appEvent(String event) {
		return logged("AppEvents", event) > 0;
	}

	@Test
	public void storeAnswersUnpaidAndCloseReturnsToMenu() {
		activity = Game.start();
		// Both the store button and the point counter open the same store; each pass closes it
		// again so the next starts from the menu.
		for (String opener : new String[] { "mInAppPurchaseBtn", "mGamePoints" }) {
			Game.tap(menu(opener));
			FruitCCInAppPurchase store = (FruitCCInAppPurchase) top();
			assertNotNull(opener, store);
			Map<Integer, CCButton> packages = Game.field(store, "packageButtons");
			// Counted first because the earlier pass has already logged a cancel; the tap must add
			// exactly one.
			int answers = logged("MunerisPurchase", "PurchaseCancel");
			Game.tap(packages.get(1));
			assertEquals(answers + 1, logged("MunerisPurchase", "PurchaseCancel"));
			// An unpaid answer leaves the balance at 20, the value the menu label must show after
			// closing.
			assertEquals(20, GamePointManager.sharedManager().gamePoint());
			// After the answer the store is unlocked and the tapped package is back at full
			// opacity, 255.
			assertFalse((Boolean) Game.field(store, "isLocked"));
			assertEquals(255, packages.get(1).getOpacity());
			assertEquals(PROGRAM_STATE.PROGRAM_TITLE_STATE, activity.getCurrentProgramState());

			Game.tap(Game.<CCNode>field(store, "_buttonBack"));
			assertNull(store.getParent());
			assertTrue(activity.activeViewList.isEmpty());
			assertNotNull(activity.mCCMenuView.getParent());
			// The screen dump is the assertion message, so a failure shows what was drawn.
			assertTrue(Game.screen(), Game.screen().contains("label \"20\""));
		}
	}

	@Test
	public void profileScreenCreatesRenamesSelectsAndDeletes() {
		activity = Game.start();
		Game.tap(menu("mProfileBtn"));
		// The profile button starts a separate activity. Robolectric only records the intent, so
		// the screen is built from it here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ProfileViewActivity screen = Robolectric.buildActivity(ProfileViewActivity.class, intent).setup().get();
		ListView list = screen.findViewById(R.id.ui_profile_listview);
		DCProfileManager profiles = DCProfileManager.sharedManager();
		// A fresh game holds one profile; the delete step later expects it to be named "Player".
		assertEquals(1, profiles.getAllProfiles().size());

		// create, named "Ann"
		screen.findViewById(R.id.ui_profile_create_button).performClick();
		nameInDialog("Ann");
		assertEquals(2, profiles.getAllProfiles().size());
		assertEquals("Ann", profiles.getAllProfiles().get(1).name);

		// create with an empty name: the toast, and no nameless profile kept
		screen.findViewById(R.id.ui_profile_create_button).performClick();
		nameInDialog("");
		assertEquals(screen.getString(R.string.ui_entername_emptyname), ShadowToast.getTextOfLatestToast());
		assertEquals(2, profiles.getAllProfiles().size());

		// rename Ann to Bea, then select her: the menu shows her name
		clickRow(list, "Ann");
		screen.findViewById(R.id.ui_profile_rename_button).performClick();
		nameInDialog("Bea");
		clickRow(list, "Bea");
		screen.findViewById(R.id.ui_profile_select_button).performClick();
		assertEquals("Bea", profiles.getCurrentProfile().name);
		assertTrue(screen.isFinishing());
		// Selecting also updates the title menu's profile label, not just the manager.
		assertEquals("Bea", ((CCLabel_iPhone) Game.field(activity.mCCMenuView, "mProfileBtnLabel")).getString());

		// delete the first profile after the confirmation
		clickRow(list, "Player");
		screen.findViewById(R.id.ui_profile_delete_button).performClick();
		// Deleting waits for the confirmation dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.run(0.1f);
		assertEquals(1, profiles.getAllProfiles().size());
		assertEquals("Bea", profiles.getAllProfiles().get(0).name);
	}

	/**
	 * Fills the text field of the newest dialog, confirms, and runs the game briefly so the result
	 * is applied.
	 */
	private static void nameInDialog(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ui_profile_edit_text)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.run(0.1f);
	}

	/**
	 * Matches rows by profile name and builds the row view from the adapter, since
	 * performItemClick needs a view. Throws when no row has that name.
	 */
	private static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((DCProfile) list.getItemAtPosition(i)).name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void settingsSwitchSoundSaveAndMenuKeyToggles() {
		activity = Game.start();
		Game.tap(menu("mSettingBtn"));
		FruitCCSettingView settings = (FruitCCSettingView) top();
		assertNotNull(settings);
		Game.tap(Game.<CCNode>field(settings, "musicButton"));
		Game.tap(Game.<CCNode>field(settings, "soundButton"));
		// The default passed is true, so false proves the switch was stored.
		assertFalse(DataManager.getBoolForKey("BGM_ENABLE_KEY", true));
		assertFalse(DataManager.getBoolForKey("SFX_ENABLE_KEY", true));
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mMusicEnabled"));
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mSoundEnabled"));
		assertEquals("OFF", ((CCLabel_iPhone) Game.field(settings, "musicLabel")).getString());

		Game.tap(Game.<CCNode>field(settings, "CSButton"));
		assertTrue(appEvent("customersupport"));

		// The Menu key closes the open settings overlay, and a second press opens settings again.
		key(KeyEvent.KEYCODE_MENU);
		assertNull(settings.getParent());
		assertTrue(activity.activeViewList.isEmpty());
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(top() instanceof FruitCCSettingView);
		// The reopened view reads the saved switch, not the state of the closed one.
		assertEquals("OFF", ((CCLabel_iPhone) Game.field(top(), "soundLabel")).getString());

		// a restart applies the saved switches to the sound engine
		activity = Game.start();
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mMusicEnabled"));
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mSoundEnabled"));
	}

	@Test
	public void languageChoiceRestartsWithTheSavedLocale() {
		activity = Game.start();
		Game.tap(menu("mSettingBtn"));
		Game.tap(Game.<CCNode>field(top(), "languageSettingButton"));
		FruitCCLanguageSettingView languages = (FruitCCLanguageSettingView) top();
		Map<CCButton, String> buttons = Game.field(languages, "buttonMap");
		// buttonMap pairs each button with a locale code; only the "ja" button is tapped.
		for (Map.Entry<CCButton, String> entry : buttons.entrySet())
			if (entry.getValue().equals("ja")) Game.tap(entry.getKey());

		AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(restart).getMessage().toString().contains("operation.\nDo you"));
		restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.run(0.1f);
		assertTrue(activity.isFinishing());
		// Waits, up to 5000, for Game.exits to reach 1 after the activity finishes.
		Game.waitUntil(() -> Game.exits == 1, 5000);
		assertEquals("ja", DCProfileManager.sharedManager().getSystemProfile().dict().getData("currentLocaleKey"));

		activity = Game.start();
		assertEquals("ja", Localization.shareManager().getCurrentLocale());
		// After restart the menu image is the Japanese variant.
		assertTrue(Game.screen(), Game.screen().contains("pixel_menumall_lv0_ja.png"));
	}

	@Test
	public void helpPagesTurnAndClose() {
		activity = Game.start();
		Game.tap(menu("mHelpViewBtn"));
		FruitCCHelpPage help = (FruitCCHelpPage) top();
		CCNode left = Game.field(help, "leftButton");
		CCNode right = Game.field(help, "rightButton");
		assertTrue(Game.screen().contains("help_step1.png"));
		// On the first page the left arrow is hidden.
		assertFalse(left.getVisible());
		// Two steps right reach page 3; one step left then returns to page 2.
		Game.tap(right);
		Game.tap(right);
		assertTrue(Game.screen(), Game.screen().contains("help_step3.png"));
		Game.tap(left);
		assertTrue(Game.screen().contains("help_step2.png"));
		Game.tap(Game.<CCNode>field(help, "closeButton"));
		assertNull(help.getParent());
		assertTrue(activity.activeViewList.isEmpty());
	}

	@Test
	public void privacyPolicyIsReportedAsAppEvent() {
		activity = Game.start();
		// Checked absent first so the event is known to come from the tap, not from startup.
		assertFalse(appEvent("privacypolicy"));
		Game.tap(menu("mPrivacyBtn"));
		assertTrue(appEvent("privacypolicy"));
		// The tap opens no overlay and leaves the title state.
		assertTrue(activity.activeViewList.isEmpty());
		assertEquals(PROGRAM_STATE.PROGRAM_TITLE_STATE, activity.getCurrentProgramState());
	}

	@Test
	public void backClosesTheOverlayThenLeavesTheGame() {
		activity = Game.start();
		Game.tap(menu("mSettingBtn"));
		Game.tap(Game.<CCNode>field(top(), "languageSettingButton"));
		// Back closes the top overlay only: language view, then settings. The game stays open
		// while any overlay existed.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(top() instanceof FruitCCSettingView);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.activeViewList.isEmpty());
		assertFalse(activity.isFinishing());

		// With no overlay left, Back finishes the activity.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		Game.waitUntil(() -> Game.exits == 1, 5000);
	}

	@Test
	public void rateIsAskedOnTheSeventhLaunchAfterThreeDays() {
		for (int launch = 1; launch <= 7; launch++) {
			// Before the second launch, the stored first-launch time is moved four days back, past
			// the three-day wait.
			if (launch == 2) // three days pass after the first launch
				RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
						.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24L * 3600 * 1000).commit();
			activity = Game.start();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The prompt must show on launch 7 and on no earlier launch.
			assertEquals("launch " + launch, launch == 7, dialog != null && dialog.isShowing());
		}
		// Across all seven launches, exactly one dialog was shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
