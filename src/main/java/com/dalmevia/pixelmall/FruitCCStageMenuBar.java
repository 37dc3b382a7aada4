/*
 * Runs the in-game menu bar across one row: it shows score, money, game points, day, time and
 * level labels beside pause, back, report and ready buttons over a bar image. When a stage view
 * controller is attached, it builds three consumable-item groups. Each group has an icon, a count
 * box holding a bitmap-font count, and an effect overlay, and is wrapped in a button object bound
 * to the stage. Touches try the three groups in a fixed order and then fall back to the base bar.
 * Two helpers tear down the money and score change effects.
 */
package com.dalmevia.pixelmall;

import android.util.Log;
import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.StageViewController;
import com.velvovan.prettytemplate.PrettyCCStageMenuBar;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;
import com.velvovan.utilities.Utilities;

import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitCCStageMenuBar extends PrettyCCStageMenuBar{
	
	/**
	 * Read once when the class loads, so later changes to the image scale do not reach this value.
	 */
	protected static float PIXELSCALE = GameUnit.getImageScale().width;
	protected String mSmallCharMapPath;
	protected String mCharMapPath;
	protected CCLabel_iPhone mGamePtLabel;
	protected TextFormat mGamePtLabelFont;
	
	public FruitStaffBoostBtn mStaffBoostBtn;
	protected DCSprite mStaffBoostImageBtn;
	protected DCSprite mStaffBoostCountBtn;
	protected DCSprite mStaffBoostEffectImage;
	protected CCBitmapFontAtlas mStaffBoostCount;
	
	public FruitWildCardFacilityBtn mWildCardBtn;
	protected DCSprite mWildCardImageBtn;
	protected DCSprite mWildCardCountBtn;
	protected DCSprite mWildCardEffectImage;
	protected CCBitmapFontAtlas mWildCardCount;
	
	public FruitSpawnBoostBtn mSpawnBoostBtn;
	protected DCSprite mSpawnBoostImageBtn;
	protected DCSprite mSpawnBoostCountBtn;
	protected DCSprite mSpawnBoostEffectImage;
	protected CCBitmapFontAtlas mSpawnBoostCount;
	
	protected static final ccColor3B TEXT_COLOR_YELLOW = new ccColor3B(244,223,42);
	protected static final ccColor3B TEXT_COLOR_GREY = new ccColor3B(153,153,153);
	
	//Change Money Effect Label
	protected DCSprite iiChangeMoneyBG;
	//Change Score Effect Label
	protected DCSprite iiChangeScoreBG;
	

	@Override
	protected void onConfigureImagePaths(){
		super.onConfigureImagePaths();
		mBGImagePath = "ui_gamemenu_bar.png";
		mPauseButtonPath = "ui_gamemenu_pause.png";
		mReportButtonPath = "ui_gamemenu_bar_middle.png";
		mBackButtonPath = "ui_gamemenu_back.png";
		mReadyButtonPath = "buttom_ora2.png";
		
		// The four icon paths share one placeholder image.
		mTimeIconPath = "empty.png"; mDayIconPath = "empty.png";
		mScoreIconPath= "empty.png"; mMoneyIconPath= "empty.png";
		
		mDebugBtnPath = "ui_gamemenu_pause.png";
		
		// setupInfoLabels builds mGamePtLabel only if this lookup returns a format, yet it
		// positions and colours that label outside the null check, so the format must be found.
		mGamePtLabelFont = TextFormatManager.sharedManager().getTextFormat("SMALL_TEXT");
		mDebugBtnPath = "ui_gamemenu_pause.png";
		mDebugBtnCharPath = "arial12.fnt";
	}
	
	@Override
	protected void setupInfoLabels(){
		super.setupInfoLabels();
		GameUnit.getDeviceScreenSize();
		
		ccColor3B yellow = new ccColor3B(244,223,42);
		ccColor3B green = new ccColor3B(192,234,12);
		ccColor3B blue = new ccColor3B(5,209,255);
		if (mGamePtLabelFont != null) {
			// "00:00" stays until setGamePtDisplay is called. The left-middle anchor makes the
			// text grow rightward from its x of 210.
			mGamePtLabel = CCLabel_iPhone.makeLabel("00:00", this.mGamePtLabelFont);
			mGamePtLabel.setScale(GameUnit.getImageScale().width);
			this.addChild(mGamePtLabel,5);
			mGamePtLabel.setAnchorPoint(0,0.5f);
		}
		
		// All labels share the y of 11 in layout units. From left to right they sit at level 34,
		// score 78, money 142, game points 210, day 259 and time 298.
		mTimeLabel.setPosition(posFromXIB(298,11));
		mDayLabel.setPosition(posFromXIB(259,11));
		mScoreLabel.setPosition(posFromXIB(78,11));
		mMoneyLabel.setPosition(posFromXIB(142,11));
		mGamePtLabel.setPosition(posFromXIB(210,11));
		
		mLevelLabel.setPosition(posFromXIB(34,10));
		
		//Label Color
		mTimeLabel.setColor(green);
		mDayLabel.setColor(green);
		mScoreLabel.setColor(yellow);
		mMoneyLabel.setColor(yellow);
		mGamePtLabel.setColor(blue);
		mLevelLabel.setColor(ccColor3B.ccBLACK);
		
		mTimeLabel.setString("END");
		mExpLabel.setVisible(false);
	}
	@Override
	protected void setupButtons() {
		// The base button setup is not called. This method builds the four buttons itself, so any
		// other button the base might create is not made here.
		GameUnit.getDeviceScreenSize();
		mPauseButton = new CCButton(mPauseButtonPath);
		mReportButton = new CCButton(mReportButtonPath);
		mBackButton = new CCButton(mBackButtonPath);
		
		//cancel sound for the back button
		mBackButton.setClickSoundEffect("dragCancel.ogg");
		mReadyButton = new CCButton(mReadyButtonPath);
		
		addChild(mPauseButton,2);
		addChild(mReportButton,3);
		addChild(mBackButton,4);
		addChild(mReadyButton,5);
		
		mPauseButton.setAnchorPoint(0.5f, 0.5f);
		mReportButton.setAnchorPoint(0.5f,0.5f);
		mBackButton.setAnchorPoint(0.5f, 0.5f);
		mReadyButton.setAnchorPoint(0.5f,0.5f);
		
		// Pause and back share the point (309, 33). Back is added at z 4 and pause at z 2, so back
		// draws on top where both are visible.
		mPauseButton.setPosition(posFromXIB(309,33));
		mReportButton.setPosition(posFromXIB(22,9));
		mBackButton.setPosition(posFromXIB(309,33));
		mReadyButton.setPosition(posFromXIB(174,434));
		
		// Debug buttons are added only in debuggable builds.
		if (Utilities.isDebuggable()) {
			Log.d("debug","Debug Mode: 1");
			setupDebugButtons();
		}
	}
	
	@Override
	protected void setupBackgroundSprite() {
		// The base background setup is replaced entirely. The bar image goes in at z 1, below
		// every button and label added here.
		mBGImage = new DCSprite(mBGImagePath);
		addChild(mBGImage,1);
		
		mBGImage.setPosition(posFromXIB(160,11));
	}
	
	public void setGamePtDisplay(String gamePtStr){
		if (mGamePtLabel != null) {
			mGamePtLabel.setString(gamePtStr);
		}
	}
	
	//also adds the consumable item buttons for the stage
	 public void setStageViewController(StageViewController svc){
		 // svc and its mStage must be non-null, because the consumable buttons are built right
		 // after the base controller is set.
		 super.setStageViewController(svc);
		 addConsumableItemButtons(svc.mStage);
	 }
	 
	protected void addConsumableItemButtons(PrettyStage pStage){
		// Each group's x comes from the layout conversion of its XIB x, while y stays a raw 11 in
		// the bar's own space. Icons sit at 87, 149 and 211, with their count boxes 22 units to
		// the right of each. Icons use z 9, boxes z 10 and effect overlays z 11, placed exactly
		// over the icon.
		mStaffBoostImageBtn = new DCSprite("pixel_consum_powerup.png");
		mStaffBoostImageBtn.setScale(GameUnit.getImageScale().width);
		mStaffBoostImageBtn.setPosition(posFromXIB(149, 471).x, 11);
		this.addChild(mStaffBoostImageBtn,9);
		
		mStaffBoostCountBtn = new DCSprite("pixel_consum_powerupbox.png");
		mStaffBoostCountBtn.setScale(GameUnit.getImageScale().width);
		mStaffBoostCountBtn.setPosition(posFromXIB(171, 471).x, 11);
		this.addChild(mStaffBoostCountBtn,10);
		
		mStaffBoostEffectImage = new DCSprite("pixel_consum_speffect.png");
		mStaffBoostEffectImage.setScale(GameUnit.getImageScale().width);
		mStaffBoostEffectImage.setPosition(mStaffBoostImageBtn.getPosition());
		this.addChild(mStaffBoostEffectImage,11);
		
		// The count starts at "0" and is a child of its box, centred on the box's content size, so
		// it moves and scales with the box. The box and this label are both passed to the group's
		// button object.
		mStaffBoostCount = CCBitmapFontAtlas.bitmapFontAtlas("0", "futura15.fnt");
		mStaffBoostCount.setPosition(mStaffBoostCountBtn.getContentSize().width/2,mStaffBoostCountBtn.getContentSize().height/2);
		mStaffBoostCountBtn.addChild(mStaffBoostCount,12);
		
		mStaffBoostBtn = new FruitStaffBoostBtn(mStaffBoostCountBtn,mStaffBoostCount,pStage);
		
		mWildCardImageBtn = new DCSprite("pixel_consum_wildcard.png");
		mWildCardImageBtn.setScale(GameUnit.getImageScale().width);
		mWildCardImageBtn.setPosition(posFromXIB(87, 471).x, 11);
		this.addChild(mWildCardImageBtn,9);
		
		mWildCardCountBtn = new DCSprite("pixel_consum_wildcardbox.png");
		mWildCardCountBtn.setScale(GameUnit.getImageScale().width);
		mWildCardCountBtn.setPosition(posFromXIB(109, 471).x, 11);
		this.addChild(mWildCardCountBtn,10);
		
		mWildCardEffectImage = new DCSprite("pixel_consum_speffect.png");
		mWildCardEffectImage.setScale(GameUnit.getImageScale().width);
		mWildCardEffectImage.setPosition(mWildCardImageBtn.getPosition());
		this.addChild(mWildCardEffectImage,11);
		
		mWildCardCount = CCBitmapFontAtlas.bitmapFontAtlas("0", "futura15.fnt");
		mWildCardCount.setPosition(mWildCardCountBtn.getContentSize().width/2,mWildCardCountBtn.getContentSize().height/2);
		mWildCardCountBtn.addChild(mWildCardCount,12);
		
		mWildCardBtn = new FruitWildCardFacilityBtn(mWildCardCountBtn,mWildCardCount,pStage);
		
		mSpawnBoostImageBtn = new DCSprite("pixel_consum_instant.png");
		mSpawnBoostImageBtn.setScale(GameUnit.getImageScale().width);
		mSpawnBoostImageBtn.setPosition(posFromXIB(211, 471).x, 11);
		this.addChild(mSpawnBoostImageBtn,9);
		
		mSpawnBoostCountBtn = new DCSprite("pixel_consum_instantbox.png");
		mSpawnBoostCountBtn.setScale(GameUnit.getImageScale().width);
		mSpawnBoostCountBtn.setPosition(posFromXIB(233, 471).x,11);
		this.addChild(mSpawnBoostCountBtn,10);
		
		mSpawnBoostEffectImage = new DCSprite("pixel_consum_speffect.png");
		mSpawnBoostEffectImage.setScale(GameUnit.getImageScale().width);
		mSpawnBoostEffectImage.setPosition(mSpawnBoostImageBtn.getPosition());
		this.addChild(mSpawnBoostEffectImage,11);

		mSpawnBoostCount = CCBitmapFontAtlas.bitmapFontAtlas("0", "futura15.fnt");
		mSpawnBoostCount.setPosition(mSpawnBoostCountBtn.getContentSize().width/2,mSpawnBoostCountBtn.getContentSize().height/2);
		mSpawnBoostCountBtn.addChild(mSpawnBoostCount,12);
		
		mSpawnBoostBtn = new FruitSpawnBoostBtn(mSpawnBoostCountBtn,mSpawnBoostCount,pStage);

		
	}
	
	/**
	 * Returns true when the bar is disabled or one of its buttons took the touch; otherwise the
	 * touch goes on to the stage beneath.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		// ret starts true, so a touch is swallowed while the bar is disabled.
		boolean ret = true;
		
		if(mMenuBarEnable){
			//StaffBoost Press
			if((mStaffBoostCountBtn.containsTouch(event) ||
					mStaffBoostImageBtn.containsTouch(event)) &&
					mStaffBoostBtn.getBtnEnable()){
				Log.d("ConsumableItem","StaffBoost on click");
				mStaffBoostBtn.buttonOnClick();
			}else//WildCard Facility Press
				if((mWildCardCountBtn.containsTouch(event) ||
						mWildCardImageBtn.containsTouch(event)) &&
						mWildCardBtn.getBtnEnable()){
					Log.d("ConsumableItem","wildcard facility on click");
					mWildCardBtn.buttonOnClick();
				}else//SpawnBoost Press
					if((mSpawnBoostCountBtn.containsTouch(event) ||
							mSpawnBoostImageBtn.containsTouch(event)) &&
							mSpawnBoostBtn.getBtnEnable()){
						Log.d("ConsumableItem","SpawnBoost on click");
						mSpawnBoostBtn.buttonOnClick();
					}else{//CCStageMenuBar Press
						ret = super.ccTouchesBegan(event);
					}
			
		}
		return ret;
	}
	
	public CGPoint posFromXIB(float x,float y){
		return GameUnit.posFromXIB(x,y);
	}
	
	public void removeChangeMoneyStuff(){
		// The background is removed with cleanup and its field cleared. The label only has its
		// actions stopped and its reference dropped, without being detached here. A second call
		// finds both fields null and does nothing.
		if(iiChangeMoneyBG != null){
			iiChangeMoneyBG.stopAllActions();
			iiChangeMoneyBG.removeAllSignal();
			iiChangeMoneyBG.removeFromParentAndCleanup(true);
			iiChangeMoneyBG = null;
		}
		if(mChangeMoneyLabel != null){
			mChangeMoneyLabel.stopAllActions();
			mChangeMoneyLabel = null;
		}
	}
	public void removeChangeScoreStuff(){
		// Same teardown as the money effect, applied to the score change background and label.
		if(iiChangeScoreBG != null){
			iiChangeScoreBG.stopAllActions();
			iiChangeScoreBG.removeAllSignal();
			iiChangeScoreBG.removeFromParentAndCleanup(true);
			iiChangeScoreBG = null;
		}
		if(mChangeScoreLabel != null){
			mChangeScoreLabel.stopAllActions();
			mChangeScoreLabel = null;
		}
	}
}
