package com.velvovan.viewanim.actions;

import android.view.View;
import android.view.animation.Animation;

/**
 * Looks after the animations of Android views.
 */
public class AnimViewManager {
	private static AnimViewManager sharedManager;

	public static AnimViewManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new AnimViewManager();
		return sharedManager;
	}

	/** Cancels the view's running view animation and property animation. */
	public void stopAllAnimationForView(View view) {
		Animation animation = view.getAnimation();
		if (animation != null) {
			animation.setAnimationListener(null);
			animation.cancel();
		}
		view.animate().cancel();
	}
}
