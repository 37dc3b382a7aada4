package com.velvovan.dcgt.standardviewcontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovan.dcgt.RootActivity;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.sound.SoundEngine;

/**
 * Android view group that RootActivity hosts for one program state. Every constructor calls
 * inflateView, where subclasses inflate their layouts and find their views.
 */
public class StandardViewController extends RelativeLayout {
	protected RootActivity rootViewController;
	protected TextView mGamePointLabel;

	public StandardViewController(Context context) {
		super(context);
		inflateView();
	}

	public StandardViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public StandardViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateView();
	}

	protected void inflateView() {
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		NSNotificationCenter.defaultCenter().addObserver(this, "GamePointDidChangeNotification", "updateGamePointLabel", null);
	}

	public void setRootViewController(RootActivity rootView) {
		rootViewController = rootView;
	}

	/**
	 * Called when RootActivity drops this controller: stops the notifications it observes.
	 */
	public void cleanup() {
		NSNotificationCenter.defaultCenter().removeObserver(this);
		clearAnimation();
	}

	protected void playClickSound() {
		SoundEngine.sharedManager().playSoundEffect("click.wav");
	}

	public void updateGamePointLabel() {
		if (mGamePointLabel != null)
			mGamePointLabel.setText(Integer.toString(GamePointManager.sharedManager().gamePoint()));
	}
}
