package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2: Play on the title menu -> a profile -> loading -> the stage in its prepare phase. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	@Test
	public void playLeadsThroughLoadingToStage() {
		PixelMallActivity activity = Game.start();
		Game.tap(Game.field(activity.mCCMenuView, "mPlayBtn"));
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_LOADING_STATE);
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_STAGE_STATE);
		System.out.print(Game.screen());
	}
}
