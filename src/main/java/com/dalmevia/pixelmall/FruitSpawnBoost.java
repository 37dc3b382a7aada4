/*
 * Plays a full-screen boost animation over the running scene. It pauses every child of the engine
 * layer, disables the top menu bar and builds an overlay scene with a dark backdrop, a panel and
 * an animated sprite. The overlay slides in from the right and stretches open. Then it plays the
 * "SERVE DOWN" animation, and after two seconds endAnimation tears it down. Play resumes there
 * unless the stage is paused. The helpers turn layout coordinates, given with a top-left origin in
 * unscaled units, into scaled pixel positions.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgraphicengine.DCGraphicEngine;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.prettytemplate.PrettyStage;
import com.velvovan.prettytemplate.SpawnBoost;
import com.velvovan.prettytemplate.SpawnBoostBtn;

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

public class FruitSpawnBoost extends SpawnBoost {

	
	/**
	 * Static values taken once when the class loads and shared by all instances and helpers below.
	 */
	protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	protected static float PIXELSCALE = GameUnit.getImageScale().width;
	
	public FruitSpawnBoost(PrettyStage pStage , SpawnBoostBtn pBtn ) {
		super(pStage, pBtn);
	}
	
	//animation
	DCAnimatedSprite 	consumAniInstant;
	DCSprite 			consumAniInstantBg;
	/**
	 * Holds the overlay for the length of one animation; endAnimation removes it and sets it to
	 * null.
	 */
	CCScene 			consumScene;

	
	@Override
	public void startAnimation() {
		isPlayingAnimation = true;			
		// Pauses each child of the engine layer so gameplay stops while the overlay plays.
		for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++) 
		{
			CCNode node = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
			node.pauseSchedulerAndActions();
		}
		mStage.topMenuBar.setIsTouchEnabled(false);	
		mStage.isPlayingAnimation = true;

		//animation scene
		consumScene = CCScene.node();
		CCScene _dcScene = CCDirector.sharedDirector().getRunningScene();
		// Added at z 9999 on the running scene so it draws above it.
		_dcScene.addChild(consumScene,9999);
		
		
		//addon darkbg
		DCSprite darkBg = new DCSprite("pixel_consum_darkbg.png");
		darkBg.setAnchorPoint(0.5f, 0.5f);
		// With false, willScaleToScreenSize leaves the scale unchanged.
		this.willScaleToScreenSize(darkBg, false);
		// Centers the sprite by converting the layout-space screen center to pixels.
		darkBg.setPosition( this.posFromXIB( this.screenCenter().x , this.screenCenter().y ));
		consumScene.addChild( darkBg , 10000000 );
		
		//SERVE Background 
		consumAniInstantBg = new DCSprite("pixel_consum_ani_instantbg.png");			
		consumAniInstantBg.setAnchorPoint(0.5f, 0.5f);
		this.willScaleToScreenSize(consumAniInstantBg, false);
		consumAniInstantBg.setPosition( this.posFromXIB( this.screenCenter().x , this.screenCenter().y ));
		consumScene.addChild( consumAniInstantBg , 10000001 );			
		
		//SERVE animation
		consumAniInstant = new DCAnimatedSprite("pixel_consum_ani_instant.plist", "pixel_consum_ani_instant_anim.plist");
		consumAniInstant.setAnchorPoint(0.5f, 0.5f);
		this.willScaleToScreenSize(consumAniInstant, false);
		consumAniInstant.setPosition( consumAniInstantBg.getPosition() );
		consumScene.addChild( consumAniInstant , 10000002 );				
		
		//start the scene
		bgAppearAnimation();
		mStage.showDimBG(true);
	}
	
	public void bgAppearAnimation()
	{
		CGPoint pos = consumScene.getPosition();
		
		// The overlay starts one screen width to the right of its resting position.
		CGPoint outPo = CGPoint.ccpAdd(pos, CGPoint.ccp(STAGESIZE.width , 0));
		CGPoint inPo = pos;
		
		consumScene.setPosition( outPo );
		consumScene.setScaleX( 0.3f );
		consumScene.setScaleY( 0.02f );
		// 0.2 s delay, 0.4 s slide in, 0.2 s widen from 0.3 to full width, then 0.2 s open to full
		// height: about 1 second before spEffectAnimation runs.
		CCAction action = CCSequence.actions( 
			CCDelayTime.action( 0.2f ) ,
			CCMoveTo.action( 0.4f , inPo) ,
			CCScaleTo.action( 0.2f , 1.0f , 0.02f ) ,
			CCScaleTo.action( 0.2f , 1.0f , 1.0f ) ,
			CCCallFunc.action( this , "spEffectAnimation" )
		);
		consumScene.runAction( action );
	}	
	
	
	public void spEffectAnimation()
	{
		//start sp effect
		consumAniInstant.playAnimation( "SERVE DOWN" , 0, 4.0f );
		// The timer runs on the panel sprite, which belongs to the overlay scene, so it is removed
		// along with the scene.
		CCAction action = CCSequence.actions( 
				CCDelayTime.action( 2.0f ) ,	
				CCCallFunc.action( this , "endAnimation" )
		);
		consumAniInstantBg.runAction( action );
		
	}
	

	@Override
	public void endAnimation()
	{
		//remove
		isPlayingAnimation = false;
		mStage.showDimBG(false);

		// When the stage is paused, layer nodes stay paused and the menu bar stays disabled.
		if (!mStage.mBPause) 
		{
			mStage.isPlayingAnimation = false;
			mStage.topMenuBar.setIsTouchEnabled(true);				
			for (int i = 0; i < DCGraphicEngine.sharedManager().layer().getChildren().size(); i++)
			{
				CCNode node = DCGraphicEngine.sharedManager().layer().getChildren().get(i);
				node.resumeSchedulerAndActions();
			}			
		} 		

		// The null check makes a second call leave the scene alone, since the first call has
		// already removed it.
		if( consumScene != null )
		{
			consumScene.stopAllActions();		
			consumScene.removeAllChildren(true);
			consumScene.removeFromParentAndCleanup(true);
			consumScene = null;
		}		
	}	
	
	
	public CGPoint posFromXIB(float pX , float pY)
	{
		// Flips y to a bottom-left origin and scales; for example PIXELSCALE 2 and height 640 turn
		// (100, 50) into (200, 540).
		float _x = pX * PIXELSCALE;
		float _y = STAGESIZE.height - PIXELSCALE * pY;
		
		return CGPoint.ccp( _x , _y );		
	}	
	
	public CGPoint posFromXIBInParent(float pX , float pY , CCNode pNode)
	{
		float _x = pX;
		// Flips y within the node's own height without scaling.
		float _y = pNode.getContentSize().height - pY;
		
		return CGPoint.ccp( _x , _y );
	}	
	
	
	public CGSize screenSize()
	{
		return CGSize.make( STAGESIZE.width / PIXELSCALE , STAGESIZE.height / PIXELSCALE );
	}
	
	public CGPoint screenCenter()
	{
		// Half the screen in unscaled units; for example width 960 at scale 2 gives x = 240, which
		// posFromXIB maps back to 480 pixels.
		return CGPoint.ccp( STAGESIZE.width / ( PIXELSCALE * 2 ) , STAGESIZE.height / ( PIXELSCALE * 2 ) );
	}	
	

	public void willScaleToScreenSize( CCNode pNode , boolean isScale )
	{ 
		if( isScale )
		{
			// Only with isScale true does it stretch each axis to fill the screen, which may
			// change the aspect ratio.
			pNode.setScaleX( STAGESIZE.width / pNode.getContentSize().width );
			pNode.setScaleY( STAGESIZE.height / pNode.getContentSize().height );		
		} 		
	}
}
