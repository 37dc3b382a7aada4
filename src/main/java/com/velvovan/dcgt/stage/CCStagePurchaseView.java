/*
 * Builds the pop-up once from subclass paths and fonts, but leaves layout to setPurchaseViewTitle.
 * That method fills in the chosen item and only then calls setupPositions. The cost label, icon
 * and get button switch between game points and money according to the item's price. Each pair of
 * icons and buttons shares one position, so only the visible one is seen and can be touched.
 * Touches are swallowed while the scale animation runs; otherwise the first visible button under
 * the touch acts and the event goes on to the base view.
 */
package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.types.CGPoint;

/**
 * Purchase pop-up for the one stage object the player picked (stage.selectedObject): its picture,
 * name, description and price. OK asks the stage to buy it (the stage checks and charges), the
 * close button just closes, and the get-points / get-money buttons open the point store or the
 * point-to-money transfer. A game-point price shows the game-point icon and button, a money price
 * the money ones. setPurchaseViewTitle is called once per view and lays the view out.
 */
public class CCStagePurchaseView extends CCStageView {
	protected String mGamePointIconPath;
	protected String mGetGamePtButtonPath;
	protected String mMoneyIconPath;
	protected String mGetMoneyButtonPath;
	protected String mPurchaseOKButtonPath;
	protected String mPurchaseCancelButtonPath;

	protected TextFormat mGetGamePtBtnLabelFont;
	protected TextFormat mGetMoneyBtnLabelFont;
	protected TextFormat mPurchaseOKBtnLabelFont;
	protected TextFormat mPurchaseItemNameFont;
	protected TextFormat mPurchaseItemDescFont;
	protected TextFormat mPurchaseItemCostFont;

	protected DCSprite mGamePointIcon;
	protected DCSprite mMoneyIcon;
	protected DCSprite mPurchaseItemThumbnail;

	protected CCButton mGetGamePtButton;
	protected CCButton mGetMoneyButton;
	protected CCButton mPurchaseOKButton;
	protected CCButton mPurchaseCancelButton;

	protected CCLabel_iPhone mGetGamePtBtnLabel;
	protected CCLabel_iPhone mGetMoneyBtnLabel;
	protected CCLabel_iPhone mPurchaseViewTitle;
	protected CCLabel_iPhone mPurchaseItemName;
	protected CCLabel_iPhone mPurchaseItemDesc;
	protected CCLabel_iPhone mPurchaseItemCost;

	/**
	 * Layout is not done here, because setupPositions places mPurchaseItemThumbnail, which only
	 * setPurchaseViewTitle creates.
	 */
	public CCStagePurchaseView() {
		// This must run before anything below, since every sprite, button and label is built from
		// the paths and fonts it sets.
		onConfigureImagePaths();

		mBGImage = new DCSprite(mBGImagePath);
		mBGImage.setAnchorPoint(0.5f, 0.5f);
		addChild(mBGImage, 1);

		setupButtons();

		mGamePointIcon = new DCSprite(mGamePointIconPath);
		addChild(mGamePointIcon, 3);
		mMoneyIcon = new DCSprite(mMoneyIconPath);
		addChild(mMoneyIcon, 3);

		// The title and the item name share one font; the empty name and description are filled in
		// by setPurchaseViewTitle.
		mPurchaseViewTitle = CCLabel_iPhone.makeLabel("Purchase", mPurchaseItemNameFont);
		addChild(mPurchaseViewTitle, 4);
		mPurchaseItemName = CCLabel_iPhone.makeLabel("", mPurchaseItemNameFont);
		addChild(mPurchaseItemName, 4);
		mPurchaseItemDesc = CCLabel_iPhone.makeLabel("", mPurchaseItemDescFont);
		addChild(mPurchaseItemDesc, 4);
		mPurchaseItemCost = CCLabel_iPhone.makeLabel("0", mPurchaseItemCostFont, false);
		addChild(mPurchaseItemCost, 4);
	}

	/**
	 * Subclasses set the image paths here; the fonts default to the shared text formats.
	 */
	protected void onConfigureImagePaths() {
		mGetGamePtBtnLabelFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
		// Unless a subclass overrides them, all three button labels share one format, and the
		// name, description and cost share another.
		mGetMoneyBtnLabelFont = mGetGamePtBtnLabelFont;
		mPurchaseOKBtnLabelFont = mGetGamePtBtnLabelFont;
		mPurchaseItemNameFont = TextFormatManager.sharedManager().getTextFormat("NORMAL_TEXT");
		mPurchaseItemDescFont = mPurchaseItemNameFont;
		mPurchaseItemCostFont = mPurchaseItemNameFont;
	}

