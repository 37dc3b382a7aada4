/*
 * Builds the fruit-themed purchase popup on top of CCStagePurchaseView by swapping in its own
 * images, fonts and layout. onConfigureImagePaths sets the asset names that the superclass and
 * setPurchaseViewTitle load. setPurchaseViewTitle adds an extra shop background sprite, shown only
 * for some selected facilities or obstacles, before the superclass fills in the item details.
 * setupPositions lays everything out on a 480-high design grid, shifted to stay vertically
 * centred. Showing the view plays a sound, and hiding it disables all buttons before the stage is
 * notified and the view animates away.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.CCStagePurchaseView;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyObstacle;
import com.velvovan.sound.SoundEngine;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.types.CGPoint;

public class FruitCCStagePurchaseView extends CCStagePurchaseView {
	protected DCSprite mPurchaseShopBg;
	protected String  mPurchaseShopBgPath;
	@Override
	protected void onConfigureImagePaths() {
		
		// The superclass sets its defaults first, so each assignment below replaces one of them;
		// the font lookups read named formats from the shared TextFormatManager.
		super.onConfigureImagePaths();
		mBGImagePath="ui_upgrade_bgbig.png";
		mGamePointIconPath="pixel_icon_point.png";
		mGetGamePtButtonPath="pixel_squaregreenbtn.png";
		mGetGamePtBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mGetGamePtBtnLabelFont");
		mMoneyIconPath="pixel_icon_money.png";
		mGetMoneyButtonPath="pixel_squaregreenbtn.png";
		mGetMoneyBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mGetMoneyBtnLabelFont");
		mPurchaseOKButtonPath="pixel_squareyellowbtn.png";
		mPurchaseOKBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("mPurchaseOKBtnLabelFont");
		mPurchaseCancelButtonPath ="pixel_closebtn.png";
		mPurchaseShopBgPath="pixel_purchase_logo_bg.png";
		mPurchaseItemNameFont = TextFormatManager.sharedManager().getTextFormat("mPurchaseItemNameFont");
		mPurchaseItemDescFont = TextFormatManager.sharedManager().getTextFormat("mPurchaseItemDescFont");
		mPurchaseItemCostFont = TextFormatManager.sharedManager().getTextFormat("mPurchaseItemCostFont");
	}
	
	@Override
	public void setPurchaseViewTitle(String title, String imageName, String itemName, String desc, int cost, int costType) {
		
		// A new shop background sprite is created and added at z-order 7 on every call. It starts
		// hidden and is shown only when the stage's selected object is a facility, or an obstacle
		// that upgrades to a facility, whose DNA id is not 1, 2, 8 or 10. With no stage, or any
		// other kind of selected object, it stays hidden.
		if (mPurchaseShopBgPath != null) {
			mPurchaseShopBg = new DCSprite(mPurchaseShopBgPath);
			mPurchaseShopBg.setAnchorPoint(0.5f, 0.5f);
			this.willScaleToScreenSize(mPurchaseShopBg, false);
			mPurchaseShopBg.setPosition(this.posFromXIB(this.screenCenter().x, this.screenCenter().y));
			this.addChild(mPurchaseShopBg, 7);
			mPurchaseShopBg.setVisible(false);
			if(this.stage!=null){
				if(this.stage.selectedObject instanceof PrettyFacility){
					PrettyFacility facility=((PrettyFacility) this.stage.selectedObject);
					if(facility.getDnaID()!=1
							&& facility.getDnaID()!=2
							&& facility.getDnaID()!=8
							&& facility.getDnaID()!=10){
						mPurchaseShopBg.setVisible(true);
					}
						
					}
				if(this.stage.selectedObject instanceof PrettyObstacle){
					PrettyObstacle obstacle=((PrettyObstacle) this.stage.selectedObject);
					if(obstacle.getUpgradeToFacilityDNAID()!=1
							&& obstacle.getUpgradeToFacilityDNAID()!=2
							&& obstacle.getUpgradeToFacilityDNAID()!=8
							&& obstacle.getUpgradeToFacilityDNAID()!=10){
						mPurchaseShopBg.setVisible(true);
					}
				}
			}
		}
		// The background is scaled to screen height before the superclass fills in the title,
		// item, description and cost.
		GameUnit.scale(mBGImage, GameUnit.ScaleType.SCREEN_HEIGHT_SCALE);
		super.setPurchaseViewTitle(title,imageName,itemName,desc,cost,costType);
	}
	
	@Override
	protected void setupButtons() {
		super.setupButtons();
		if (mPurchaseCancelButton != null) {
			mPurchaseCancelButton.setClickSoundEffect("dragCancel.ogg");
		}
		
	}
	
	@Override
	public void setupPositions() {
		super.setupPositions();
		float defaultHeight = 480;
		// Centres the 480-high layout vertically: on a 568-high screen this is (568 - 480) / 2 =
		// 44, so every XIB y below is moved down by 44.
		float yPosDelta = (this.screenSize().height - defaultHeight) / 2.0f;
		mBGImage.setPosition(this.posFromXIB(160, 240+yPosDelta) );

		// Each icon is detached without cleanup, reset to scale 1 and re-parented under mBGImage,
		// so its position below is local to the background and moves with it.
		mGamePointIcon.removeFromParentAndCleanup(false);
		mGamePointIcon.setScale(1.0f);
		mBGImage.addChild(mGamePointIcon);
		mGamePointIcon.setPosition(CGPoint.ccp(48, 231));
		mGetGamePtButton.setPosition(this.posFromXIB(230, 350+yPosDelta));
		
		mMoneyIcon.removeFromParentAndCleanup(false);
		mMoneyIcon.setScale(1.0f);
		mBGImage.addChild(mMoneyIcon);
		mMoneyIcon.setPosition(CGPoint.ccp(48, 231));
		mGetMoneyButton.setPosition(this.posFromXIB(230, 350+yPosDelta));
		
		mPurchaseOKButton.setPosition(this.posFromXIB(90, 350+yPosDelta));
		mPurchaseCancelButton.setPosition(this.posFromXIB(284, 42+yPosDelta));
		mPurchaseItemThumbnail.setPosition(this.posFromXIB(160, 122+yPosDelta));
		// mPurchaseShopBg is only created in setPurchaseViewTitle, so that method must have run
		// before this line; the sprite shares the thumbnail's spot.
		mPurchaseShopBg.setPosition(this.posFromXIB(160, 122+yPosDelta));
		mPurchaseItemName.setPosition(this.posFromXIB(160, 46+yPosDelta));
		mPurchaseItemDesc.setPosition(this.posFromXIB(160, 195+yPosDelta));
		mPurchaseItemCost.setPosition(this.posFromXIB(185, 248+yPosDelta));
		
		mGetGamePtBtnLabel.setString("GET_PIXEL_COINS");
		// The label is shrunk to fit 80% of the button width: a 150-wide label on a 100-wide
		// button gets scale 80 / 150 ≈ 0.53.
		if(mGetGamePtBtnLabel.getContentSize().width>mGetGamePtButton.getContentSize().width*0.8){
			mGetGamePtBtnLabel.setScale((float)(mGetGamePtButton.getContentSize().width*0.8)/mGetGamePtBtnLabel.getContentSize().width);
		}
		
		mGetMoneyBtnLabel.setString("GET_MONEY");
		mPurchaseViewTitle.setVisible(false);
	}
	
	@Override
	public void showView() {
		// The sound starts before the superclass shows the view.
		SoundEngine.sharedManager().playSoundEffect("upgrade.ogg");
		super.showView();
	}
	
	@Override
	public void hideView() {
		// All buttons are disabled first so that taps are ignored while the view scales away; each
		// is null-checked before use.
		if (mPurchaseOKButton != null) mPurchaseOKButton.setUserInteractionEnabled(false);
		if (mPurchaseCancelButton != null) mPurchaseCancelButton.setUserInteractionEnabled(false);
		if (mGetGamePtButton != null) mGetGamePtButton.setUserInteractionEnabled(false);
		if (mGetMoneyButton != null) mGetMoneyButton.setUserInteractionEnabled(false);
		
		if (this != null) {
			// The stage's unlock-card handling runs before running actions are stopped and the
			// disappear animation starts.
			this.stage.handleUnlockCard();
			
		    this.stopAllActions();
			this.CCScaleDisappear();
		}
	}
}
