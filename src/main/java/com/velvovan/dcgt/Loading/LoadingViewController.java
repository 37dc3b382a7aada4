/*
 * Shows the texture preload's progress in an Android layout, as a bar and a percent label. The
 * view is inflated with both reset to 0%. Once started, the preload's progress notifications drive
 * the bar's horizontal scale and the label. The finish notification ends the observing and hands
 * the program on to the stage state.
 */
package com.velvovan.dcgt.Loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvovan.dcgraphicengine.DCTextureManager;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.standardviewcontroller.StandardViewController;
import com.velvovan.iPhoneToAndroid.NSNotification;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.iPhoneToAndroid.NSObject;

/**
 * Android-view loading screen: a bar and a percent label driven by the texture preload, which a
 * subclass starts with startPreload once its own loading is done; when it finishes the program
 * moves to the stage.
 */
public class LoadingViewController extends StandardViewController {
	protected View mLoadingBar;
	protected TextView mLoadingLabel;

	public LoadingViewController(Context context) {
		super(context);
	}

	public LoadingViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateView() {
		super.inflateView();
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(GameSetting.AutoLayout("loadingviewcontroller"), this);
		String packageName = NSObject.sharedActivity.getPackageName();
		// Either view may be absent from the layout; every later use checks for null.
		mLoadingBar = findViewById(GameSetting.getIdentifier("loading_bar_view", "id", packageName));
		mLoadingLabel = (TextView)findViewById(GameSetting.getIdentifier("loading_bar_label", "id", packageName));
		// A left pivot makes the scaled bar grow from its left edge instead of shrinking towards
		// its centre.
		if (mLoadingBar != null)
			mLoadingBar.setPivotX(0);
		updateBar(0);
		updateLabel(0);
	}

	/**
	 * Both observers are added before the preload starts, so its first notifications are not
	 * missed.
	 */
	protected void startPreload() {
		NSNotificationCenter.defaultCenter().addObserver(this, DCTextureManager.PRELOAD_PROGRESS_NOTIFICATION, "texturePreloadProgress", null);
		NSNotificationCenter.defaultCenter().addObserver(this, DCTextureManager.PRELOAD_DIDFINISH_NOTIFICATION, "texturePreloadDidFinish", null);
		DCTextureManager.sharedManager().startPreload();
	}

	/**
	 * The percent runs from 0 to 1 and is used as the scale, so 0.5 draws the bar at half width.
	 */
	public void updateBar(float percent) {
		if (mLoadingBar != null)
			mLoadingBar.setScaleX(percent);
	}

	/**
	 * The value is truncated, not rounded: 0.457 becomes 45 and shows "45%".
	 */
	public void updateLabel(float percent) {
		if (mLoadingLabel != null)
			mLoadingLabel.setText(String.format("%d%%", (int)(percent * 100)));
	}

	public void texturePreloadProgress(NSNotification notification) {
		float percent = ((NSNumber)notification.userInfo().getData(DCTextureManager.USERINFO_PERCENT)).floatValue();
		updateBar(percent);
		updateLabel(percent);
	}

	public void texturePreloadDidFinish() {
		// Unregistering first stops any late progress report from overwriting the full bar.
		NSNotificationCenter.defaultCenter().removeObserver(this);
		updateBar(1);
		updateLabel(1);
		// Without a root controller, the bar reaches 100% but the program state does not change.
		if (rootViewController != null)
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_STAGE_STATE);
	}
}
