/*
 * Builds the in-app store overlay and routes taps to purchases, to the offers event and to
 * dismissal. The constructor registers the view with InAppPurchaseManager first. It then lets
 * subclasses set the image and sound paths, packageCount and the package path map before any
 * sprite is made, and builds the background, buttons, labels and positions in that order. A
 * package tap dims the package buttons, locks package and earn taps, and calls MunerisWrapper with
 * "package<ID>"; the lock stays until lockInAppButtons(false) is called again. Package buttons use
 * keys 1..packageCount in both maps, lining up with the manager's package numbers.
 */
package com.velvovan.dcgt.inapp;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.text.TextFormat;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Store overlay: one button per point package (1 to packageCount), the player's points, an earn
 * button for the offers takeover and a back button. A package tap locks the package buttons and
 * asks the store; the store's answer unlocks them through InAppPurchaseManager.lockInAppButtons.
 */
public class CCInAppPurchase extends CCStageView {
	protected int packageCount;
	protected String bgPath, buttonBackPath, ppStatusPath, earnPPPath, earnPPIconPath;
	protected String cancelSoundPath, clickSoundPath;
	/**
	 * setupButtons reads one path per key from 1 to packageCount.
	 */
	protected Map<Integer, String> packageButtonsPath = new HashMap<Integer, String>();
	protected Map<Integer, CCButton> packageButtons = new HashMap<Integer, CCButton>();
	protected TextFormat _buttonLabelFont, _earnPPLabelFont, _ppLabelFont;

	protected DCSprite _bg, _ppStatus;
	protected CCButton _buttonBack, _buttonEarnPP;
	protected CCLabel_iPhone _titleLabel, _earnPPLabel, _ppLabel, _backLabel;

	/**
	 * Set only by lockInAppButtons; while it is true, ccTouchesBegan ignores earn and package taps
	 * but still lets Back through.
	 */
	protected boolean isLocked = false;

	public CCInAppPurchase() {
		// Registered before anything else is built, so the manager holds this view from the start.
		InAppPurchaseManager.sharedManager().setInAppPurchaseView(this);

		onConfigureImagePaths();
		onConfigureSoundPaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		setupPositions();
		updatePoints();
		// update(float) is empty here, so the schedule only matters to subclasses that override
		// it.
		scheduleUpdate();
	}

	public void onConfigureImagePaths() {
	}

	public void onConfigureSoundPaths() {
	}

	protected void setupBackgroundSprite() {
		_bg = new DCSprite(bgPath);
		_bg.setAnchorPoint(0.5f, 0.5f);
		// Scaled before it is added; setupPositions later centres it.
		willScaleToScreenSize(_bg, true);
		addChild(_bg, 0);

		_ppStatus = new DCSprite(ppStatusPath);
		_ppStatus.setAnchorPoint(0.5f, 0.5f);
		addChild(_ppStatus, 1);
	}

	protected CCButton addButton(String path, String soundPath) {
		CCButton button = new CCButton(path);
		button.setAnchorPoint(0.5f, 0.5f);
		if (soundPath != null)
			button.setClickSoundEffect(soundPath);
		addChild(button, 2);
		return button;
	}

	protected void setupButtons() {
		_buttonBack = addButton(buttonBackPath, cancelSoundPath);
		_buttonEarnPP = addButton(earnPPPath, clickSoundPath);
		if (earnPPIconPath != null)
			_buttonEarnPP.addChild(new DCSprite(earnPPIconPath), 1);
		// Numbering starts at 1 to line up with the keys in packageButtonsPath and with
		// getInAppPurchasePackage.
		for (int i = 1; i <= packageCount; i++) {
			packageButtons.put(Integer.valueOf(i), addButton(packageButtonsPath.get(Integer.valueOf(i)), clickSoundPath));
		}
	}

