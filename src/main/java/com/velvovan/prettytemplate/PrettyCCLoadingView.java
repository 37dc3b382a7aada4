package com.velvovan.prettytemplate;

import android.app.Activity;

import com.velvovan.dcgt.Loading.CCLoadingView;

/**
 * Loading screen of the stage template: leaves the menu, then queues the effect, facility and
 * other textures through the three preload hooks before the texture preload runs.
 */
public class PrettyCCLoadingView extends CCLoadingView {

	public PrettyCCLoadingView(Activity act) {
		super(act);
	}

	@Override
	protected void startLoading() {
		rootViewController.hideMenuView();
		preloadEffects();
		preloadFacilities();
		preloadOthers();
		startPreload();
	}

	public void preloadEffects() {
	}

	public void preloadFacilities() {
	}

	public void preloadOthers() {
	}
}
