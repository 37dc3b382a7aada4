/*
 * Plays a full-screen power-up animation for the staff boost and holds play still while it runs.
 * startAnimation() pauses every child of the engine layer, blocks menu-bar touches, builds an
 * overlay scene on the running scene and hands off to bgAppearAnimation(). cocos2d callbacks then
 * chain to spEffectAnimation() and, two seconds later, to endAnimation(), which resumes play and
 * tears the overlay down. isPlayingAnimation and the stage's own flag stay set for that whole
 * chain. The remaining helpers map layout coordinates, which have y measured from the top in units
 * of PIXELSCALE, to cocos2d points with y measured from the bottom.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.prettytemplate.PrettyConsumableItemButton;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.StaffBoost;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * The Class FruitStaffBoost. 
 */
public class FruitStaffBoost extends StaffBoost {

  /**
   * These are read once when the class loads, so the layout helpers never see a later change in
   * screen size.
   */
  protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
  protected static float PIXELSCALE = GameUnit.getImageScale().width;
  
  /**
   * Instantiates a new staff boost.
   * 
   * @param pStage
   *            the p stage
   * @param pBtn
   *            the p btn
   */
  public FruitStaffBoost(PrettyStage pStage, PrettyConsumableItemButton pBtn) {
    super(pStage, pBtn);
  }

  @Override
  public void startAnimation() {
    isPlayingAnimation = true;

    // Children are fetched by index on each pass, and they stay paused until endAnimation()
    // resumes them.
    for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++) {
      CCNode lChild = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
      lChild.pauseSchedulerAndActions();
    }

    mStage.topMenuBar.setIsTouchEnabled(false);
    mStage.isPlayingAnimation = true;

  	// 取得scene和目前rootLayer
    consumScene = CCScene.node();
    CCScene _dcScene = CCDirector.sharedDirector().getRunningScene();
    // A z of 9999 on the running scene puts the overlay above the stage. Its children's ascending
    // z values stack the dark background, the backdrop and the two animated sprites in that order.
    _dcScene.addChild(consumScene, 9999);

    // 黑色半透底
    DCSprite darkBg = new DCSprite("pixel_consum_darkbg.png");
    darkBg.setAnchorPoint(0.5f, 0.5f);
    // Each call in this file passes false, so the nodes keep their own size.
    willScaleToScreenSize(darkBg, false);
    // posFromXIB of screenCenter() lands on the middle of the screen: with a 640x960 stage and
    // PIXELSCALE 2, the center is (160, 240) in layout units, which maps to (320, 480).
    darkBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
    consumScene.addChild(darkBg, 10000000);

    // 背景
    consumAniPowerUpBg = (new DCSprite("pixel_consum_ani_powerupbg.png"));
    consumAniPowerUpBg.setAnchorPoint(0.5f, 0.5f);
    willScaleToScreenSize(consumAniPowerUpBg, false);
    consumAniPowerUpBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
    consumScene.addChild(consumAniPowerUpBg, 10000001);

    // bg spirte animation
    consumAniPowerUp_1 =
        new DCAnimatedSprite(
            "pixel_consum_ani_powerup1.plist", "pixel_consum_ani_powerup1_anim.plist");
    consumAniPowerUp_1.setAnchorPoint(0.5f, 0.5f);
    willScaleToScreenSize(consumAniPowerUp_1, false);
    consumAniPowerUp_1.setPosition(consumAniPowerUpBg.getPosition());
    consumScene.addChild(consumAniPowerUp_1, 10000002);

    // sp spirte animation
    consumAniPowerUp_2 =
        new DCAnimatedSprite(
            "pixel_consum_ani_powerup2.plist", "pixel_consum_ani_powerup2_anim.plist");
    consumAniPowerUp_2.setAnchorPoint(0.5f, 0.5f);
    willScaleToScreenSize(consumAniPowerUp_2, false);
    // Placed to the right of the backdrop's center by half of its own content width.
    consumAniPowerUp_2.setPosition(
    		consumAniPowerUpBg.getPosition().x  +  consumAniPowerUp_2.getContentSize().width/2.0f,
    		consumAniPowerUpBg.getPosition().y );
    consumScene.addChild(consumAniPowerUp_2, 10000003);
    
