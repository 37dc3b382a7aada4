/*
 * Drives the Android-view main menu inside a started game. Each test swaps the menu in for the
 * cocos title menu, clicks its buttons and checks the dialogs, toasts, stored settings, sound
 * engine state and program state that follow. Every click and hosting step runs the main looper
 * briefly so that posted work lands before the asserts. Profiles, points and switches live in the
 * shared managers and DataManager, so tests that restart with Game.start check that these come
 * back from storage.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.sound.SoundEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The Android-view main menu (FruitMenuViewController) hosted in the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** The menu hosted as RootActivity hosts a sub view controller, in place of the cocos menu. */
	private static FruitMenuViewController hostMenu(PixelMallActivity activity) {
		activity.hideMenuView();
		activity.removeSubViewController();
		FruitMenuViewController menu = new FruitMenuViewController(activity);
		menu.setRootViewController(activity);
		try {
			// The activity keeps its sub controller in a private field of RootActivity. Setting it
			// by reflection makes the activity treat this menu as its current one.
			java.lang.reflect.Field f = RootActivity.class.getDeclaredField("mSubViewController");
			f.setAccessible(true);
			f.set(activity, menu);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		((ViewGroup) Game.field(activity, "mRootUIView")).addView(menu);
		// Half a second lets the menu's start-up work, such as the daily bonus dialog, run.
		Game.run(0.5f);
		return menu;
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		// Running 0.2 s after the click lets work posted by the handler finish before the caller
		// looks.
		Game.run(0.2f);
	}

	/** New Game, the name typed (null: the field left as it is), OK; returns the toast shown. */
	private static CharSequence enterName(FruitMenuViewController menu, String name) {
		click(menu, R.id.ui_menu_start_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		EditText field = dialog.findViewById(R.id.ui_profile_edit_text);
		// The field starts filled with the prompt text. A null name leaves it there, and the menu
		// answers that with a different toast than it gives for an emptied field.
		assertEquals(menu.getContext().getString(R.string.ui_entername_newprofile), field.getText().toString());
		if (name != null) field.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Game.run(0.2f);
		assertFalse(dialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void newGameWithTypedName() {
		PixelMallActivity activity = Game.start();
		// the cocos title menu made a profile by itself; this menu's player starts with none
		DCProfileManager.sharedManager().removeProfile(DCProfileManager.sharedManager().getCurrentProfile());
		FruitMenuViewController menu = hostMenu(activity);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_menu_start_btn).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ui_menu_resume_btn).getVisibility());

		assertEquals(activity.getString(R.string.ui_entername_customname), enterName(menu, null));
		assertEquals(activity.getString(R.string.ui_entername_emptyname), enterName(menu, ""));
		// Neither refused name leaves a profile behind.
		assertNull(DCProfileManager.sharedManager().getCurrentProfile());

		enterName(menu, "Ann of Green Gables");
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_LOADING_STATE);
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_STAGE_STATE);
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		// The typed name is cut to its first 14 characters.
		assertEquals("Ann of Green G", profile.name);
		assertNotNull(profile.dict().objectForKey("currentStageDNAID"));
	}

	@Test
	public void resumeGoesToTheStage() {
		PixelMallActivity activity = Game.start();
		DCProfile saved = DCProfileManager.sharedManager().createProfile();
		saved.name = "Bo";
		saved.dict().setObjectForKey(new NSNumber(1.0), "currentStageDNAID");
		DCProfileManager.sharedManager().setCurrentProfileIndex(saved.index);

		FruitMenuViewController menu = hostMenu(activity);
		assertEquals("Bo", ((Button) menu.findViewById(R.id.ui_menu_profile_btn)).getText().toString());
		// With a current profile, New Game is hidden and the profile button shows the profile's
		// name.
		assertEquals(View.GONE, menu.findViewById(R.id.ui_menu_start_btn).getVisibility());
		click(menu, R.id.ui_menu_resume_btn);
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_LOADING_STATE);
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_STAGE_STATE);
	}

	@Test
	public void dailyBonusOnDaysTwoToFour() {
		PixelMallActivity activity = Game.start();
		hostMenu(activity);
		NSMutableDictionary bonus = (NSMutableDictionary) DCProfileManager.sharedManager().getSystemProfile().dict().getData("CoinBonusData");
		// The system profile stores its first-login value as a string holding a long.
		long firstDay = Long.parseLong((String) bonus.getData("firstLoginDateKey"));
		String title = activity.getString(R.string.ui_dailybonus_title);

		for (int day = 2; day <= 5; day++) {
			// Moving the stored first-login value back by day − 1 makes this visit count as that
			// day. The profiles are saved so that the next hosting reads the change.
			bonus.setObject(Long.toString(firstDay - (day - 1)), "firstLoginDateKey");
			DCProfileManager.sharedManager().saveAllProfiles();
			int points = GamePointManager.sharedManager().gamePoint();
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			hostMenu(activity);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// Days 2 to 4 each grant 10 points with a new dialog. Day 5 grants nothing and opens
			// no dialog, so the latest dialog is still the earlier one.
			if (day <= 4) {
				assertEquals("day " + day, points + 10, GamePointManager.sharedManager().gamePoint());
				assertNotSame(before, shown);
				assertEquals(title, shadowOf(shown).getTitle().toString());
				assertTrue(shadowOf(shown).getMessage().toString().contains("10"));
				shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				Game.run(0.2f);
			} else {
				assertEquals(points, GamePointManager.sharedManager().gamePoint());
				assertSame(before, shown);
			}
			// the same day again: granted once only
			hostMenu(activity);
			assertEquals("again on day " + day, points + (day <= 4 ? 10 : 0), GamePointManager.sharedManager().gamePoint());
		}
	}

	@Test
	public void settingsSwitchMusicAndSoundAndKeepThem() {
		PixelMallActivity activity = Game.start();
		FruitMenuViewController menu = hostMenu(activity);
		click(menu, R.id.ui_menu_setting_btn);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_setting_music_on).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.ui_setting_music_off).getVisibility());
		click(menu, R.id.ui_setting_music_on);
		click(menu, R.id.ui_setting_sfx_on);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_setting_music_off).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_setting_sfx_off).getVisibility());
		// With true as the fallback, false here shows that the switch was stored off.
		assertFalse(DataManager.getBoolForKey(FruitMenuViewController.BGM_ENABLE_KEY, true));
		assertFalse(DataManager.getBoolForKey(FruitMenuViewController.SFX_ENABLE_KEY, true));
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mMusicEnabled"));
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mSoundEnabled"));
		click(menu, R.id.ui_setting_close_btn);
		// Closing removes the settings views from the menu, so the lookup finds nothing.
		assertNull(menu.findViewById(R.id.ui_setting_music_on));
		// the Menu key over this menu opens the settings
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		Game.run(0.9f);
		// Opened this way, the settings view is the cocos one, first in the active view list.
		assertTrue(activity.activeViewList.get(0) instanceof FruitCCSettingView);

		// after a restart the menu applies and shows the saved switches
		activity = Game.start();
		menu = hostMenu(activity);
		// After the restart, music is still off, read back from storage before the settings panel
		// is opened.
		assertFalse((Boolean) Game.field(SoundEngine.sharedManager(), "mMusicEnabled"));
		click(menu, R.id.ui_menu_setting_btn);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_setting_music_off).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ui_setting_sfx_off).getVisibility());
		click(menu, R.id.ui_setting_music_off);
		// Here false is the fallback, so true shows that the switch was stored back on.
		assertTrue(DataManager.getBoolForKey(FruitMenuViewController.BGM_ENABLE_KEY, false));
		assertTrue((Boolean) Game.field(SoundEngine.sharedManager(), "mMusicEnabled"));
	}

	@Test
	public void helpShowsNinePagesWithinBounds() {
		PixelMallActivity activity = Game.start();
		FruitMenuViewController menu = hostMenu(activity);
		click(menu, R.id.ui_menu_help_btn);
		Button left = menu.findViewById(R.id.ui_help_left_button);
		Button right = menu.findViewById(R.id.ui_help_right_button);
		ImageView page = menu.findViewById(R.id.ui_help_page);
		TextView text = menu.findViewById(R.id.ui_help_text_up);
		assertEquals(1, menu.curHelpPage);
		// On page 1 the left button is disabled, and clicking it leaves the page unchanged.
		assertFalse(left.isEnabled());
		click(menu, R.id.ui_help_left_button);
		assertEquals(1, menu.curHelpPage);

		for (int n = 2; n <= 9; n++) {
			Drawable before = page.getDrawable();
			click(menu, R.id.ui_help_right_button);
			assertEquals(n, menu.curHelpPage);
			// Each step right must swap in a new drawable and show non-empty text; the assertion
			// message names the expected image.
			assertNotSame("help_step" + n + ".png loaded", before, page.getDrawable());
			assertEquals(View.VISIBLE, text.getVisibility());
			assertFalse(text.getText().toString().isEmpty());
		}
		// On page 9 the right button is disabled and a further click keeps page 9, while the left
		// button is enabled again.
		assertFalse(right.isEnabled());
		assertTrue(left.isEnabled());
		click(menu, R.id.ui_help_right_button);
		assertEquals(9, menu.curHelpPage);

		click(menu, R.id.ui_help_close_button);
		// Closing drops the help view reference and removes its views from the menu.
		assertNull(menu.iHelpView);
		assertNull(menu.findViewById(R.id.ui_help_page));
	}

	@Test
	public void buyPointsOpensTheStore() {
		PixelMallActivity activity = Game.start();
		FruitMenuViewController menu = hostMenu(activity);
		click(menu, R.id.ui_menu_buypp_btn);
		Game.run(1f);
		// The store replaces the menu: the menu is detached, and the scene holds the cocos
		// purchase view.
		assertNull(menu.getParent());
		assertTrue(Game.screen(), Game.screen().contains("FruitCCInAppPurchase"));
	}
}
