/*
 * Starts from the launcher and prints the program state, the Shop Points and the screen dump. It
 * then checks for the title state, a FruitCCMenuView menu and 20 free points shown as a label.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.gamepointmanager.GamePointManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** README's start: launcher -> splash -> PixelMallActivity -> title menu, printed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesTitleMenuWithFreeShopPoints() {
		PixelMallActivity activity = Game.startFromLauncher();
		String screen = Game.screen();
		int points = GamePointManager.sharedManager().gamePoint();
		// Printing comes before the asserts, so the output appears even when one of them fails.
		System.out.println("Program state: " + activity.getCurrentProgramState());
		System.out.println("Shop Points: " + points);
		System.out.print(screen);

		assertEquals(PROGRAM_STATE.PROGRAM_TITLE_STATE, activity.getCurrentProgramState());
		assertTrue(activity.mCCMenuView instanceof FruitCCMenuView);
		assertEquals(20, points);
		assertTrue(screen, screen.contains("label \"20\""));
	}
}
