/*
 * Runs the top-menu-bar button for the staff boost in the same way as the spawn-boost button. The
 * base class owns the button and count label, and this subclass crops a menu-bar effect sprite to
 * the share of boost time left while an item delegate exists. createItemInstance() pairs the
 * button with a FruitStaffBoost, whose startAnimation() plays the full-screen effect.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.prettytemplate.PrettyConsumableItem;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.StaffBoostBtn;

import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;

public class FruitStaffBoostBtn extends StaffBoostBtn {
  /** Instantiates a new staff boost btn. */
  public FruitStaffBoostBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage) {
    // The dictionary name "StaffBoost" differs from the "StaffBoostCountKey" string that
    // getItemKey() returns.
    this(btn, countLabel, pStage, "StaffBoost");
  }

  public FruitStaffBoostBtn(
      DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict) {
    super(btn, countLabel, pStage, pNameInDict);
    this.mEffectImage.setVisible(false);
    // Saved uncropped so that every update() recomputes from the full rect rather than from the
    // previous crop.
    mEffectImageOrginalHeight = mEffectImage.getTextureRect().size.height;
    mEffectImageOrginalY = mEffectImage.getTextureRect().origin.y;

    mEffectImage.setAnchorPoint(0.5f, 0.5f);
    mEffectImage.setOpacity(200);
  }

  @Override
  public void update() {
    super.update();

    if (null != mItemDelegate)
    {
      // shrink the effect image to the remaining share of the boost time
      mEffectImage.setVisible(true);
      float lPercentage = mItemDelegate.getRemainPercentage(mStage.stageTime);
      CGRect lOriginRect = mEffectImage.getTextureRect();
      lOriginRect.size.height = mEffectImageOrginalHeight * lPercentage;
      // At 50% remaining, with an original height of 60 and y 0, the rect becomes height 30 at y
      // 30.
      lOriginRect.origin.y = mEffectImageOrginalY + mEffectImageOrginalHeight * (1.0f - lPercentage);
      mEffectImage.setTextureRect(lOriginRect);
    }
  }
  
  @Override
  public void setBtnEnable(boolean pBtnEnable)
  {
    super.setBtnEnable(pBtnEnable);
    mEffectImage.setVisible(false);
  }

  @Override
  public PrettyConsumableItem createItemInstance() {
    return new FruitStaffBoost(mStage, this);
  }

  @Override
  public String getItemKey() {
    return "StaffBoostCountKey";
  }

  @Override
  protected void finalize() throws Throwable {
    mCountLabel = null;
    mBtn = null;
    mEffectImage = null;
    mImageBtn = null;
    super.finalize();
  }

  /**
   * This button reads a separate image button and effect sprite from the menu bar. Both
   * initializers need mStage, which the super constructor must set first.
   */
  protected DCSprite      mImageBtn = ((FruitCCStageMenuBar)mStage.topMenuBar).mStaffBoostImageBtn;

  protected DCSprite      mEffectImage = ((FruitCCStageMenuBar)mStage.topMenuBar).mStaffBoostEffectImage;
  
  protected float         mEffectImageOrginalHeight;
  protected float         mEffectImageOrginalY;

}
