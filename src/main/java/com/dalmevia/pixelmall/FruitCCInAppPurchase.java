/*
 * Customizes an in-app purchase screen offering five coin packages. The configure hooks set image,
 * sound and font paths that the later setup steps read. setupButtons builds the title banner, and
 * setupInfoLabels puts the title text on that banner, so it must run after setupButtons.
 * setupPositions lays out the packages and the earn-coins button depending on whether an offers
 * takeover exists. Each frame update refreshes the stage's points display, and purchases go
 * through MunerisWrapper with a product name built from the package ID.
 */
package com.dalmevia.pixelmall;

import android.util.Log;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.inapp.CCInAppPurchase;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

public class FruitCCInAppPurchase extends CCInAppPurchase {
	protected DCSprite mInAppTitleBg;
	protected CCLabel_iPhone mInAppTitleLabel;
	protected TextFormat mInAppTitleLabelFont;
	protected String mInAppTitleBgPath;
	
	@Override
	public void onConfigureImagePaths() {
		super.onConfigureImagePaths();
		packageCount = 5;
		bgPath = "pixel_bggeneral.png";
		buttonBackPath = "pixel_closebtn.png";
		ppStatusPath = "pixel_coinslabel2.png";
		for (int i = 1; i <= packageCount; i++) {
			// Image paths for packages 1 through packageCount are keyed by Integer, e.g. package 3
			// maps to pointbag_03.png.
			this.packageButtonsPath.put(new Integer(i), "pointbag_0"+i+".png");
		}
		earnPPPath = "free_tapjoy_pixel.png";
		earnPPIconPath = null;
		mInAppTitleBgPath = "title_pixel.png";
		
		this._buttonLabelFont = TextFormatManager.sharedManager().getTextFormat("_buttonLabelFont");
		this._earnPPLabelFont = TextFormatManager.sharedManager().getTextFormat("_earnPPLabelFont");
		this._ppLabelFont = TextFormatManager.sharedManager().getTextFormat("_ppLabelFont");
		mInAppTitleLabelFont = TextFormatManager.sharedManager().getTextFormat("mInAppTitleLabelFont");
	    
	}
	
	@Override
	public void onConfigureSoundPaths() {
		this.cancelSoundPath = "cancel.ogg";
		this.clickSoundPath = "confirm.ogg";
	}
	
	@Override
	protected void setupButtons() {
		super.setupButtons();
		
		if (mInAppTitleBgPath != null) {
			mInAppTitleBg = new DCSprite(mInAppTitleBgPath);
			mInAppTitleBg.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mInAppTitleBg, false);
			mInAppTitleBg.setPosition(posFromXIB(this.screenCenter().x, this.screenCenter().y));	
			// The banner is added at z-order 2 and moved to its final spot in setupPositions.
			this.addChild(mInAppTitleBg, 2);	
		}
		
		if (_buttonBack != null) {
			_buttonBack.setClickSoundEffect("dragCancel.ogg");
		}	
	}
	
	@Override
	protected void setupInfoLabels() {
		super.setupInfoLabels();
		mInAppTitleLabel = CCLabel_iPhone.makeLabel("Get Pixel Coins", mInAppTitleLabelFont);
		mInAppTitleLabel.setAnchorPoint(0.5f, 0.5f);
		mInAppTitleLabel.setPosition(mInAppTitleBg.getContentSize().width/2, mInAppTitleBg.getContentSize().height/2);
		// A title wider than 90% of the banner is shrunk to 80% of the banner width, e.g. a
		// 200-wide label on a 200-wide banner gets scale 160/200 = 0.8.
		if(mInAppTitleLabel.getContentSize().width >mInAppTitleBg.getContentSize().width*0.9){
			mInAppTitleLabel.setScale((float)(mInAppTitleBg.getContentSize().width*0.8)/mInAppTitleLabel.getContentSize().width);
		}
		mInAppTitleBg.addChild(mInAppTitleLabel, 1);
		// The inherited title label is hidden and the back label removed, so only the banner's
		// label remains as a title.
		_titleLabel.setVisible(false);
		Log.i("title","titleBG: "+mInAppTitleBg.getContentSize().width+", title lbl :"+mInAppTitleLabel.getContentSize().width);
		_earnPPLabel.setString("EARN_COINS");
		_backLabel.removeFromParentAndCleanup(true);
	}
	
	@Override
	public void setupPositions() {
		_bg.setOpacity(200);
		_bg.setPosition(this.screenCenter());
		
		mInAppTitleBg.setPosition(posFromXIB(160, 23));	
		
		_buttonBack.setPosition(posFromXIB(302, 18));
		for (int i = 1; i <= packageCount; i++) {
			CCButton tPackageButton = packageButtons.get(new Integer(i));
			if (tPackageButton!=null) {
				// Packages are stacked 62 XIB units apart starting at y 84: package 1 sits at 84
				// and package 5 at 332.
				tPackageButton.setPosition(posFromXIB(160, 84+62*(i-1)));
			}
		}
		_ppLabel.setAnchorPoint(0.3f, 0.5f);

		// Without an offers takeover the earn button is hidden and the coin status is centred;
		// otherwise the two share the row at y 405.
		if (MunerisWrapper.hasTakeover("offers") == false) {
			_ppStatus.setPosition(posFromXIB(160, 405));					
			_buttonEarnPP.setVisible(false);
		}else
		{	
			_ppStatus.setPosition(posFromXIB(79, 405));
			_buttonEarnPP.setPosition(posFromXIB(241, 405));
			// Scales the earn button so its height matches the status image's displayed height,
			// e.g. a 40 px status texture at scale 1 and an 80 px button texture give scale 0.5.
			_buttonEarnPP.setScale(_ppStatus.getScaleY()*_ppStatus.getTextureRect().size.getHeight()/_buttonEarnPP.getTextureRect().size.getHeight());
			_earnPPLabel.setAnchorPoint(0.3f, 0.5f);	
		}
		
		//resize package button if needed
		for (int i = 1; i <= packageCount; i++) {
			CCButton tPackageButton = packageButtons.get(new Integer(i));
			// The first child of each package button is treated as its label; a label wider than
			// 90% of the button is scaled down to exactly 90%.
			if (tPackageButton!=null&&tPackageButton.getChildren().get(0)!=null) {
				CCLabel_iPhone tLabel = (CCLabel_iPhone)tPackageButton.getChildren().get(0);
				if (tLabel!=null&&tLabel.getContentSize().width>tPackageButton.getContentSize().width*0.9) {
					tLabel.setScale((float)(tPackageButton.getContentSize().width*0.9)/tLabel.getContentSize().width);
				}
			}
		}
		
		
					
		
	}
	
	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		// setGamePt is called on the stage every frame while a stage is set, so the stage must be
		// a FruitPrettyStage for the cast to hold.
		if (stage != null) {
			((FruitPrettyStage)stage).setGamePt();			
		}
	}
	
	@Override
	protected void payByMuneris(int packageID) {
		// Package ID 2 is sent as the product name package2.
		MunerisWrapper.purchaseProductPackage("package" + packageID);
	}
}
