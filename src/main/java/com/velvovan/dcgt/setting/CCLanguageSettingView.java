/*
 * Shows one button for each locale that Localization offers and switches the game language when
 * one is tapped. Subclasses set the image paths in onConfigureImagePaths, which runs before
 * anything is built. setupButtons then makes the buttons in locale order and records each button's
 * locale in buttonMap, and setPosition stacks them. A tap saves the locale; if saving succeeds and
 * a root view controller is present, that controller shows the force-close alert with the chosen
 * locale.
 */
package com.velvovan.dcgt.setting;

import android.view.MotionEvent;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.text.TextFormat;

import java.util.HashMap;
import java.util.Map;

import org.cocos2d.types.CGPoint;

/**
 * Language list: one button per available locale. Picking one saves it through Localization and
 * asks RootActivity to restart so the new locale is used from the start.
 */
public class CCLanguageSettingView extends CCStageView {
	protected String settingBgPath;
	protected String closeButtonPath;
	protected String buttonContainerImagePath;
	protected String[] buttonListImagePath;
	protected TextFormat buttonFont;

	protected DCSprite settingBg;
	protected CCButton closeButton;
	/**
	 * Same order and length as the locale list, so index i matches buttonListImagePath[i] and
	 * buttonMap's locale.
	 */
	protected CCButton[] buttonList;
	protected Map<CCButton, String> buttonMap = new HashMap<CCButton, String>();
	protected CCStageView buttonParent;

	public CCLanguageSettingView() {
		onConfigureImagePaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		setPosition();
	}

	protected void onConfigureImagePaths() {
	}

	protected void setupBackgroundSprite() {
		settingBg = new DCSprite(settingBgPath);
		settingBg.setAnchorPoint(0.5f, 0.5f);
		settingBg.setPosition(screenCenter());
		addChild(settingBg, 1);
	}

	/**
	 * buttonList and buttonMap follow the order of Localization's available locales.
	 */
	protected void setupButtons() {
		if (closeButtonPath != null) {
			closeButton = new CCButton(closeButtonPath);
			closeButton.setAnchorPoint(0.5f, 0.5f);
			addChild(closeButton, 3);
		}
		String[] locales = Localization.shareManager().getAvailableLocale();
		buttonList = new CCButton[locales.length];
		for (int i = 0; i < locales.length; i++) {
			CCButton button = new CCButton(buttonContainerImagePath);
			button.setAnchorPoint(0.5f, 0.5f);
			// The image array may be absent or have null entries, and such buttons show only the
			// container picture; when present, it must be at least as long as the locale list.
			if (buttonListImagePath != null && buttonListImagePath[i] != null) {
				button.childSprite = new DCSprite(buttonListImagePath[i]);
				button.childSprite.setPosition(CGPoint.make(button.getContentSize().width / 2, button.getContentSize().height / 2));
				button.addChild(button.childSprite, 1);
			}
			addChild(button, 2);
			buttonList[i] = button;
			buttonMap.put(button, locales[i]);
		}
	}

	protected void setupInfoLabels() {
	}

	public void setPosition() {
		settingBg.setPosition(screenCenter());
		if (closeButton != null)
			closeButton.setPosition(posFromXIB(302, 18));
		// Buttons sit 40 points apart, starting 80 points below the design top: the third locale
		// lands at y 160.
		for (int i = 0; i < buttonList.length; i++)
			buttonList[i].setPosition(posFromXIB(160, 80 + 40 * i));
	}

	protected void languageOnClick(String locale) {
		// The alert appears only if saveLocale reports success and a root controller is set;
		// otherwise the tap changes nothing on screen.
		if (Localization.shareManager().saveLocale(locale) && rootViewController != null) {
			HashMap<String, String> userInfo = new HashMap<String, String>();
			userInfo.put(Localization.currentLocaleKey, locale);
			rootViewController.showForceCloseAlertBox(userInfo);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (isUnderAnimation || getParent() == null)
			return true;
		// Close is checked first and returns at once, so a tap over both never also picks a
		// language.
		if (closeButton != null && closeButton.containsTouch(event) && closeButton.getVisible()) {
			hideView();
			return true;
		}
		// Stops at the first visible button under the touch.
		for (CCButton button : buttonList) {
			if (button.containsTouch(event) && button.getVisible()) {
				languageOnClick(buttonMap.get(button));
				break;
			}
		}
		return true;
	}
}
