package com.dalmevia.pixelmall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.RootActivity;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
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
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class.getName());
		Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup();
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return startRoot(next[0]);
	}

	/** The root activity from the intent the splash sends, run until the title menu is up. */
	public static PixelMallActivity start() {
		return startRoot(new Intent(RuntimeEnvironment.getApplication(), PixelMallActivity.class));
	}

	private static PixelMallActivity startRoot(Intent intent) {
		PixelMallActivity activity = Robolectric.buildActivity(PixelMallActivity.class, intent).setup().get();
		waitForState(activity, PROGRAM_STATE.PROGRAM_TITLE_STATE);
		run(1f);
		return activity;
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
