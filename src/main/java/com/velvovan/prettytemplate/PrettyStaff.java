package com.velvovan.prettytemplate;

import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSArray;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.cocos2d.types.CGPoint;

/**
 * A staff member. Summoned by the stage it walks to a facility, serves there (the service
 * time is multiplied by its service speed) and then stays available where it stands; the
 * stage puts it back home each prepare phase. Level 0 means not hired yet.
 * Data: StaffDNA.plist DNADict/&lt;dna&gt;, level/&lt;L&gt;/{walkPPS, serviceSpeed}, level/&lt;L+1&gt;/upgrade.
 */
public class PrettyStaff extends PrettyObject {

	protected STAFF_STATE staffState = STAFF_STATE.STAFF_AVAILABLE;
	protected PrettyFacility mFacility;
	protected float mServiceSpeed;
	protected NSArray mServeFacilityDNAIDs;
	protected float upgradeMoney;
	protected float upgradeGamePoint;
	protected String upgradePic = "";
	protected String upgradeDesc = "";

	public PrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super();
		mDnaID = pDNAID;
		mID = pID;
		mLevel = pLevel;

		NSDictionary dna = (NSDictionary) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d", mDnaID));
		setName((String) dna.getData("name"));
		initSprite((String) dna.getData("spriteSheetFile"), (String) dna.getData("animationFile"));

		mStartingPosition = pPosition;
		setPosition(pPosition);
		sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
		resetAction();

		walkPPS = ((NSNumber) dna.getData(String.format("level/%d/walkPPS", mLevel))).floatValue();
		mServiceSpeed = ((NSNumber) dna.getData(String.format("level/%d/serviceSpeed", mLevel))).floatValue();
		mServeFacilityDNAIDs = (NSArray) dna.getData("serveFacilityDNAIDs");

		if (dna.getData(String.format("level/%d/upgrade", mLevel + 1)) != null) {
			upgradeMoney = dna.getNSNumber(String.format("level/%d/upgrade/money", mLevel + 1)).floatValue();
			upgradeGamePoint = dna.getNSNumber(String.format("level/%d/upgrade/gamePoint", mLevel + 1)).floatValue();
			upgradeDesc = (String) dna.getData(String.format("level/%d/upgrade/desc", mLevel + 1));
			upgradePic = (String) dna.getData(String.format("level/%d/upgrade/pic", mLevel + 1));
		}
		else {
			upgradeMoney = -1.0f;
			upgradeGamePoint = -1.0f;
		}

		if (mLevel == 0) {
			staffState = STAFF_STATE.STAFF_UNHIRED;
			sprite().setVisible(false);
			sprite().setUserInteractionEnabled(false);
		}
	}

	public STAFF_STATE getStaffState() { return staffState; }
	public PrettyFacility getFacility() { return mFacility; }
	public float getServiceSpeed() { return mServiceSpeed; }
	public void setServiceSpeed(float serviceSpeed) { mServiceSpeed = serviceSpeed; }
	public float getWalkPPS() { return walkPPS; }
	public float getUpgradeMoney() { return upgradeMoney; }
	public float getUpgradeGamePoint() { return upgradeGamePoint; }
	public String getUpgradePic() { return upgradePic; }
	public String getUpgradeDesc() { return upgradeDesc; }

	/** Hired and not busy. */
	public boolean isAvailable() {
		return staffState == STAFF_STATE.STAFF_AVAILABLE;
	}

	public boolean canServeFacility(PrettyFacility facility) {
		if (mServeFacilityDNAIDs == null) return facility.getRequireStaffToServe();
		for (int i = 0; i < mServeFacilityDNAIDs.count(); i++) {
			if (((NSNumber) mServeFacilityDNAIDs.objectAtIndex(i)).intValue() == facility.getDnaID()) return true;
		}
		return false;
	}

	/** The stage has queued the path; the facility is taken by this staff from now on. */
	public void gotoFacility(PrettyFacility facility) {
		mFacility = facility;
		facility.setStaff(this);
		staffState = STAFF_STATE.STAFF_GOING_TO_FACILITY;
	}

	/** Called by the stage when the walk has ended. */
	public void arrivedFacility() {
		staffState = STAFF_STATE.STAFF_SERVING;
		resetAction();
	}

	public void startService(PrettyFacility facility) {
		mFacility = facility;
		staffState = STAFF_STATE.STAFF_SERVING;
		resetAction();
	}

	public void finishedService() {
		mFacility = null;
		staffState = STAFF_STATE.STAFF_AVAILABLE;
	}

	/** Back to the starting position, standing. */
	public void resetPosition() {
		forceStop();
		sprite().setPosition(GameUnit.pixelFromUnit(getStartingPosition()));
		resetAction();
	}

	public void showUpgrade() {
		if (upgradeMoney < 0) return;
		staffState = STAFF_STATE.STAFF_SHOWING_UPGRADE;
		sprite().setVisible(true);
		sprite().setUserInteractionEnabled(true);
		displayBubble((String) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(mLevel == 0 ? "Bubbles/picDict/purchase" : "Bubbles/picDict/upgrade"),
				GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
	}

	/** End of the prepare phase: the staff starts the day idle; unhired staff are hidden. */
	public void cancelUpgrade() {
		staffState = STAFF_STATE.STAFF_AVAILABLE;
		if (mFacility != null && mFacility.getStaff() == this) mFacility.setStaff(null);
		mFacility = null;
		hideBubble();
		releaseBubble();
		if (mLevel == 0) {
			staffState = STAFF_STATE.STAFF_UNHIRED;
			sprite().setVisible(false);
			sprite().setUserInteractionEnabled(false);
		}
	}
}
