package com.velvovan.prettytemplate;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.STAGE_STATE;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.cocos2d.opengl.CCBitmapFontAtlas;

/**
 * The menu-bar button of a consumable item. The number of items the player owns is kept in
 * the current profile under getItemKey(); a profile without it starts with the config's
 * initialCount. A tap during the day uses one item; with none left, or while one is in use,
 * the button is disabled and a tap does nothing.
 */
public abstract class PrettyConsumableItemButton {

	protected DCSprite mBtn;
	protected CCBitmapFontAtlas mCountLabel;
	protected PrettyStage mStage;
	protected String mNameInDict;
	protected boolean mBtnEnable;
	protected PrettyConsumableItem mItemDelegate;

	public PrettyConsumableItemButton(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict) {
		mBtn = btn;
		mCountLabel = countLabel;
		mStage = pStage;
		mNameInDict = pNameInDict;
		// update()/setBtnEnable() are not called here: their overrides use subclass fields set later
		int count = getItemCount();
		mCountLabel.setString(Integer.toString(count));
		mBtnEnable = count > 0;
	}

	public abstract PrettyConsumableItem createItemInstance();

	public String getItemKey() { return mNameInDict; }

	public NSDictionary getItemConfig() {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("ConsumableItemDNA.plist").getData("DNADict/" + mNameInDict);
	}

	public int getItemCount() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		NSNumber count = profile == null ? null : (NSNumber) profile.dict().getData(getItemKey());
		if (count != null) return count.intValue();
		return ((NSNumber) getItemConfig().objectForKey("initialCount", NSNumber.numberWithInt(0))).intValue();
	}

	public void setItemCount(int count) {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile == null) return;
		profile.dict().setObject(NSNumber.numberWithInt(count), getItemKey());
		DCProfileManager.sharedManager().saveAllProfiles();
	}

	public boolean getBtnEnable() { return mBtnEnable; }

	public void setBtnEnable(boolean btnEnable) {
		mBtnEnable = btnEnable;
		mBtn.setOpacity(btnEnable ? 255 : 128);
	}

	/** Refreshes the count and the enable state; forgets the item once its effect has ended. */
	public void update() {
		if (mItemDelegate != null && !mItemDelegate.isActive()) mItemDelegate = null;
		int count = getItemCount();
		mCountLabel.setString(Integer.toString(count));
		boolean enable = count > 0 && mItemDelegate == null;
		if (enable != mBtnEnable) setBtnEnable(enable);
	}

	public void buttonOnClick() {
		if (mItemDelegate != null || mStage.stageState != STAGE_STATE.STAGE_STARTED) return;
		int count = getItemCount();
		if (count <= 0) return;

		setItemCount(count - 1);
		mItemDelegate = createItemInstance();
		PrettyConsumableItemController.sharedManager().startItem(mItemDelegate, mStage);
		update();
	}
}
