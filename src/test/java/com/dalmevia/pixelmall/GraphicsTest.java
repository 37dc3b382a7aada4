/*
 * Checks the path finder and the unit, pixel and touch conversions on a started game. A found path
 * is walked cell by cell to prove that every cell between its turning points is walkable.
 * Conversions are compared with the game settings' own helpers on a 720x1280 screen. Touches are
 * built in engine coordinates and flipped to Android's top-left origin, then sent both straight to
 * a sprite and through the engine's view.
 */
package com.dalmevia.pixelmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.velvovan.PathFindingSystem.PathFindingManager;
import com.velvovan.PathFindingSystem.PathMap;
import com.velvovan.PathFindingSystem.Waypoint;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.gamesystem.GameUnit;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Vector;

/** The rules of the engine wrapper and path finding, through the running game. */
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

	@Test
	public void pathGoesRoundBlockedCellsAndNoneWhereWalledOff() {
		Game.start();
		PathMap map = new PathMap("Staff_map.map");
		// floors y 10 and 45 are joined only by the lift column x 3
		Vector<Waypoint> path = PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(20, 10), CGPoint.make(20, 45));
		// The path holds only the turning points and the goal, not the start: along the bottom
		// floor to the lift column, up the column, then back along the top floor.
		CGPoint[] turns = { CGPoint.make(3, 10), CGPoint.make(3, 45), CGPoint.make(20, 45) };
		assertEquals(turns.length, path.size());
		CGPoint at = CGPoint.make(20, 10);
		for (int i = 0; i < turns.length; i++) {
			CGPoint to = path.get(i).getPoint();
			assertPoint(turns[i], to);
			// Each leg is straight, so its Manhattan length equals its cell count. From (20,10) to
			// (3,10) that is 17 steps, with x going 19, 18 … 3 while y stays at 10.
			for (int step = 1; step <= Math.abs(to.x - at.x) + Math.abs(to.y - at.y); step++) {
				int x = (int) (at.x + Math.signum(to.x - at.x) * step), y = (int) (at.y + Math.signum(to.y - at.y) * step);
				assertTrue("walkable " + x + "," + y, map.isWalkable(x, y));
			}
			at = to;
		}
		// inside the solid block above the top floor there is no walk, nor to the spot one stands on
		assertTrue(PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(20, 45), CGPoint.make(20, 5)).isEmpty());
		assertTrue(PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(20, 5), CGPoint.make(20, 45)).isEmpty());
		// A start equal to the goal also gives an empty path rather than a one-point one.
		assertTrue(PathFindingManager.sharedManager().findPathForMap(map, CGPoint.make(7, 19), CGPoint.make(7, 19)).isEmpty());
	}

	/** A tall screen (720x1280), where the 320x480 design sits at the bottom. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void unitsAndPixelsAgreeWithTheGameSettings() {
		Game.start();
		float s = GameUnit.getImageScale().width;
		// 720 screen pixels across the 320-point design give 720 / 320 = 2.25.
		assertEquals(2.25f, s, 0.001f);
		// the XIB origin is the top left of the design, 480 points above the screen bottom
		assertPoint(CGPoint.make(0, 480 * s), FruitGameSetting.tuneXIBPos(CGPoint.make(0, 0)));
		// The design's bottom right, (320, 480), lands at (720, 0). The 1280-pixel height
		// therefore leaves 1280 − 1080 = 200 pixels above the design.
		assertPoint(CGPoint.make(320 * s, 0), FruitGameSetting.tuneXIBPos(CGPoint.make(320, 480)));
		CGPoint[] units = { CGPoint.make(0, 0), CGPoint.make(3, 45), CGPoint.make(31, 10), CGPoint.make(12.5f, 27.5f) };
		for (CGPoint unit : units) {
			CGPoint pixel = FruitGameSetting.tunePIXPos(unit);
			// Each unit point must map to the same pixel through both helpers and convert back
			// again. tuneCharacterPos must leave that pixel unchanged.
			assertPoint(pixel, GameUnit.pixelFromUnit(unit));
			assertPoint(unit, GameUnit.unitFromPixel(pixel));
			assertPoint(pixel, FruitGameSetting.tuneCharacterPos(pixel));
		}
		// A relative offset scales by 10 times s per unit, with y negated: (2, 3) gives (45,
		// −67.5).
		assertPoint(CGPoint.make(2 * 10 * s, -3 * 10 * s), GameUnit.relativePixelFromUnit(CGPoint.make(2, 3)));
	}

	@Test
	public void touchHitsASpriteOnlyInsideIt() {
		PixelMallActivity activity = Game.start();
		DCSprite play = Game.field(activity.mCCMenuView, "mPlayBtn");
		CGSize size = play.getContentSize();
		float w = size.width, h = size.height;
		// Points two past each edge miss, and points two inside opposite corners hit, so the hit
		// area is the content rectangle.
		float[][] outside = { { -2, h / 2 }, { w + 2, h / 2 }, { w / 2, -2 }, { w / 2, h + 2 } };
		for (float[] p : outside)
			assertFalse(p[0] + "," + p[1], play.containsTouch(touchAt(play, p[0], p[1])));
		assertTrue(play.containsTouch(touchAt(play, 2, 2)));
		assertTrue(play.containsTouch(touchAt(play, w - 2, h - 2)));
		// Hiding the parent is enough to make the sprite refuse a touch at its centre. The parent
		// is shown again so the engine test below can press the button.
		play.getParent().setVisible(false);
		assertFalse(play.containsTouch(touchAt(play, w / 2, h / 2)));
		play.getParent().setVisible(true);

		// through the engine's view: a finger just off the button starts nothing, just on it plays
		CGPoint off = play.convertToWorldSpace(CGPoint.make(w / 2, -2));
		Game.touch(MotionEvent.ACTION_DOWN, off);
		Game.touch(MotionEvent.ACTION_UP, off);
		Game.run(1f);
		assertEquals(PROGRAM_STATE.PROGRAM_NONE_STATE, Game.field(activity, "nextProgramState"));
		CGPoint on = play.convertToWorldSpace(CGPoint.make(w - 2, h - 2));
		Game.touch(MotionEvent.ACTION_DOWN, on);
		Game.touch(MotionEvent.ACTION_UP, on);
		Game.waitForState(activity, PROGRAM_STATE.PROGRAM_LOADING_STATE);
	}

	private static MotionEvent touchAt(DCSprite sprite, float x, float y) {
		CGPoint world = sprite.convertToWorldSpace(CGPoint.make(x, y));
		// Android's y runs down from the top, so the engine's y is subtracted from the window
		// height.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, world.x, CCDirector.sharedDirector().winSize().height - world.y, 0);
	}

	private static void assertPoint(CGPoint expected, CGPoint actual) {
		assertEquals("x", expected.x, actual.x, 0.01f);
		assertEquals("y", expected.y, actual.y, 0.01f);
	}
}
