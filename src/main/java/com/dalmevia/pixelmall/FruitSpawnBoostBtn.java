/*
 * Runs the top-menu-bar button for a consumable spawn boost. The base class handles the button,
 * its count label and the stage, and this subclass adds an effect sprite taken from the stage's
 * menu bar. The constructor hides that sprite and records its texture height and y. While an item
 * delegate exists, update() crops the sprite to the share of boost time left, and setBtnEnable()
 * hides it again. createItemInstance() builds the FruitSpawnBoost item tied to this button.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.prettytemplate.PrettyConsumableItem;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.SpawnBoostBtn;

import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;

/** The spawn boost btn.  */
public class FruitSpawnBoostBtn extends SpawnBoostBtn {

  @Override
  public boolean getBtnEnable() {
    return mBtnEnable;
  }

  /** Instantiates a new spawn boost btn. */
  public FruitSpawnBoostBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage) {
    // Uses "SpawnBoost" as the dictionary name, the same string getItemKey() returns.
    this(btn, countLabel, pStage, "SpawnBoost");
  }

  public FruitSpawnBoostBtn(
      DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict) {
    super(btn, countLabel, pStage, pNameInDict);
    this.mEffectImage.setVisible(false);
    // The super constructor must already have set mStage, because the field initializers below
    // read it and run right after that constructor returns. The uncropped height and y are kept
    // because update() rebuilds the rect from them, not from the previous crop.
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
      // Example: with an original height of 40 and y 0 at 25% remaining, the height becomes 10 and
      // y becomes 30, so the last 10 rows of the original rect stay visible.
      lOriginRect.size.height = mEffectImageOrginalHeight * lPercentage;
      lOriginRect.origin.y = mEffectImageOrginalY + mEffectImageOrginalHeight * (1.0f - lPercentage);
      mEffectImage.setTextureRect(lOriginRect);
    }
    
  }
  
  @Override
  public void setBtnEnable(boolean pBtnEnable)
  {
    super.setBtnEnable(pBtnEnable);
    // The sprite is hidden after every enable change, and update() shows it again on its next call
    // while an item delegate exists.
    mEffectImage.setVisible(false);
  }

  @Override
  public PrettyConsumableItem createItemInstance() {
    return new FruitSpawnBoost(mStage, this);
  }

  @Override
  public String getItemKey() {
    return "SpawnBoost";
  }
  
  @Override
  protected void finalize() throws Throwable {
    // Drops the references to the menu-bar sprites before the base finalizer runs.
    mCountLabel = null;
    mBtn = null;
    mEffectImage = null;
    mImageBtn = null;
    super.finalize();
  }

  protected DCSprite      mImageBtn = ((FruitCCStageMenuBar)mStage.topMenuBar).mSpawnBoostEffectImage;

  protected DCSprite      mEffectImage = ((FruitCCStageMenuBar)mStage.topMenuBar).mSpawnBoostEffectImage;
  
  protected float         mEffectImageOrginalHeight;
  protected float         mEffectImageOrginalY;
}
