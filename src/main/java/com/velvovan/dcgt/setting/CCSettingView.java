/*
 * Holds the player's music and sound choices and lets the overlay toggle them. Both flags are read
 * from DataManager before any button is built, so that setupButtons can pick the on or off
 * picture. Each toggle flips its flag, stores it, applies it to SoundEngine and redraws through
 * updateSwitches. Every button path is optional: a null path leaves its button null, and each use
 * of a button in this class checks for that.
 */
package com.velvovan.dcgt.setting;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.sound.SoundEngine;

/**
 * Options overlay: music and sound switches (saved under BGM_ENABLE_KEY / SFX_ENABLE_KEY and
 * applied to the SoundEngine), a customer-support button, a language tab and a close button.
 * The constructor runs onConfigureImagePaths, setupBackgroundSprite, setupButtons,
 * setupInfoLabels and setupPositions in that order.
 */
public class CCSettingView extends CCStageView {
	public static final String BGM_ENABLE_KEY = "BGM_ENABLE_KEY";
	public static final String SFX_ENABLE_KEY = "SFX_ENABLE_KEY";

	protected String settingBgPath;
	protected String soundButtonOnPath, soundButtonOffPath;
	protected String musicButtonOnPath, musicButtonOffPath;
	protected String closeButtonPath;
	protected String CSButtonPath;
	protected String languageSettingButtonPath;

	protected DCSprite settingBg;
	protected CCButton soundButton, musicButton, closeButton, CSButton, languageSettingButton;
	protected CCLabel_iPhone mTitle, soundLabel, musicLabel;
	/**
	 * Texts that updateSwitches puts in soundLabel and musicLabel, which stay null unless a
	 * subclass makes them.
	 */
	protected String soundOn = "ON", soundOff = "OFF", musicOn = "ON", musicOff = "OFF";

	protected boolean bSfxEnable;
	protected boolean bBgmEnable;

	public CCSettingView() {
		// Both default to true, so a first run starts with music and sound on.
		bBgmEnable = DataManager.getBoolForKey(BGM_ENABLE_KEY, true);
		bSfxEnable = DataManager.getBoolForKey(SFX_ENABLE_KEY, true);

		onConfigureImagePaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		setupPositions();
	}

	protected void onConfigureImagePaths() {
	}

	protected void setupBackgroundSprite() {
		if (settingBgPath != null) {
			settingBg = new DCSprite(settingBgPath);
			settingBg.setAnchorPoint(0.5f, 0.5f);
			settingBg.setPosition(screenCenter());
			addChild(settingBg, 1);
		}
	}

	protected CCButton addButton(String path, int z) {
		// Returning null for a missing path lets a subclass leave any button out.
		if (path == null)
			return null;
		CCButton button = new CCButton(path);
		button.setAnchorPoint(0.5f, 0.5f);
		// Starts at the centre until setupPositions places it.
		button.setPosition(screenCenter());
		addChild(button, z);
		return button;
	}

	protected void setupButtons() {
		soundButton = addButton(bSfxEnable ? soundButtonOnPath : soundButtonOffPath, 3);
		musicButton = addButton(bBgmEnable ? musicButtonOnPath : musicButtonOffPath, 3);
		closeButton = addButton(closeButtonPath, 3);
		CSButton = addButton(CSButtonPath, 3);
		// The language tab sits one layer below the other buttons.
		languageSettingButton = addButton(languageSettingButtonPath, 2);
	}

	protected void setupInfoLabels() {
	}

	protected void updateSwitches() {
		if (soundButton != null)
			soundButton.setTextureWithFilename(bSfxEnable ? soundButtonOnPath : soundButtonOffPath);
		if (musicButton != null)
			musicButton.setTextureWithFilename(bBgmEnable ? musicButtonOnPath : musicButtonOffPath);
		if (soundLabel != null)
			soundLabel.setString(bSfxEnable ? soundOn : soundOff);
		if (musicLabel != null)
			musicLabel.setString(bBgmEnable ? musicOn : musicOff);
	}

	protected void musicOnClick() {
		bBgmEnable = !bBgmEnable;
		// Saved at once, so the next constructor reads the same choice back.
		DataManager.setBoolForKey(BGM_ENABLE_KEY, bBgmEnable);
		SoundEngine.sharedManager().enableMusicTrack(bBgmEnable);
		updateSwitches();
	}

	protected void soundOnClick() {
		bSfxEnable = !bSfxEnable;
		DataManager.setBoolForKey(SFX_ENABLE_KEY, bSfxEnable);
		SoundEngine.sharedManager().enableSound(bSfxEnable);
		updateSwitches();
	}

	/**
	 * Buttons are tested only while no slide is running; every touch is taken, so nothing behind
	 * the overlay reacts.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (isUnderAnimation)
			return true;
		// The order decides which button wins where buttons overlap: close first, then music,
		// sound and support.
		if (closeButton != null && closeButton.containsTouch(event) && closeButton.getVisible())
			hideView();
		else if (musicButton != null && musicButton.containsTouch(event) && musicButton.getVisible())
			musicOnClick();
		else if (soundButton != null && soundButton.containsTouch(event) && soundButton.getVisible())
			soundOnClick();
		else if (CSButton != null && CSButton.containsTouch(event) && CSButton.getVisible()) {
			// Support opens only when a root view controller is set; otherwise the tap is simply
			// consumed.
			if (rootViewController != null)
				rootViewController.showCustomerServiceReport();
		}
		return true;
	}
}