	protected CCLabel_iPhone addLabel(String text, TextFormat font, boolean localize, CCNode parent) {
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel(text, font, localize);
		label.setAnchorPoint(0.5f, 0.5f);
		// Centred in the parent's content box, so the label moves with its button.
		label.setPosition(CGPoint.make(parent.getContentSize().width / 2, parent.getContentSize().height / 2));
		parent.addChild(label, 1);
		return label;
	}

	/**
	 * Each package button gets the package description as its first child.
	 */
	protected void setupInfoLabels() {
		for (int i = 1; i <= packageCount; i++) {
			InAppPurchasePackage pkg = InAppPurchaseManager.sharedManager().getInAppPurchasePackage(i);
			CCButton button = packageButtons.get(Integer.valueOf(i));
			// A package the manager does not return still gets a label, with empty text, so every
			// package button has the same child layout.
			addLabel(pkg != null ? pkg.desc : "", _buttonLabelFont, false, button);
		}
		_titleLabel = addLabel("Get Points", _buttonLabelFont, true, this);
		// The title is a child of this view, so the centre that addLabel gave is replaced by a
		// point 23 design points below the top.
		_titleLabel.setPosition(posFromXIB(screenSize().width / 2, 23));
		_earnPPLabel = addLabel("EARN_POINTS", _earnPPLabelFont, true, _buttonEarnPP);
		_ppLabel = addLabel("", _ppLabelFont, false, _ppStatus);
		_backLabel = addLabel("Back", _buttonLabelFont, true, _buttonBack);
	}

	@Override
	public void setupPositions() {
		_bg.setPosition(screenCenter());
		_buttonBack.setPosition(posFromXIB(302, 18));
		for (int i = 1; i <= packageCount; i++)
			packageButtons.get(Integer.valueOf(i)).setPosition(posFromXIB(160, 84 + 62 * (i - 1)));
		_ppStatus.setPosition(posFromXIB(79, 405));
		_buttonEarnPP.setPosition(posFromXIB(241, 405));
	}

	public void update(float deltaTime) {
	}

	public void updatePoints() {
		// The label is null until setupInfoLabels has made it.
		if (_ppLabel != null)
			_ppLabel.setString(Integer.toString(GamePointManager.sharedManager().gamePoint()));
	}

	/**
	 * While locked, package and earn taps are ignored and the package buttons are dimmed.
	 */
	public void lockInAppButtons(boolean isLock) {
		isLocked = isLock;
		// Only the package buttons dim, 128 being about half of full opacity 255; the earn button
		// keeps full opacity although its taps are ignored while locked too.
		for (CCButton button : packageButtons.values())
			button.setOpacity(isLock ? 128 : 255);
	}

	protected void packageOnClick(int packageID) {
		// The lock comes first, so a second tap cannot start another purchase before the store
		// answers.
		lockInAppButtons(true);
		payByMuneris(packageID);
	}

	protected void payByMuneris(int packageID) {
		// The product name is built from the ID: package 2 becomes "package2".
		MunerisWrapper.purchaseProductPackage("package" + packageID);
	}

	protected void earnPPOnClick() {
		MunerisWrapper.reportAppEvent("offers");
	}

	protected void backOnClick() {
		// Hides the overlay, then tells the activity that the store was dismissed.
		hideView();
		((RootActivity)NSObject.sharedActivity).iapDidDismiss();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Nothing reacts while animating or after the view has left its parent, yet the touch is
		// still consumed.
		if (isUnderAnimation || getParent() == null)
			return true;
		if (_buttonBack.containsTouch(event) && _buttonBack.getVisible()) {
			backOnClick();
		} else if (!isLocked) {
			if (_buttonEarnPP.containsTouch(event) && _buttonEarnPP.getVisible()) {
				earnPPOnClick();
			} else {
				// The first visible button under the touch wins; the break stops one tap from
				// buying two packages.
				for (int i = 1; i <= packageCount; i++) {
					CCButton button = packageButtons.get(Integer.valueOf(i));
					if (button.containsTouch(event) && button.getVisible()) {
						packageOnClick(i);
						break;
					}
				}
			}
		}
		return true;
	}
}
