/*
 * Follows one tap on the title menu's Play button through the program states to the stage. The
 * scene's text is captured once while loading and again a second after the stage is up.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play on the title menu -> a profile -> loading -> the stage in its prepare phase. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void playLeadsThroughLoadingToStage() {
		PixelMallActivity activity = Game.start();
		Game.tap(Game.field(activity.mCCMenuView, "mPlayBtn"));
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_LOADING_STATE);
		// This capture is taken while still loading, so it must contain the loading bar, and the
		// later one must not.
		String loading = Game.screen();
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_STAGE_STATE);
		Game.run(1f);
		String screen = Game.screen();
		System.out.print(screen);

		assertTrue(loading, loading.contains("ui_loadingbar.png"));
		assertFalse(screen, screen.contains("ui_loadingbar.png"));
		// The current profile starts on stage 1.
		assertEquals(1, ((NSNumber) DCProfileManager.sharedManager().getCurrentProfile().dict()
				.getData("currentStageDNAID")).intValue());
		StageViewController stage = Game.field(activity, "mSubViewController");
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.mStage.stageState);
		assertFalse(stage.mStage.isPausingGame());
		// the prepare phase shows the Ready button instead of the pause button
		assertTrue(screen, screen.contains("buttom_ora2.png"));
		assertFalse(screen, screen.contains("ui_gamemenu_pause.png"));
	}
}
