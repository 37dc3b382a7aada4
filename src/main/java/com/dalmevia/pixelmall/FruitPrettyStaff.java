/*
 * Builds a staff member for the mall scene on top of PrettyStaff, setting its sprite anchor from
 * the StaffDNA.plist entry for its DNA id. The anchor's y value depends on a band of its starting
 * y. The constructor and resetPosition both set the anchor this way. moveToNextWaypoint takes one
 * queued waypoint at a time and runs a timed move that calls moveDidFinish when done. It uses the
 * elevator speed when both ends lie in unit column 3 and walkPPS otherwise. showUpgrade and
 * cancelUpgrade show or remove a purchase/upgrade bubble and a per-staff level badge, whose
 * position is remembered in FruitPrettyManager by staff id.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.prettytemplate.PrettyStaff;
import com.velvovan.prettytemplate.STAFF_STATE;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

public class FruitPrettyStaff extends PrettyStaff 
{
	
	public FruitPrettyStaff(int pDNAID ,int pID ,int pLevel ,CGPoint pPosition)
	{
		super(pDNAID, pID, pLevel, pPosition);	
		
		// Reads the "DNADict/<dna id>" dictionary once; only its offsets/anchorX is used, as the x
		// anchor in every band below.
		NSDictionary dna = ((NSDictionary)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d" ,mDnaID)));
		// The starting y picks the vertical anchor by band: 45 and up gives 0.37, 37 to under 45
		// gives 0.23, 28 to under 37 gives 0.27, 19 to under 28 gives 0.3, 10 to under 19 gives
		// 0.34, and below 10 gives 0.27; for example y = 40 gives 0.23.
		float y = this.getStartingPosition().y;	
		if(y >= 45)
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.37f));
		}
		else if(y >= 37)
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.23f));
		}
		else if(y >= 28)
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.27f));
		}
		else if(y >= 19)
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.3f));
		}
		else if(y >= 10)
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.34f));
		}
		else
		{
			this.sprite().setAnchorPoint(CGPoint.make(((NSNumber)dna.getData("offsets/anchorX")).floatValue(), 0.27f));
		}
		
		// Scales walking speed by the image scale so moves cover scaled pixels at a matching rate;
		// moveToNextWaypoint divides pixel distance by this value to get a duration.
		this.walkPPS *= GameUnit.getImageScale().width;
	}
	

	
	@Override
	public void resetPosition()
	{
		// Uses the same y bands and the same DNA anchor x as the constructor.
		sprite().setPosition(GameUnit.pixelFromUnit(getStartingPosition()));				
		
		// The starting position is in game units, since it goes through pixelFromUnit above, so
		// the band thresholds are unit values.
		float y = this.getStartingPosition().y;	
		// Reads anchorX directly with a single key path instead of fetching the whole DNA
		// dictionary first.
		float anchorX = ((NSNumber)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d/offsets/anchorX", mDnaID))).floatValue();
		if(y >= 45)
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX, 0.37f));
		}
		else if( y >= 37)
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX, 0.23f));
		}
		else if( y >= 28 )
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX,  0.27f));
		}
		else if(y >= 19)
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX, 0.3f));
		}
		else if(y >= 10)
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX, 0.34f));
		}
		else
		{
			this.sprite().setAnchorPoint(CGPoint.make(anchorX,  0.27f));
		}
		
		// Runs after position and anchor are set, so the restarted action begins from the reset
		// placement.
		resetAction();
	}
	
	
	@Override
	public void moveToNextWaypoint() {
		// Starts a move only when none is running, the sprite exists and a waypoint is queued, so
		// calls made during a move change nothing.
		if (mCurMoveAction == null && mSprite != null && mWaypointList.size() > 0)
		{
			CGPoint nextPossiblePos = mWaypointList.firstElement().getPoint();
			// The waypoint is dequeued before its move starts, so the queue holds only the points
			// not yet begun.
			mWaypointList.removeElementAt(0);
			// Distance is in pixels, from the sprite's current position to the target.
			float distance = CGPoint.ccpDistance(nextPossiblePos, mSprite.getPosition());
			
			// moving along the elevator column uses the elevator speed
			if(GameUnit.unitFromPixel(mSprite.getPosition()).x == 3 && GameUnit.unitFromPixel(nextPossiblePos).x == 3)
			{
				// Duration is distance over speed; for example 120 pixels at a speed of 60 takes 2
				// seconds. The speed is read fresh for each leg.
				float speed = FruitPrettyManager.getCurrentElevatorSpeed();
				mCurMoveAction = CCSequence.actions(
						CCMoveTo.action(distance / speed, nextPossiblePos),
						CCCallFunc.action(this, "moveDidFinish"));
			}
			else
			{
				// Same timing with walkPPS; the sequence ends by calling moveDidFinish on this
				// staff.
				mCurMoveAction = CCSequence.actions(
						CCMoveTo.action(distance / walkPPS, nextPossiblePos),
						CCCallFunc.action(this, "moveDidFinish"));
			}
			
			mSprite.runAction(mCurMoveAction);
			
			// Direction is taken from the position before the move advances, which is the start
			// point of this leg.
			setActionWithDirection("WALK", getDirectionName(mSprite.getPosition(), nextPossiblePos));
		}
	}
	
	
	@Override
	public void displayBubble(String pFile, GAMEOBJECT_BUBBLESTYLE enumBubbleStyle) {
		NSDictionary dna = ((NSDictionary)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData( String.format("DNADict/%d" ,mDnaID)) );
		setBubbleWithFile( pFile );
		 setBubbleStyle(enumBubbleStyle);
		 
		 // Level 0 shifts the bubble by -20 pixels; other levels leave it unshifted.
		 int bubbleLevelOffset = 0;
		 if(this.getLevel() == 0 )
		 {
			 //buy staff
			 bubbleLevelOffset = -20;
		 }
		 
		// offsetY stays 0 on every path here, so only the level offset changes the bubble
		// position.
		float offsetY = 0;
		if( GameUnit.isUsingHD() )	//retina device
		{
		}		
		// Staff without their own "offsets/bubbleX" use the shared Bubbles offsets as pixels.
		// Those with it use per-staff values as a ratio, so the -20 pixel level offset is turned
		// into a part of the sprite's height there.
		if (dna.getData("offsets/bubbleX") == null)
		{
			setBubbleOffsetInPixel( CGPoint.make(
					((NSNumber)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData("Bubbles/offsetX")).floatValue() + 0 , 
					((NSNumber)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData("Bubbles/offsetY")).floatValue() + offsetY + bubbleLevelOffset) );
		}
		else
		{
			// The pixel shift is divided by the sprite height to become a ratio; for example level
			// 0 with height 200 adds -20/200 = -0.1 to bubbleY.
			setBubbleOffsetInRatio(CGPoint.make( 
					((NSNumber)dna.getData("offsets/bubbleX")).floatValue() + 0 , 
					((NSNumber)dna.getData("offsets/bubbleY")).floatValue() + (offsetY + bubbleLevelOffset) / sprite().getContentSize().height) );
		}				 
		showBubble();		
	}
	
	@Override
	public void showUpgrade() {
		// Looks up the entry for the next level; null means there is no further level, so no
		// bubble is shown but the level label still is.
		NSDictionary dna = ((NSDictionary)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData( String.format("DNADict/%d/level/%d", mDnaID, mLevel + 1) ) );
		if( dna != null)
		{
			sprite().setUserInteractionEnabled(true);
			staffState = STAFF_STATE.STAFF_SHOWING_UPGRADE;
			sprite().setVisible(true);
			// An unpurchased staff (level 0) is drawn at opacity 150; owned staff at full 255.
			sprite().setOpacity(mLevel > 0?255:150);
			
			// Level 0 gets the purchase picture, every other level the upgrade picture.
			displayBubble( (String) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(mLevel == 0?"Bubbles/picDict/purchase":"Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT	);
		}	
		
		showLevelLabel();
	}		
	
	
	@Override
	public void cancelUpgrade() {
		super.cancelUpgrade();
		hideLevelLabel();
	}
	
	
	private void showLevelLabel()
	{			
		// The level count bounds the badge: level 0 or a level above the count shows no badge.
		NSDictionary levels = ((NSDictionary)PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData( String.format("DNADict/%d/level", mDnaID) ));
		int level = this.getLevel();
		if( level > 0 && level <= levels.count())
		{
			// The tag is staff id plus CCTAG_LVLABEL, so each staff has its own badge tag; any old
			// badge is removed first so only one is attached.
			if(sprite().getChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL ) != null)
			{
				sprite().getChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL ).stopAllActions();
				sprite().removeChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL , true);
			}	
			
			DCSprite bubbleLv = new DCSprite( String.format("bubble_lv%d.png", level) );
			if(bubbleSprite() != null)
			{
				bubbleLv.setPosition(CGPoint.make(bubbleSprite().getPosition().x, bubbleSprite().getPosition().y - bubbleSprite().rect().size.height + 5));	
				// Stores the badge spot, 5 pixels above the bubble's bottom edge, so it can be
				// reused when the bubble sprite is absent.
				FruitPrettyManager.setBubbleLvPosFromID(getId(), CGPoint.make(bubbleSprite().getPosition().x, bubbleSprite().getPosition().y - bubbleSprite().rect().size.height + 5));
			}
			else
			{
				// Falls back to the spot stored the last time a bubble existed for this id.
				bubbleLv.setPosition( FruitPrettyManager.mapBubbleLvPosFromID(getId()) );
			}						
			bubbleLv.setScale( 1.0f  );	
			sprite().addChild( bubbleLv , FruitGameSetting.CCZ_LVLABEL, getId() + FruitGameSetting.CCTAG_LVLABEL );				
		}		
	}
	
	private void hideLevelLabel()
	{
		// Same tag and removal as in showLevelLabel; does nothing when no badge is attached.
		if(sprite().getChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL ) != null)
		{
			sprite().getChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL ).stopAllActions();
			sprite().removeChildByTag( getId() + FruitGameSetting.CCTAG_LVLABEL , true);
		}		
	}	
}
