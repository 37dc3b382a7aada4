/*
 * Top-menu wildcard button that shows how much time the active item has left by cropping an effect
 * image. The constructor takes the button and effect sprites from the stage's menu bar, hides the
 * effect and records the texture rect's original height and y. update shows the effect and crops
 * it on each call while an item is active. setBtnEnable hides it again, and createItemInstance
 * creates the facility that runs the animation.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.prettytemplate.PrettyConsumableItem;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.WildCardFacilityBtn;

import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;

public class FruitWildCardFacilityBtn extends WildCardFacilityBtn{

	protected DCSprite mImageBtn;
	protected DCSprite mEffectImage;
	protected float mEffectImageOrginalHeight;
	protected float mEffectImageOrginalY;
	
	public boolean getBtnEnable()
	{
		return mBtnEnable;
	}
	
	public FruitWildCardFacilityBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage) {
		this(btn, countLabel, pStage, "WildcardFacility");
	}
	
	public FruitWildCardFacilityBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict)
	{
		super(btn, countLabel, pStage, pNameInDict);
		// The cast requires the stage's top menu bar to be a FruitCCStageMenuBar.
		mImageBtn = ((FruitCCStageMenuBar)mStage.topMenuBar).mWildCardImageBtn;
		mEffectImage = ((FruitCCStageMenuBar)mStage.topMenuBar).mWildCardEffectImage;
		mEffectImage.setVisible(false);
		mEffectImageOrginalHeight = mEffectImage.getTextureRect().size.height;
		mEffectImageOrginalY = mEffectImage.getTextureRect().origin.y;
		mEffectImage.setAnchorPoint(0.5f, 0.5f);
		mEffectImage.setOpacity(200);
	}
	
	@Override
	public void update(){
		super.update();
		//update mEffectImage
		if (mItemDelegate != null){
			mEffectImage.setVisible(true);
			// With an original height of 100, y of 0 and percentage 0.25, the rect becomes height
			// 25 at y 75, keeping only the lower quarter of the texture.
			float percentage = mItemDelegate.getRemainPercentage(mStage.stageTime);
			CGRect rect = mEffectImage.getTextureRect();
			rect.size.height = mEffectImageOrginalHeight * percentage;
			rect.origin.y = mEffectImageOrginalY + mEffectImageOrginalHeight * (1.0f - percentage);
			mEffectImage.setTextureRect(rect);
		}
	}
	
	@Override
	public void setBtnEnable(boolean enable)
	{
		super.setBtnEnable(enable);
		mEffectImage.setVisible(false);
	}
	
	@Override
	public PrettyConsumableItem createItemInstance(){
		// Each call makes a new facility bound to this stage and button.
		return new FruitWildCardFacility(mStage, this);
	}
	
	public String getItemKey(){
		return "WildCardFacility";
	}
	
    /**
     * Drops the sprite and label references before the superclass finalizer runs.
     */
    protected void finalize() throws Throwable {
    	mCountLabel = null;
    	mBtn = null;
    	mEffectImage = null;
    	mImageBtn = null;
    	super.finalize();
    }
	
}
