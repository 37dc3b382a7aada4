/*
 * Plays a full-screen wildcard animation over the running scene while the game layer is frozen.
 * startAnimation pauses every child of the engine layer, disables the top menu bar and builds an
 * overlay scene with a dark backdrop, a card background and an animated sprite. bgAppearAnimation
 * then slides and stretches the overlay in and calls spEffectAnimation, which plays the sprite and
 * after two seconds calls endAnimation to restore the stage and discard the overlay. The remaining
 * helpers turn top-left, unscaled coordinates into screen points using the shared static screen
 * size and image scale.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.prettytemplate.PrettyConsumableItemButton;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.WildCardFacility;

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

public class FruitWildCardFacility extends WildCardFacility {

	/**
	 * Read once when the class loads and shared by every instance; the coordinate helpers divide
	 * by PIXELSCALE, so it must be non-zero.
	 */
	protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	protected static float PIXELSCALE = GameUnit.getImageScale().height;
	
	/**
	 * Created in startAnimation and used by the later callbacks; endAnimation sets consumScene
	 * back to null.
	 */
	DCSprite consumAniWildcardBg;
	DCAnimatedSprite consumAniWildcard;
	CCScene consumScene;
	
	public FruitWildCardFacility(PrettyStage pStage, PrettyConsumableItemButton	btn){
		super(pStage, btn);
	}

	public void startAnimation()
	{
		isPlayingAnimation = true;
		// Freezes gameplay under the overlay; endAnimation resumes these same children only when
		// the stage is not paused.
		for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++)
		{
			CCNode child = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
			child.pauseSchedulerAndActions();
		}
		mStage.topMenuBar.setIsTouchEnabled(false);
		mStage.isPlayingAnimation = true;
		//Overlay scene holding the animation sprites
		consumScene = CCScene.node();
		CCScene _dcScene = CCDirector.sharedDirector().getRunningScene();
		// The overlay sits above children of the running scene that have a lower z-order.
		_dcScene.addChild(consumScene, 9999);
		
		//Dark background
		DCSprite darkBg = new DCSprite("pixel_consum_darkbg.png");
		darkBg.setAnchorPoint(0.5f, 0.5f);
		willScaleToScreenSize(darkBg, false);
		// With a 960x640 screen and scale 2, screenCenter gives (240,160), and posFromXIB turns
		// that into (480,320), the pixel centre.
		darkBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
		consumScene.addChild(darkBg, 10000000);
		
		//Background
		consumAniWildcardBg = new DCSprite("pixel_consum_ani_wildcardbg.png");
		consumAniWildcardBg.setAnchorPoint(0.5f, 0.5f);
		willScaleToScreenSize(consumAniWildcardBg, false);
		consumAniWildcardBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
		consumScene.addChild(consumAniWildcardBg, 10000001);
		
		//Animation
		consumAniWildcard = new DCAnimatedSprite("pixel_consum_ani_wildcard.plist", "pixel_consum_ani_wildcard_anim.plist");
		consumAniWildcard.setAnchorPoint(0.5f,  0.5f);
		willScaleToScreenSize(consumAniWildcard, false);
		// Copies the background's position so the animation is centred on the card.
		consumAniWildcard.setPosition(consumAniWildcardBg.getPosition());
		consumScene.addChild(consumAniWildcard, 10000002);
		
		bgAppearAnimation();
		
		mStage.showDimBG(true);
	}
	
	/**
	 * Starts the overlay one screen width to the right, squashed to 0.3 by 0.02. After a 0.2s
	 * pause it moves back over 0.4s, widens over 0.2s, then reaches full height over 0.2s, about
	 * one second in all. CCCallFunc names the next method as a string, so renaming
	 * spEffectAnimation means changing this string too.
	 */
	public void bgAppearAnimation()
	{
		CGPoint sceneCenter = consumScene.getPosition();
		CGPoint startPt = CGPoint.ccpAdd(sceneCenter, CGPoint.ccp(STAGESIZE.width, 0));
		CGPoint endPt = sceneCenter;
		consumScene.setPosition(startPt);
		consumScene.setScaleX(0.3f);
		consumScene.setScaleY(0.02f);
		CCAction action = CCSequence.actions(
				CCDelayTime.action(0.2f),
				CCMoveTo.action(0.4f, endPt),
				CCScaleTo.action(0.2f, 1.0f, 0.02f),
				CCScaleTo.action(0.2f, 1.0f, 1.0f),
				CCCallFunc.action(this, "spEffectAnimation"));
		consumScene.runAction(action);
	}
	
	public void spEffectAnimation()
	{
		consumAniWildcard.playAnimation("SERVE DOWN", 1, 8f);
		CCAction action = CCSequence.actions(
				CCDelayTime.action(2.0f),
				CCCallFunc.action(this, "endAnimation"));
		// The delay runs on the background sprite, so endAnimation fires after two seconds however
		// long the sprite animation lasts.
		consumAniWildcardBg.runAction(action);
	}
	
	/**
	 * Flags and the dim background are always cleared, but children and menu touch are restored
	 * only when the stage is not paused. The null check lets a repeated call skip teardown.
	 */
	public void endAnimation()
	{
		isPlayingAnimation = false;
		mStage.showDimBG(false);
		if(!mStage.mBPause){
			mStage.isPlayingAnimation = false;
			mStage.topMenuBar.setIsTouchEnabled(true);
			for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++)
			{
				CCNode child = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
				child.resumeSchedulerAndActions();
			}
		}
		
		if (consumScene != null)
		{
			consumScene.stopAllActions();
			consumScene.removeAllChildren(true);
			consumScene.removeFromParentAndCleanup(true);
			consumScene = null;
		}		
	}
	

	/**
	 * Flips y from the top edge and applies the image scale: (100,50) with scale 2 on a 640-high
	 * screen gives (200,540).
	 */
	public CGPoint posFromXIB(float xibX, float xibY)
	{
		float pixelX = xibX * PIXELSCALE;
		float pixelY = STAGESIZE.height - (xibY * PIXELSCALE);
		return CGPoint.ccp(pixelX, pixelY);
	}
	
	/**
	 * Flips y inside the parent's content size without any scaling.
	 */
	public CGPoint posFromXIBInParent(float xibX, float xibY, CCNode parent)
	{
		float pixelX = xibX;
		float pixelY = parent.getContentSize().height - xibY;
		return CGPoint.ccp(pixelX, pixelY);
	}
	
	public CGSize screenSize()
	{
		return CGSize.make(STAGESIZE.width / PIXELSCALE, STAGESIZE.height / PIXELSCALE);
	}
	
	/**
	 * Half of screenSize, in the same unscaled units that posFromXIB expects.
	 */
	public CGPoint screenCenter()
	{
		return CGPoint.ccp(STAGESIZE.width / (PIXELSCALE * 2f), STAGESIZE.height / (PIXELSCALE * 2f));
	}
	
	/**
	 * When true, stretches the node unevenly to fill the screen. A false argument, as every call
	 * in this file passes, leaves the scale unchanged.
	 */
	public void willScaleToScreenSize(CCNode view, boolean willScale)
	{
		if (willScale)
		{
			view.setScaleX(STAGESIZE.width / view.getContentSize().width);
			view.setScaleY(STAGESIZE.height / view.getContentSize().height);	
		}
	}	
}