	protected void setupButtons() {
		mPurchaseOKButton = new CCButton(mPurchaseOKButtonPath);
		mPurchaseOKButton.setLabel(CCLabel_iPhone.makeLabel("OK", mPurchaseOKBtnLabelFont), buttonCenter(mPurchaseOKButton));
		addChild(mPurchaseOKButton, 2);

		mPurchaseCancelButton = new CCButton(mPurchaseCancelButtonPath);
		// The close button gets no text label.
		addChild(mPurchaseCancelButton, 2);

		mGetGamePtButton = new CCButton(mGetGamePtButtonPath);
		mGetGamePtBtnLabel = CCLabel_iPhone.makeLabel("Get Points", mGetGamePtBtnLabelFont);
		mGetGamePtButton.setLabel(mGetGamePtBtnLabel, buttonCenter(mGetGamePtButton));
		addChild(mGetGamePtButton, 2);

		mGetMoneyButton = new CCButton(mGetMoneyButtonPath);
		mGetMoneyBtnLabel = CCLabel_iPhone.makeLabel("Get Money", mGetMoneyBtnLabelFont);
		mGetMoneyButton.setLabel(mGetMoneyBtnLabel, buttonCenter(mGetMoneyButton));
		addChild(mGetMoneyButton, 2);
	}

	protected CGPoint buttonCenter(CCButton button) {
		return CGPoint.make(button.getContentSize().width/2, button.getContentSize().height/2);
	}

	public void setPurchaseViewTitle(String title, String imageName, String itemName, String desc, int money, int gamePoint) {
		mPurchaseViewTitle.setString(title);
		// Each call adds a new thumbnail child, drawn above the rest at z 8.
		mPurchaseItemThumbnail = new DCSprite(imageName);
		addChild(mPurchaseItemThumbnail, 8);
		mPurchaseItemName.setString(itemName);
		mPurchaseItemDesc.setString(desc);

		// A positive game-point price wins; otherwise the money price is shown. With money 300 and
		// gamePoint 0, the cost reads 300 with the money icon and the Get Money button. With
		// gamePoint 5, it reads 5 with the game-point icon and the Get Points button.
		boolean byGamePoint = gamePoint > 0;
		mPurchaseItemCost.setString(String.format("%d", byGamePoint ? gamePoint : money));
		mGamePointIcon.setVisible(byGamePoint);
		mGetGamePtButton.setVisible(byGamePoint);
		mMoneyIcon.setVisible(!byGamePoint);
		mGetMoneyButton.setVisible(!byGamePoint);

		// Layout runs now that the thumbnail exists.
		setupPositions();
	}

	@Override
	public void setupPositions() {
		super.setupPositions();
		mBGImage.setPosition(screenCenter());
		mPurchaseViewTitle.setPosition(posFromXIB(160, 40));
		mPurchaseItemThumbnail.setPosition(posFromXIB(160, 120));
		mPurchaseItemName.setPosition(posFromXIB(160, 190));
		mPurchaseItemDesc.setPosition(posFromXIB(160, 220));
		// Both icons share one spot, as do both get buttons below; the visibility set in
		// setPurchaseViewTitle decides which one appears.
		mGamePointIcon.setPosition(posFromXIB(130, 260));
		mMoneyIcon.setPosition(posFromXIB(130, 260));
		mPurchaseItemCost.setPosition(posFromXIB(180, 260));
		mPurchaseOKButton.setPosition(posFromXIB(90, 330));
		mGetGamePtButton.setPosition(posFromXIB(230, 330));
		mGetMoneyButton.setPosition(posFromXIB(230, 330));
		mPurchaseCancelButton.setPosition(posFromXIB(290, 40));
	}

	@Override
	public void showView() {
		// Stopping running actions first keeps an unfinished appear or disappear animation from
		// competing with the new one.
		stopAllActions();
		CCScaleAppear();
	}

	@Override
	public void hideView() {
		stopAllActions();
		CCScaleDisappear();
	}

	protected boolean buttonTouched(CCButton button, MotionEvent event) {
		// The visibility test matters because the hidden get button sits at the same spot as the
		// visible one.
		return button.getVisible() && button.containsTouch(event);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// While the view scales in or out, every touch is consumed and nothing reacts, the base
		// view included.
		if (isUnderAnimation)
			return true;
		if (buttonTouched(mPurchaseOKButton, event)) {
			// The stage is asked to buy before the view closes, and the view closes whatever the
			// stage decides.
			stage.purchaseOKCallBack();
			hideView();
		} else if (buttonTouched(mPurchaseCancelButton, event)) {
			hideView();
		} else if (buttonTouched(mGetGamePtButton, event)) {
			((RootActivity) NSObject.sharedActivity).showInAppPurchaseView(stageViewController);
		} else if (buttonTouched(mGetMoneyButton, event)) {
			// A new transfer view is created by class name. It gets the controller before showView
			// so that its Get Points button can pass it on.
			CCStageTransferPtView transferView = (CCStageTransferPtView) AutoClass.newInstance("com.velvovan.dcgt.stage.CCStageTransferPtView");
			transferView.setStageViewController(stageViewController);
			transferView.showView();
		}
		// This is reached for every touch outside the animation, whether or not a button acted.
		return super.ccTouchesBegan(event);
	}
}