    bgAppearAnimation();
    mStage.showDimBG(true);
  }

  CCScene        consumScene;
  DCSprite       consumAniPowerUpBg;
  DCAnimatedSprite       consumAniPowerUp_1;
  DCAnimatedSprite       consumAniPowerUp_2;

  // 進入動畫
  public void bgAppearAnimation() {

    CCAction lAction;

    CGPoint lOldPos = consumScene.getPosition();
    CGPoint lStartPos = CGPoint.ccpAdd(lOldPos, CGPoint.ccp(STAGESIZE.width, 0));
    CGPoint lEndPos = lOldPos;

    // The overlay starts one screen width to the right, squeezed to 30% width and 2% height. After
    // 0.2 s it slides back over 0.4 s, widens to full width as a thin strip over 0.2 s, then opens
    // to full height over 0.2 s, about one second in all.
    consumScene.setPosition(lStartPos);
    consumScene.setScaleX(0.3f);
    consumScene.setScaleY(0.02f);
    // CCCallFunc looks the method up by name, so renaming spEffectAnimation or changing its
    // signature breaks the chain without a compile error.
    lAction =
        CCSequence.actions(
            CCDelayTime.action(0.2f),
            CCMoveTo.action(0.4f, lEndPos),
            CCScaleTo.action(0.2f, 1.0f, 0.02f),
            CCScaleTo.action(0.2f, 1.0f, 1.0f),
            CCCallFunc.action(this, "spEffectAnimation"));
    consumScene.runAction(lAction);
  }

  // 開啟特效動畫
  public void spEffectAnimation() {

    consumAniPowerUp_1.playAnimation("SERVE DOWN", 0, 16.0f);
    consumAniPowerUp_2.playAnimation("SERVE DOWN", 0, 16.0f);

    CCAction lAction;

    lAction =
        CCSequence.actions(
            CCDelayTime.action(2.0f), CCCallFunc.action(this, "endAnimation"));
    // The two-second timer runs on the backdrop rather than on the scene. endAnimation() later
    // removes the backdrop along with the scene's other children.
    consumAniPowerUpBg.runAction(lAction);
  }

  @Override
  public void endAnimation() {
    isPlayingAnimation = false;
    mStage.showDimBG(false);
    // While the stage is paused, the layer children stay paused and the menu bar stays
    // untouchable, and only the overlay is removed.
    if (!mStage.mBPause) {
      mStage.isPlayingAnimation = false;
      mStage.topMenuBar.setIsTouchEnabled(true);
      
      for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++) {
        CCNode lChild = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
        lChild.resumeSchedulerAndActions();            
      }
    }
    if (consumScene != null) {
      consumScene.stopAllActions();
      consumScene.removeAllChildren(true);
      consumScene.removeFromParentAndCleanup(true);
      // Setting consumScene to null makes any repeated call skip the removal.
      consumScene = null;
    }
  }

  // 從XIB轉cocos2d的座標
  public CGPoint posFromXIB(float x, float y) {
    float lNewX = x * PIXELSCALE;
    float lNewY = STAGESIZE.height - PIXELSCALE * y;
    return CGPoint.ccp(lNewX, lNewY);
  }

  // 在Parent中從XIB轉cocos2d的座標
  public CGPoint posFromXIBInParent(float x, float y, CCNode pParentNode) {
    float lNewX = x;
    // Flips y against the parent's content height without scaling: in a parent 100 high, (10, 30)
    // becomes (10, 70).
    float lNewY = pParentNode.getContentSize().height - y;
    return CGPoint.ccp(lNewX, lNewY);
  }

  // 取得XIB單位的螢幕size
  public CGSize screenSize() {
    // Gives the stage size in layout units, the inverse of the scaling that posFromXIB applies.
    return CGSize.make(STAGESIZE.width / PIXELSCALE, STAGESIZE.height / PIXELSCALE);
  }

  // 取得XIB的螢幕中心點
  public CGPoint screenCenter() {
    return CGPoint.ccp(
        (STAGESIZE.width) / (2 * PIXELSCALE), (STAGESIZE.height) / (2 * PIXELSCALE));
  }
  
  // stretches the node to cover the whole screen when willScale is set
  public void willScaleToScreenSize(CCNode view, boolean willScale){
    if(willScale){
      view.setScaleX(STAGESIZE.width / view.getContentSize().width);
      view.setScaleY(STAGESIZE.height / view.getContentSize().height);
    }
  }
  
}
