package com.velvovan.prettytemplate;

import com.velvovan.dcgt.OBSTACLE_STATE;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;

import org.cocos2d.types.CGPoint;

/**
 * An empty slot of the stage. From the stage level upgradeLevelPrerequisite on, the prepare
 * phase offers it for sale; bought, the stage replaces it with a level-1 facility of DNA
 * upgradeToFacilityDNAID on the same slot. The subclass sets its sprite from ObstacleDNA.plist.
 */
public class PrettyObstacle extends PrettyObject {

	protected OBSTACLE_STATE mObstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
	protected int mUpgradeToFacilityDNAID;
	protected int mUpgradeLevelPrerequisite;

	public PrettyObstacle(int pDNAID, int pID, CGPoint pPosition, int pUpgradeToFacilityDNAID, int pUpgradeLevelPrerequisite) {
		super();
		mDnaID = pDNAID;
		mID = pID;
		mStartingPosition = pPosition;
		setPosition(pPosition);
		mUpgradeToFacilityDNAID = pUpgradeToFacilityDNAID;
		mUpgradeLevelPrerequisite = pUpgradeLevelPrerequisite;
	}

	public OBSTACLE_STATE getObstacleState() { return mObstacleState; }
	public int getUpgradeToFacilityDNAID() { return mUpgradeToFacilityDNAID; }
	public void setUpgradeToFacilityDNAID(int dnaID) { mUpgradeToFacilityDNAID = dnaID; }
	public int getUpgradeLevelPrerequisite() { return mUpgradeLevelPrerequisite; }
	public void setUpgradeLevelPrerequisite(int level) { mUpgradeLevelPrerequisite = level; }

	public boolean upgradableToFacility() {
		return mUpgradeToFacilityDNAID > 0;
	}

	public void showFacilityUpgrade() {
		if (!upgradableToFacility()) return;
		mObstacleState = OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE;
		displayBubble((String) PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData("Bubbles/picDict/purchase"),
				GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
	}

	public void cancelFacilityUpgrade() {
		mObstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
		hideBubble();
		releaseBubble();
	}
}
