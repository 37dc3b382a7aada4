package com.velvovan.dcgt.button;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.sound.SoundEngine;

import org.cocos2d.types.CGPoint;

/**
 * An image button. Its owner tests a touch with containsTouch in its own ccTouchesBegan; a touch
 * down that hits the button plays its click sound ("click.ogg" unless setClickSoundEffect changed
 * it). It may hold a label (setLabel) and an inner image (childSprite).
 */
public class CCButton extends DCSprite {
	public CCLabel_iPhone childLabel;
	public DCSprite childSprite;
	protected String mClickSoundEffect = "click.ogg";

	public CCButton(String imageFile) {
		super(imageFile);
	}

	/** Adds the label as a child at a point in the button's own coordinates, replacing the old one. */
	public void setLabel(CCLabel_iPhone label, CGPoint posInButton) {
		if (childLabel != null && childLabel.getParent() == this)
			removeChild(childLabel, true);
		childLabel = label;
		label.setPosition(posInButton);
		addChild(label, 1);
	}

	public void setClickSoundEffect(String soundFile) {
		mClickSoundEffect = soundFile;
	}

	@Override
	public boolean containsTouch(MotionEvent event) {
		boolean hit = super.containsTouch(event);
		int action = event.getActionMasked();
		if (hit && mClickSoundEffect != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN))
			SoundEngine.sharedManager().playSoundEffect(mClickSoundEffect);
		return hit;
	}
}
