package com.velvovan.prettytemplate;

import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.sound.SoundEngine;

/**
 * A consumable item in use. Its config is ConsumableItemDNA.plist DNADict/&lt;button's nameInDict&gt;:
 * duration (stage seconds), factor, initialCount, bgm (played while the effect lasts).
 * Subclasses apply the effect in startEffect and undo it in endEffect.
 */
public class PrettyConsumableItem {

	protected PrettyStage mStage;
	protected PrettyConsumableItemButton mButton;
	protected boolean isPlayingAnimation;
	protected boolean mIsActive;
	protected float mStartTime;
	protected float mDuration;
	protected float mFactor;
	protected String mBGM;

	public PrettyConsumableItem(PrettyStage pStage, PrettyConsumableItemButton pButton) {
		mStage = pStage;
		mButton = pButton;
		NSDictionary config = pButton.getItemConfig();
		mDuration = ((NSNumber) config.getData("duration")).floatValue();
		mFactor = ((NSNumber) config.objectForKey("factor", NSNumber.numberWithFloat(1))).floatValue();
		mBGM = (String) config.getData("bgm");
	}

	public void startAnimation() { }

	public void endAnimation() { }

	public void startEffect(float stageTime) {
		mStartTime = stageTime;
		mIsActive = true;
		if (mBGM != null) {
			SoundEngine.sharedManager().playMusicTrack(mBGM);
			SoundEngine.sharedManager().setMusicTrackLoop(true);
		}
	}

	public void endEffect() {
		mIsActive = false;
	}

	public boolean isActive() { return mIsActive; }

	public float getEndTime() { return mStartTime + mDuration; }

	/** Share of the effect time still left, from 1 down to 0. */
	public float getRemainPercentage(float stageTime) {
		if (!mIsActive || mDuration <= 0) return 0;
		return Math.max(0, Math.min(1, (getEndTime() - stageTime) / mDuration));
	}
}
