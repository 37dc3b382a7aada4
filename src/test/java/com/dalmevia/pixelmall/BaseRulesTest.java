/*
 * Checks how the base library's lookups resolve for this game and that a profile and its points
 * survive a restart. Plist values are read by slash-separated paths, and base class names resolve
 * to the game's subclasses. A second Game.start clears the shared managers, so the profile and
 * balance must then be reloaded from storage.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgt.AppRater;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base services' rules as the game uses them: plist paths, class choice, profiles and points. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {
	@Test
	public void plistPathsAndClassChoice() {
		PixelMallActivity activity = Game.start();
		// Each path segment is a key in the nested dictionaries, numbers included. An absent key
		// at any depth (entry 999, level 99), or a step below a string leaf, yields null.
		NSDictionary facilities = PrettyManager.sharedManager().getDNADict("FacilityDNA.plist");
		assertEquals("Bench", facilities.getData("DNADict/1/name"));
		assertEquals("dv_02_lv1", facilities.getData("DNADict/2/level/1/pic"));
		assertFalse(((NSNumber) facilities.getData("DNADict/1/requireStaffToServe")).boolValue());
		assertNull(facilities.getData("DNADict/999/level/1/pic"));
		assertNull(facilities.getData("DNADict/2/level/99"));
		assertNull(facilities.getData("DNADict/1/name/more"));

		// Asking for a base class by its full name yields the game's subclass. The activity's
		// rater has no such subclass, so the base class itself is kept.
		assertTrue(AutoClass.newInstance("com.velvovan.dcgt.setting.CCSettingView") instanceof FruitCCSettingView);
		assertTrue(AutoClass.newInstance("com.velvovan.dcgt.profile.ProfileViewController", activity)
				instanceof FruitProfileViewController);
		assertEquals(AppRater.class, activity.appRater.getClass());
		assertNull(AutoClass.newInstance("com.velvovan.dcgt.NoSuchView"));
		assertEquals(FruitStageViewController.class, GameSetting.getClassByName("StageViewController"));
		assertNull(AutoClass.newInstance("com.velvovan.dcgt.profile.ProfileViewController", "not a context"));
	}

	@Test
	public void profilesAndPointsSurviveARestart() {
		Game.start();
		DCProfile profile = DCProfileManager.sharedManager().createProfile();
		profile.name = "Kim";
		profile.dict().setObject(new NSNumber(3.0), "currentStageDNAID");
		profile.dict().setObject(Boolean.TRUE, "tipsShown");
		profile.dict().setObject("x", "note");
		DCProfileManager.sharedManager().setCurrentProfileIndex(profile.index);
		// The assertions expect a balance of 20: spending 21 is refused and changes nothing, while
		// spending 15 goes through and leaves 5.
		assertFalse(GamePointManager.sharedManager().spendGamePoint(21));
		assertTrue(GamePointManager.sharedManager().spendGamePoint(15));

		PixelMallActivity activity = Game.start();
		DCProfile kim = DCProfileManager.sharedManager().getCurrentProfile();
		assertEquals("Kim", kim.name);
		// There are two profiles: the one the title menu makes by itself at start, plus the one
		// created above.
		assertEquals(2, DCProfileManager.sharedManager().getAllProfiles().size());
		assertEquals(3, ((NSNumber) kim.dict().getData("currentStageDNAID")).intValue());
		assertEquals(Boolean.TRUE, kim.dict().getData("tipsShown"));
		assertEquals("x", kim.dict().getData("note"));
		assertEquals(5, GamePointManager.sharedManager().gamePoint());
		assertEquals("5", ((CCLabel_iPhone) Game.field(activity.mCCMenuView, "mGamePointsLabel")).getString());
		assertEquals("Kim", ((CCLabel_iPhone) Game.field(activity.mCCMenuView, "mProfileBtnLabel")).getString());
	}
}
