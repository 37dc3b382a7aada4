/*
 * A placeable obstacle whose name, sprite and anchor come from its ObstacleDNA.plist entry. DNA 2,
 * the lift, instead uses a sprite chosen by the level of facility 26 in stage 1.
 * showFacilityUpgrade switches the sprite to a translucent preview of the target facility with a
 * looping purchase bubble, and cancelFacilityUpgrade puts the obstacle sprite, anchor and state
 * back. Obstacles with ID 7 or lower never show a bubble.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.OBSTACLE_STATE;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.prettytemplate.PrettyObstacle;

import org.cocos2d.types.CGPoint;

public class FruitPrettyObstacle extends PrettyObstacle 
{

	public FruitPrettyObstacle(int pDNAID, int pID, CGPoint pPosition,
			int pUpgradeToFacilityDNAID, int pUpgradeLevelPrerequisite) {
		super(pDNAID, pID, pPosition, pUpgradeToFacilityDNAID,
				pUpgradeLevelPrerequisite);
		
		// Set before the DNA lookup below, which builds its path from mDnaID.
		mDnaID = pDNAID;
		mID = pID;
		mObstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
		
		NSDictionary dict = (NSDictionary)PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData(String.format("DNADict/%d", mDnaID));
		
		this.setName((String)dict.objectForKey("name"));
				
		this.setPosition(pPosition);
		if( this.getDnaID() == 2 )
		{
			//change the picture of lift
			Object level = FruitPrettyManager.getPropertyOfFacilityOfID(26, 1, "level");
			// A missing level reads as 1, so a level of 3 gives "ndv_02_3.png".
			int liftLv = level == null ? 1 : ((NSNumber)level).intValue();
			this.setSpriteWithFile(String.format("ndv_02_%d.png", liftLv));
		}
		else 
		{
			this.setSpriteWithFile((String)dict.objectForKey("pic"));
		}		
		
		// The position is in map units and is converted to pixels for the sprite.
		this.mSprite.setPosition(GameUnit.pixelFromUnit(this.getPosition()));
		
		mSprite.setAnchorPoint(CGPoint.make(((NSNumber)dict.objectForKey("anchorX")).floatValue(), ((NSNumber)dict.objectForKey("anchorY")).floatValue()));
		
		setUpgradeToFacilityDNAID(pUpgradeToFacilityDNAID);
		setUpgradeLevelPrerequisite(pUpgradeLevelPrerequisite);		
	}

	@Override
	public void showFacilityUpgrade() {
		// Nothing changes, not even the state, when the obstacle cannot be upgraded.
		if (upgradableToFacility() == false) 
		{
			return;
		}
		
		mObstacleState = OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE;
		
		// The preview is the target facility's level 1 picture plus the suffix chosen from the
		// target DNA ID and this obstacle's ID.
		String frontPartForStage = (String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("DNADict/" + Integer.toString(mUpgradeToFacilityDNAID) + "/level/1" + "/pic");
		String endPartForStage = FruitPrettyManager.getEndPartImgOfFacility(mUpgradeToFacilityDNAID, getId());
		String imgNameForStage = FruitPrettyManager.getImgOfFacility(frontPartForStage, endPartForStage);
		this.changeSprite(imgNameForStage);	
		
		// 150 of 255 makes the preview partly transparent until it is bought or cancelled.
		mSprite.setOpacity(150);

		NSDictionary dict = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("DNADict/" + Integer.toString(mUpgradeToFacilityDNAID));
		mSprite.setAnchorPoint(CGPoint.make(((NSNumber)dict.getData("level/1/anchorX")).floatValue(), ((NSNumber)dict.getData("level/1/anchorY")).floatValue()));
		
		
		
		this.displayBubble((String)PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData("Bubbles/picDict/purchase"), 
				GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
		
	}

	@Override
	public void cancelFacilityUpgrade() 
	{
		mObstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
		mSprite.setOpacity(255);
		
		NSDictionary dict = (NSDictionary)PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData("DNADict/" + Integer.toString(mDnaID));
		
		this.changeSprite((String)dict.getData("pic"));
		// Repeats the constructor's sprite choice, so the lift again shows the image for facility
		// 26's current level.
		if( mDnaID == 2 )
		{
			//change the picture of lift
			Object level = FruitPrettyManager.getPropertyOfFacilityOfID(26, 1, "level");
			int liftLv = level == null ? 1 : ((NSNumber)level).intValue();
			this.changeSprite(String.format("ndv_02_%d.png", liftLv));
		}
		else
		{
			this.changeSprite((String)dict.objectForKey("pic"));
		}
		
		mSprite.setAnchorPoint(CGPoint.make(((NSNumber)dict.objectForKey("anchorX")).floatValue(), ((NSNumber)dict.objectForKey("anchorY")).floatValue()));
		// The bubble is hidden and then released, undoing the one shown by showFacilityUpgrade.
		this.hideBubble();
		this.releaseBubble();
	}

    @Override
    public void displayBubble( String pImageName, GAMEOBJECT_BUBBLESTYLE pBubbleStyle)
    {
	 	// Obstacles with ID 7 or lower get their bubble hidden instead of shown, whatever image or
	 	// style is passed.
	 	if (this.getId() <= 7) {
		 	this.hideBubble();
		} else {
			super.displayBubble(pImageName, pBubbleStyle);
		 }
    }
	

}
