/*
 * Builds a settings panel on top of the base settings view. It sets image paths and the gray
 * backdrop, title banner, music tab button and black text labels, then moves them to fixed layout
 * coordinates. A touch on the language button opens a separate language view, and all other
 * touches go to the base class. The setup methods null-check the path fields, so
 * onConfigureImagePaths must run before them. setupInfoLabels also needs soundButton and
 * musicButton to exist already, and setupPositions needs every sprite it moves, including mTitleBg
 * and mMusicTabButton.
 */
package com.dalmevia.pixelmall;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.setting.CCLanguageSettingView;
import com.velvovan.dcgt.setting.CCSettingView;
import com.velvovan.iPhoneToAndroid.AutoClass;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class FruitCCSettingView extends CCSettingView{
	protected String mGrayBgPath;
	protected DCSprite mGrayBg;
	protected String mTitleBgPath;
	protected DCSprite mTitleBg;

	protected CCLabel_iPhone _musicLabel;//"Music"
	protected CCLabel_iPhone _soundLabel;//"Sound"
	
	protected String mMusicTabButtonOnPath;
	protected CCButton mMusicTabButton;
	
	@Override
	protected void onConfigureImagePaths(){
		settingBgPath = "pixel_setting_bg.png";
		// Sound and music share one image for their on state and another for their off state, so
		// the two toggles look the same and differ only by their labels.
		soundButtonOnPath = "pixel_squareyellowbtn.png";
		musicButtonOnPath = "pixel_squareyellowbtn.png";
		soundButtonOffPath = "pixel_squaregraybtn.png";
		musicButtonOffPath = "pixel_squaregraybtn.png";
		closeButtonPath = "pixel_closebtn.png";
		CSButtonPath = "i_icon.png";
		
		mGrayBgPath = "pixel_graybg.png";
		mTitleBgPath = "pixel_titleimg.png";

		// The language tab gets only its off image and the music tab only its on image.
		languageSettingButtonPath = "Btn_TapLanguage_off.png";
		mMusicTabButtonOnPath = "Btn_TapMusic_on.png";
	}
	
	@Override
	protected void setupBackgroundSprite(){
		// Leaving mGrayBgPath null skips the full-screen backdrop. When it is set, it is added at
		// z 0, the lowest order this class uses, and before super builds the panel background.
		if(mGrayBgPath != null){
			mGrayBg = new DCSprite(mGrayBgPath);
			mGrayBg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mGrayBg, true);
			mGrayBg.setPosition(screenCenter());
			this.addChild(mGrayBg,0);
		}
		super.setupBackgroundSprite();
	}
	
	@Override
	protected void setupButtons(){
		// super runs first because it creates closeButton and the base buttons that this method
		// and setupInfoLabels use.
		super.setupButtons();
		if(closeButton != null)
			closeButton.setClickSoundEffect("dragCancel.ogg");
		if(mTitleBgPath != null){
			mTitleBg = new DCSprite(mTitleBgPath);
			mTitleBg.setAnchorPoint(0.5f, 0.5f);
			willScaleToScreenSize(mTitleBg, false);
			// This position is temporary; setupPositions later moves the banner to (142, 26).
			mTitleBg.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
			this.addChild(mTitleBg,4);
		}
		if( mMusicTabButtonOnPath != null && mMusicTabButtonOnPath != null){
			mMusicTabButton = new CCButton(mMusicTabButtonOnPath);
			mMusicTabButton.setAnchorPoint(0.5f,0.5f);
			willScaleToScreenSize(mMusicTabButton, false);
			// The x of 240 is replaced too: setupPositions changes the anchor to the left edge and
			// places the tab at (0, 90).
			mMusicTabButton.setPosition(posFromXIB(240,screenCenter().y));
			this.addChild(mMusicTabButton,2);
		}
	}
	
	@Override
	protected void setupInfoLabels(){
		// These strings must be set before the status labels below, which pick their starting text
		// from them.
		soundOn = "ON";
		soundOff = "OFF";
		musicOn = "ON";
		musicOff = "OFF";
		
		// Title and captions start at the screen centre and are moved by setupPositions. Their z
		// orders of 5 and 6 put them above the title banner at z 4.
		mTitle = CCLabel_iPhone.makeLabel("OPTIONS", CGSize.zero(),CCLabel.TextAlignment.CENTER,"Futura Medium.ttf",25);
		mTitle.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
		mTitle.setScale(PIXELSCALE);
		mTitle.setColor(ccColor3B.ccBLACK);
        this.addChild(mTitle,5);
		
		_musicLabel = CCLabel_iPhone.makeLabel("Music",CGSize.zero(),CCLabel.TextAlignment.CENTER,"Futura Medium.ttf",23);
		_musicLabel.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
		_musicLabel.setScale(PIXELSCALE);
		_musicLabel.setColor(ccColor3B.ccBLACK);
        this.addChild(_musicLabel,6);
		
		_soundLabel = CCLabel_iPhone.makeLabel("Sound",CGSize.zero(),CCLabel.TextAlignment.CENTER,"Futura Medium.ttf",23);
		_soundLabel.setPosition(posFromXIB(screenCenter().x,screenCenter().y));
		_soundLabel.setScale(PIXELSCALE);
		_soundLabel.setColor(ccColor3B.ccBLACK);
        this.addChild(_soundLabel,6);
		
		// Each status label is a child of its button, centred on the button's content size, so it
		// moves with the button. Its text is fixed from bSfxEnable or bBgmEnable at creation time.
		soundLabel = CCLabel_iPhone.makeLabel(bSfxEnable?soundOn:soundOff, CGSize.zero(),CCLabel.TextAlignment.CENTER, "Futura Medium.ttf",24);
		soundLabel.setPosition(CGPoint.make(soundButton.getContentSize().width/2,soundButton.getContentSize().height/2));
		soundLabel.setColor(ccColor3B.ccBLACK);
		soundButton.addChild(soundLabel,1);
        
        musicLabel = CCLabel_iPhone.makeLabel(bBgmEnable?musicOn:musicOff, CGSize.zero(),CCLabel.TextAlignment.CENTER, "Futura Medium.ttf",24);
		musicLabel.setPosition(CGPoint.make(musicButton.getContentSize().width/2,musicButton.getContentSize().height/2));
		musicLabel.setColor(ccColor3B.ccBLACK);
		musicButton.addChild(musicLabel,1);
        
	}
	
	@Override
	public void setupPositions(){
		settingBg.setPosition(posFromXIB(160,240));
		
		soundButton.setPosition(posFromXIB(220,350));
		musicButton.setPosition(posFromXIB(100,350));
		closeButton.setPosition(posFromXIB(302,18));
		mTitleBg.setPosition(posFromXIB(142,26));
		
		_musicLabel.setPosition(posFromXIB(100,281));
		_soundLabel.setPosition(posFromXIB(220,281));
		mTitle.setPosition(posFromXIB(142,18));
		
		// A left-middle anchor makes x 0 line up the left edges of both tabs with the left edge of
		// the layout.
		mMusicTabButton.setAnchorPoint(CGPoint.make(0,0.5f));
		languageSettingButton.setAnchorPoint(CGPoint.make(0,0.5f));
		mMusicTabButton.setPosition(posFromXIB(0,90));
		
		// The button is detached without cleanup, which in cocos2d keeps its actions and
		// schedules, so it can be re-parented onto settingBg.
		CSButton.removeFromParentAndCleanup(false);
		CSButton.setScale(1);
		settingBg.addChild(CSButton);
		CSButton.setAnchorPoint(CGPoint.ccp(0.0f,0.0f));
		// These coordinates are in settingBg's own space with a bottom-left anchor. For example, a
		// 300-wide background and a 40-wide button give x = 240, leaving the button's right edge
		// 20 units in from the background's edge, 23 up from its bottom.
		CSButton.setPosition(settingBg.getContentSize().width-CSButton.getContentSize().width - 20,23);
		languageSettingButton.setPosition(posFromXIB(0, 150));
	}
	
	
	@Override
	public void showView(){
		if(this == null)
			return;
		// Stopping running actions first keeps an unfinished slide from an earlier show or hide
		// from running alongside the new one.
		this.stopAllActions();
		CCSlideAppear("right");		
	}
	
	@Override
	public void hideView(){
		if(this == null)
			return;
		this.stopAllActions();
		CCSlideDisappear("right");
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event){
		boolean bIsHandleTouch = false;
		// The visibility check stops a hidden language button from swallowing touches. The touch
		// counts as handled even when the view cannot be created.
		if(languageSettingButton != null && languageSettingButton.containsTouch(event) && languageSettingButton.getVisible()){
			CCLanguageSettingView lsv = (CCLanguageSettingView)AutoClass.newInstance("com.velvovan.dcgt.setting.CCLanguageSettingView");
			if(lsv != null){
				lsv.setRootViewController(rootViewController);
				lsv.setStageViewController(stageViewController);
				lsv.showView();
			}
			bIsHandleTouch = true;
		}else{
			bIsHandleTouch = super.ccTouchesBegan(event);
		}
		return bIsHandleTouch;
	}
}
