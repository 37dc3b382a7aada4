package com.dalmevia.pixelmall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.velvovan.PathFindingSystem.PathFindingManager;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCTextureManager;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.dailyRewards.DailyRewardsManager;
import com.velvovan.dcgt.inapp.InAppPurchaseManager;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.prettytemplate.CardCollection.PrettyCardCollectionManager;
import com.velvovan.prettytemplate.PrettyConsumableItemController;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.sound.SoundEngine;
import com.velvovan.text.TextFormatManager;
import com.velvovan.viewanim.actions.AnimViewManager;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test driver: starts the game as Android would and runs its clock. */
public final class Game {
	private Game() {}

	/** The launcher intent: splash, then the root activity it starts, then on to the title menu. */
	public static PixelMallActivity startFromLauncher() {
		freshProcess();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
		Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return startRoot(next[0]);
	}

	/** The root activity from the intent the splash sends, run until the title menu is up. */
	public static PixelMallActivity start() {
		freshProcess();
		return startRoot(new Intent(RuntimeEnvironment.getApplication(), PixelMallActivity.class));
	}

	/**
	 * Robolectric runs every test in one process, where a phone would start a new one: the program's
	 * shared managers (each a static field of its own type) are dropped so that each start is fresh.
	 */
	public static void freshProcess() {
		refuseExit();
		exits = 0;
		Class<?>[] singletons = { NSNotificationCenter.class, GamePointManager.class, SoundEngine.class,
				TextFormatManager.class, AnimViewManager.class, PathFindingManager.class, DCGraphicEngine.class,
				DCTextureManager.class, PrettyManager.class, PrettyCardCollectionManager.class,
				PrettyConsumableItemController.class, InAppPurchaseManager.class, Localization.class,
				DailyRewardsManager.class, DCProfileManager.class, CCTextureCache.class, CCDirector.class,
				CCTouchDispatcher.class };
		for (Class<?> c : singletons) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					try {
						f.setAccessible(true);
						f.set(null, null);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	private static PixelMallActivity startRoot(Intent intent) {
		PixelMallActivity activity = Robolectric.buildActivity(PixelMallActivity.class, intent).setup().get();
		waitForState(activity, PROGRAM_STATE.PROGRAM_TITLE_STATE);
		run(1f);
		return activity;
	}

	/** Play on the title menu, run until the stage is up; its controller. */
	public static StageViewController play(PixelMallActivity activity) {
		tap(field(activity.mCCMenuView, "mPlayBtn"));
		waitForState(activity, PROGRAM_STATE.PROGRAM_STAGE_STATE);
		run(1f);
		return field(activity, "mSubViewController");
	}

	/** Runs the main looper (and the engine's frames) for the given game time. */
	public static void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs frames until the condition holds; the program's own timers run on threads of their own. */
	public static void waitUntil(BooleanSupplier condition, long realMillis) {
		long end = System.currentTimeMillis() + realMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
			run(0.05f);
		}
	}

	public static void waitForState(RootActivity activity, PROGRAM_STATE state) {
		waitUntil(() -> activity.getCurrentProgramState() == state, 10000);
	}

	/** A finger down and up at the centre of the node, sent to the engine's view as Android sends it. */
	public static void tap(CCNode node) {
		CGSize size = node.getContentSize();
		CGPoint world = node.convertToWorldSpace(CGPoint.make(size.width / 2, size.height / 2));
		touch(MotionEvent.ACTION_DOWN, world);
		touch(MotionEvent.ACTION_UP, world);
		run(0.9f);
	}

	/** One touch event at a point in the engine's coordinates (origin bottom left). */
	public static void touch(int action, CGPoint world) {
		float height = CCDirector.sharedDirector().winSize().height;
		MotionEvent event = MotionEvent.obtain(0, 0, action, world.x, height - world.y, 0);
		DCGraphicEngine.sharedManager().getCCGLSurfaceView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** How often the program asked to end the process (RootActivity.finish() does, a second later). */
	public static volatile int exits;

	/** In a test the program's ending the process would end the test run: that exit is refused and counted. */
	private static void refuseExit() {
		if (System.getSecurityManager() != null) return;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					if (frame.getClassName().startsWith("com.velvovan.")) {
						exits++;
						throw new SecurityException("exit refused in tests");
					}
				}
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
	}

	/** A field of the program's own objects, protected ones too, read as the program reads it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** What the engine's scene holds: a line per visible button, image and label. */
	public static String screen() {
		StringBuilder out = new StringBuilder();
		dump(DCGraphicEngine.sharedManager().scene(), out, "");
		return out.toString();
	}

	private static void dump(CCNode node, StringBuilder out, String indent) {
		if (!node.getVisible()) return;
		String line = null;
		if (node instanceof CCLabel) line = "label \"" + ((CCLabel) node).getString() + "\"";
		else if (node instanceof CCBitmapFontAtlas) line = "label \"" + ((CCBitmapFontAtlas) node).getString() + "\"";
		else if (node instanceof DCSprite) line = node.getClass().getSimpleName() + " " + ((DCSprite) node).filename();
		else if (node.getChildren().size() > 0) line = node.getClass().getSimpleName();
		if (line != null) out.append(indent).append(line).append('\n');
		for (CCNode child : node.getChildren()) dump(child, out, line == null ? indent : indent + "  ");
	}
}
