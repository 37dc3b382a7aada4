package com.velvovan.dcgraphicengine;

import android.util.Log;

import com.velvovan.dcgt.GameSetting;

import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;

/**
 * A sprite that plays named frame animations from a sprite sheet.
 * <p>
 * Files (XML property lists in sd/images/, next to the sheet's texture):
 * <ul>
 * <li>Sheet "X.plist", texture "X.png" (same base name). Root dict with key "frames": a dict from
 * frame name to a dict whose key "frame" is the string "{{x,y},{w,h}}", the frame's rect in the
 * texture in pixels (x, y from the texture's top-left corner).</li>
 * <li>Animations "X_anim.plist" (any name; the caller gives it). Root dict from animation name,
 * written "ACTION DIRECTION" (e.g. "WALK LEFT", "SERVE DOWN", "EFFECT APPEAR"), to a dict with
 * "frames": an array of frame names (strings) of the sheet, in order, and "delay": a real, seconds
 * per frame.</li>
 * </ul>
 * <pre>
 * &lt;plist version="1.0"&gt;&lt;dict&gt;
 *   &lt;key&gt;frames&lt;/key&gt;&lt;dict&gt;
 *     &lt;key&gt;walk_down_1&lt;/key&gt;&lt;dict&gt;&lt;key&gt;frame&lt;/key&gt;&lt;string&gt;{{0,0},{32,48}}&lt;/string&gt;&lt;/dict&gt;
 *   &lt;/dict&gt;
 * &lt;/dict&gt;&lt;/plist&gt;
 *
 * &lt;plist version="1.0"&gt;&lt;dict&gt;
 *   &lt;key&gt;WALK DOWN&lt;/key&gt;&lt;dict&gt;
 *     &lt;key&gt;delay&lt;/key&gt;&lt;real&gt;0.15&lt;/real&gt;
 *     &lt;key&gt;frames&lt;/key&gt;&lt;array&gt;&lt;string&gt;walk_down_1&lt;/string&gt;&lt;string&gt;walk_down_2&lt;/string&gt;&lt;/array&gt;
 *   &lt;/dict&gt;
 * &lt;/dict&gt;&lt;/plist&gt;
 * </pre>
 * The sprite first shows the sheet's first frame. An animation that is not in the file is logged
 * and nothing plays. When a counted animation ends, the sprite stays on its last frame and sends
 * animationDidFinishSignal().
 */
public class DCAnimatedSprite extends DCSprite {
	public static final String ANIMATION_DID_FINISH_SIGNAL = "DCAnimatedSprite_AnimationDidFinishSignal";
	private static final float DEFAULT_DELAY = 0.1f;

	protected String mAnimFilename;
	protected Map<String, CGRect> mFrames;
	protected Map<String, Object> mAnimations;
	protected String mCurAnimationName;
	protected List<?> mCurFrames;
	protected float mCurDelay;
	protected int mCurLoops;
	protected float mElapsed;
	protected boolean mPlaying;

	public DCAnimatedSprite(String sheetPlist, String animPlist) {
		super();
		mFilename = sheetPlist;
		mAnimFilename = animPlist;
		int dot = sheetPlist.lastIndexOf('.');
		String texture = (dot >= 0 ? sheetPlist.substring(0, dot) : sheetPlist) + ".png";
		setTexture(CCTextureCache.sharedTextureCache().addImage(GameSetting.getAssetPath("image", texture)));
		mFrames = DCTextureManager.sharedManager().framesOfSheet(GameSetting.getAssetPath("image", sheetPlist));
		mAnimations = DCTextureManager.sharedManager().animationsOf(GameSetting.getAssetPath("image", animPlist));
		if (!mFrames.isEmpty())
			setDisplayFrame(mFrames.keySet().iterator().next());
	}

	public void setDisplayFrame(Object frameName) {
		CGRect rect = mFrames.get(frameName);
		if (rect == null)
			Log.e("DCAnimatedSprite", "no frame " + frameName + " in " + mFilename);
		else
			setTextureRect(rect);
	}

	/**
	 * Plays the animation "ACTION DIRECTION". loops: 0 repeats it until stopped, n plays it n
	 * times. fps: frames per second; 0 or less takes the file's delay.
	 */
	public void playAnimation(String name, int loops, float fps) {
		Object animation = mAnimations.get(name);
		Object frames = animation instanceof Map ? ((Map<?, ?>) animation).get("frames") : null;
		if (!(frames instanceof List) || ((List<?>) frames).isEmpty()) {
			Log.e("DCAnimatedSprite", "no animation " + name + " in " + mAnimFilename);
			return;
		}
		Object delay = ((Map<?, ?>) animation).get("delay");
		mCurAnimationName = name;
		mCurFrames = (List<?>) frames;
		mCurDelay = fps > 0 ? 1.0f / fps : (delay instanceof Number && ((Number) delay).floatValue() > 0 ? ((Number) delay).floatValue() : DEFAULT_DELAY);
		mCurLoops = loops;
		mElapsed = 0;
		mPlaying = true;
		setDisplayFrame(mCurFrames.get(0));
		schedule("animationStep", 0);
	}

	public void playAnimationWithAction(String action, String direction, int loops) {
		playAnimation(action + " " + direction, loops, 0);
	}

	public boolean isPlayingAnimationWithAction(String action, String direction) {
		return mPlaying && (action + " " + direction).equals(mCurAnimationName);
	}

	public boolean isPlayingAnimation() {
		return mPlaying;
	}

	/** Stops the animation on its first frame. */
	public void stopAnimation() {
		if (mPlaying) {
			mPlaying = false;
			unschedule("animationStep");
			setDisplayFrame(mCurFrames.get(0));
		}
	}

	/** Scheduled every frame while an animation plays. */
	public void animationStep(float dt) {
		mElapsed += dt;
		int count = mCurFrames.size();
		int index = (int) (mElapsed / mCurDelay);
		if (mCurLoops > 0 && index >= count * mCurLoops) {
			setDisplayFrame(mCurFrames.get(count - 1));
			mPlaying = false;
			unschedule("animationStep");
			animationDidFinishSignal().dispatchWithSender(this);
			return;
		}
		setDisplayFrame(mCurFrames.get(index % count));
	}

	/** Cleaning up (removal with cleanup) unschedules the animation, so it no longer plays. */
	@Override
	public void cleanup() {
		super.cleanup();
		mPlaying = false;
	}

	public DCSignal animationDidFinishSignal() {
		return signal(ANIMATION_DID_FINISH_SIGNAL);
	}

	/** Drops the listeners of the animation's end. */
	public void removeAllDelegates() {
		animationDidFinishSignal().removeAllListeners();
	}
}
