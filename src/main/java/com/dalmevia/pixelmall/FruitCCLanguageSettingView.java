/*
 * Customizes the language settings panel. Each available locale gets a button with a blank image
 * and a label naming the language, stacked inside the background panel, and two tab buttons are
 * added for music and language. The configure hook sets paths and the font, setupButtons creates
 * the two tabs, setupInfoLabels labels the locale buttons, and setPosition reparents the locale
 * buttons into the background and lays them out. Touching the visible music tab hides this view
 * before the inherited touch handling runs.
 */
package com.dalmevia.pixelmall;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.setting.CCLanguageSettingView;
import com.velvovan.text.TextFormatManager;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCLanguageSettingView extends CCLanguageSettingView {
	protected CCButton mMusicTabButton;
	protected CCButton languageSettingButton;
	protected String mMusicTabButtonPath;
	protected String languageSettingButtonPath;
	
	@Override
	protected void onConfigureImagePaths() {
		settingBgPath = "Option_bg_Language.png";
		// There is one blank image per available locale, so the button count follows the length of
		// the locale list.
		buttonListImagePath = new String[Localization.shareManager().getAvailableLocale().length];
		for (int i = 0; i < buttonListImagePath.length; i++) {
			buttonListImagePath[i] = "empty.png";
			
		}
		closeButtonPath = "pixel_closebtn.png";
		
		buttonContainerImagePath = "Btn_Language.png";
		mMusicTabButtonPath = "Btn_TapMusic_off.png";
		languageSettingButtonPath = "Btn_TapLanguage_on.png";
		buttonFont = TextFormatManager.sharedManager().getTextFormat("mLanguageButtonLabel");
	}
	
	@Override
	public void setPosition() {
		
		settingBg.setPosition(posFromXIB(160, 258));	
		// Stretches the background vertically to 7/8 of the stage height, e.g. a 480 stage with
		// 400 content height gives scale 420/400 = 1.05.
		settingBg.setScaleY(STAGESIZE.height * 7.0f/8.0f/settingBg.getContentSize().getHeight());
		
		
		closeButton.setPosition(posFromXIB(302, 18));

		int langTotal = Localization.shareManager().getAvailableLocale().length;
		for (int i = 0; i < langTotal; i++){
			buttonList[i].childSprite.setAnchorPoint(0.5f, 0.5f);
			// Each button is detached without cleanup and re-added under settingBg, so the
			// positions below are in the background's local coordinates.
			buttonList[i].removeFromParentAndCleanup(false);
			settingBg.addChild(buttonList[i]);			
			
			// Scale is the background's vertical scale times 1.5 divided by the locale count, so
			// more languages give smaller buttons; with 4 locales and a vertical scale of 1 it is
			// 0.375.
			buttonList[i].setScale((settingBg.getScaledSize().getHeight()/settingBg.getTextureRect().size.getHeight())*1.5f/langTotal);
			
			// The gap spreads the leftover background height evenly over the buttons; button i's y
			// steps down from the top edge by one button height plus gap per index, shifted down
			// 15 units.
			float gap = (settingBg.getContentSize().height - buttonList.length*buttonList[i].getContentSize().height)/buttonList.length;
			buttonList[i].setPosition((settingBg.getContentSize().width/2), -15 + settingBg.getContentSize().height - (buttonList[i].getContentSize().height+gap)*i);
		}
		
		mMusicTabButton.setAnchorPoint(CGPoint.make(0, 0.5f));
		languageSettingButton.setAnchorPoint(CGPoint.make(0, 0.5f));
		mMusicTabButton.setPosition(posFromXIB(0, 90));
		languageSettingButton.setPosition(posFromXIB(0, 150));
	}
	
	@Override
	public void showView() {
		if (this != null) {
			if (this.buttonParent!=null) {
				// Disables the parent's buttons while this view is shown.
				this.buttonParent.setButtonEnable(false);
			}
			stopAllActions();
			CCAppear();

		}		
	}
	@Override
	public void hideView() {
		if (this != null) {

				stopAllActions();
				CCDisappear();

		}		
	}
	
	@Override
	public void setupButtons() {
		super.setupButtons();
		
		if (mMusicTabButtonPath!=null) {
			mMusicTabButton = new CCButton(mMusicTabButtonPath);
			mMusicTabButton.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mMusicTabButton, false);
			mMusicTabButton.setPosition(posFromXIB(240, this.screenCenter().y));
			this.addChild(mMusicTabButton, 2);
		}
		
		if (languageSettingButtonPath!=null) {
			languageSettingButton = new CCButton(languageSettingButtonPath);
			languageSettingButton.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(languageSettingButton, false);
			languageSettingButton.setPosition(posFromXIB(240, this.screenCenter().y));
			this.addChild(languageSettingButton, 2);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent me) {
		if (mMusicTabButton!=null&&mMusicTabButton.containsTouch(me)&&mMusicTabButton.getVisible() == true) {
			hideView();
		}
		return super.ccTouchesBegan(me);
	}
	
	@Override
	public void setupInfoLabels() {
		super.setupInfoLabels();
		
		if (buttonFont != null) {
			for (int i=0; i<this.buttonList.length; i++) {
				
				// Maps a locale code taken from buttonMap to its display name; a code not listed
				// here yields null from get.
				HashMap<String,String> descMap = new HashMap<String,String>();
				descMap.put("en", "English");
				descMap.put("ja", "日本語");
				descMap.put("fr", "Français");
				descMap.put("zh", "繁體中文");
				descMap.put("zh_CN", "简体中文");
				descMap.put("de", "Deutsch");
				descMap.put("ko", "한국어");
				descMap.put("pt", "Português");
				descMap.put("es", "Español");	
				descMap.put("it", "Italiano");	
				descMap.put("pt_BR", "Português(Brazil)");
				// The label is centred horizontally on the button's bottom edge.
				buttonList[i].setLabel(
					CCLabel_iPhone.makeLabel(descMap.get(buttonMap.get(buttonList[i])), buttonFont),
					CGPoint.make(buttonList[i].getContentSize().width/2, 0)
				);	
				
				buttonList[i].childLabel.setColor(ccColor3B.ccBLACK);
			}
		}
	}
}
