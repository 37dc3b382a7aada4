package com.velvovan.prettytemplate;

import com.velvovan.dcgraphicengine.DCSignal;
import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;

import java.util.Vector;

import org.cocos2d.types.CGPoint;

/**
 * A shop of the stage. Users enter it (or queue for it), wait, and are served for
 * serviceTimeNeeded seconds (scaled by the serving staff's service speed); at the end
 * finishedServingSignal fires and the facility stays busy until its users have left.
 * The subclass reads the facility's data from FacilityDNA.plist into the fields below.
 */
public class PrettyFacility extends PrettyObject {

	public static final String FINISHED_SERVING_SIGNAL = "PrettyFacility_FinishedServingSignal";

	protected FACILITY_STATE facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
	protected CGPoint mSnapPosOffset;
	protected Vector<PrettyFacilityUser> facilityUserArray = new Vector<PrettyFacilityUser>();
	protected Vector<PrettyFacilityUser> facilityUserQueueArray = new Vector<PrettyFacilityUser>();
	/** Users walking here: their places are kept, but they are not in the facility yet. */
	protected Vector<PrettyFacilityUser> facilityUserComingArray = new Vector<PrettyFacilityUser>();
	protected String name = "";
	protected String upgradeDesc = "";
	protected String upgradePic = "";
	protected String specialFacilityType = "";
	protected PrettyStaff staff;

	protected boolean requireStaffToServe;
	protected boolean autoSummonUser;
	protected boolean alwaysEnterable;
	protected boolean mFacilityUserQueueAble;
	protected boolean canWildCardEnter;

	protected int mFacilityUserQueueMaxCount;
	protected int maxUserCount;
	protected CGPoint mFacilityUserQueuePos, mFacilityUserQueueGap;
	protected CGPoint mFacilityUserQueuePetPos, mFacilityUserQueuePetGap;
	protected CGPoint staffPosOffset = CGPoint.zero();
	protected CGPoint facilityUserPosOffset = CGPoint.zero();
	protected CGPoint facilityUserPetPosOffset = CGPoint.zero();
	protected float snapDistance;

	protected float serviceTimeNeeded;
	protected float patientTimeIncreased;
	protected float mServiceProfit;
	protected float mServiceFinishedExp;
	protected float mServiceFailedExp;
	protected float mServiceScore;
	protected float upgradeMoney;
	protected float upgradeGamePoint;

	/** True while the service timer runs. */
	protected boolean mServing;
	protected float mServiceEndTime;
	protected float mLastUpdateTime;

	public PrettyFacility() {
		super();
	}

	public DCSignal finishedServingSignal() {
		return signal(FINISHED_SERVING_SIGNAL);
	}

	public String getName() { return name; }
	public int getMaxUserCount() { return maxUserCount; }
	public void setMaxUserCount(int count) { maxUserCount = count; }
	public String getSpecialFacilityType() { return specialFacilityType; }
	public FACILITY_STATE getFacilityState() { return facilityState; }
	public void setFacilityState(FACILITY_STATE state) { facilityState = state; }
	public Vector<PrettyFacilityUser> getFacilityUserArray() { return facilityUserArray; }
	public Vector<PrettyFacilityUser> getFacilityUserQueueArray() { return facilityUserQueueArray; }
	public boolean getFacilityUserQueueAble() { return mFacilityUserQueueAble; }
	public int getFacilityUserQueueMaxCount() { return mFacilityUserQueueMaxCount; }
	public CGPoint getFacilityUserPetQueuePos() { return mFacilityUserQueuePetPos; }
	public CGPoint getFacilityuserPetQueueGap() { return mFacilityUserQueuePetGap; }
	public CGPoint getFacilityUserPetPosOffset() { return facilityUserPetPosOffset; }
	public CGPoint getSnapPosOffset() { return mSnapPosOffset; }
	public float getSnapDistance() { return snapDistance; }
	public boolean getAutoSummonUser() { return autoSummonUser; }
	public boolean getRequireStaffToServe() { return requireStaffToServe; }
	public boolean getCanWildCardEnter() { return canWildCardEnter; }
	public PrettyStaff getStaff() { return staff; }
	public void setStaff(PrettyStaff pStaff) { staff = pStaff; }
	public float getServiceProfit() { return mServiceProfit; }
	public float getServiceScore() { return mServiceScore; }
	public float getServiceFinishedExp() { return mServiceFinishedExp; }
	public float getServiceFailedExp() { return mServiceFailedExp; }
	public float getPatientTimeIncreased() { return patientTimeIncreased; }
	public float getUpgradeMoney() { return upgradeMoney; }
	public float getUpgradeGamePoint() { return upgradeGamePoint; }
	public String getUpgradePic() { return upgradePic; }
	public String getUpgradeDesc() { return upgradeDesc; }
	public boolean isServing() { return mServing; }

	public CGPoint getStaffPos() {
		return CGPoint.ccpAdd(GameUnit.pixelFromUnit(mStartingPosition), staffPosOffset);
	}

	public CGPoint getFacilityUserPos() {
		return CGPoint.ccpAdd(GameUnit.pixelFromUnit(mStartingPosition), facilityUserPosOffset);
	}

	/** Room for the user: not being upgraded, and below capacity unless always enterable. */
	public boolean canFacilityUserEnter(PrettyFacilityUser facilityUser) {
		if (facilityState == FACILITY_STATE.FACILITY_SHOWING_UPGRADE) return false;
		return alwaysEnterable || facilityUserArray.contains(facilityUser) || facilityUserComingArray.contains(facilityUser)
				|| facilityUserArray.size() + facilityUserComingArray.size() < maxUserCount;
	}

	/** A user walks here: its place is kept for it. */
	public void facilityUserComing(PrettyFacilityUser facilityUser, float stageTime) {
		facilityUserQueueArray.remove(facilityUser);
		if (!facilityUserComingArray.contains(facilityUser)) facilityUserComingArray.add(facilityUser);
		facilityUser.setFacility(this);
	}

	public void facilityUserQueueing(PrettyFacilityUser facilityUser, float stageTime) {
		if (!facilityUserQueueArray.contains(facilityUser)) facilityUserQueueArray.add(facilityUser);
		facilityUser.setFacility(this);
	}

	/** The user is placed in this facility (arrived, dropped by the player, or spawned inside). */
	public void facilityUserEnter(PrettyFacilityUser facilityUser, float stageTime) {
		PrettyFacility oldFacility = facilityUser.getFacility();
		if (oldFacility != null && oldFacility != this) oldFacility.facilityUserLeft(facilityUser);
		// a facility its last user has just left is freed now, not at its next update, so it serves the newcomer
		if (facilityState == FACILITY_STATE.FACILITY_SERVING && !mServing && facilityUserArray.isEmpty()) checkAndSetAvailable(0);
		facilityUserQueueArray.remove(facilityUser);
		facilityUserComingArray.remove(facilityUser);
		if (!facilityUserArray.contains(facilityUser)) facilityUserArray.add(facilityUser);
		facilityUser.enterFacility(this, stageTime);
	}

	public void facilityUserLeft(PrettyFacilityUser facilityUser) {
		facilityUserArray.remove(facilityUser);
		facilityUserQueueArray.remove(facilityUser);
		facilityUserComingArray.remove(facilityUser);
	}

	/** Whether the stage may start a service now. */
	public boolean canStartService() {
		if (mServing || facilityState != FACILITY_STATE.FACILITY_AVAILABLE) return false;
		if (requireStaffToServe && (staff == null || staff.getStaffState() == STAFF_STATE.STAFF_GOING_TO_FACILITY)) return false;
		return hasFacilityUserWaitingForService();
	}

	public boolean hasFacilityUserWaitingForService() {
		for (PrettyFacilityUser facilityUser : facilityUserArray) {
			FACILITY_USER_STATE state = facilityUser.getFacilityUserState();
			if (state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE
					|| state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY
					|| state == FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the service timer; the waiting users begin using the service. Special facilities
	 * (music player, blocker) run it without users.
	 */
	public void startServingFacilityUser(float stageTime) {
		float duration = serviceTimeNeeded;
		if (staff != null) {
			duration *= staff.getServiceSpeed();
			staff.startService(this);
		}
		facilityState = FACILITY_STATE.FACILITY_SERVING;
		mServing = true;
		mServiceEndTime = stageTime + duration;
		mLastUpdateTime = stageTime;

		for (PrettyFacilityUser facilityUser : new Vector<PrettyFacilityUser>(facilityUserArray)) {
			FACILITY_USER_STATE state = facilityUser.getFacilityUserState();
			if (state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE
					|| state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY
					|| state == FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING) {
				facilityUser.startServiceAtFacility(this);
			}
		}
	}

	/** Ends the running service now: the staff is freed and the stage is told. */
	public void finishServingFacilityUser() {
		if (!mServing) return;
		mServing = false;
		releaseStaff();
		finishedServingSignal().dispatchWithSender(this);
	}

	protected void releaseStaff() {
		if (staff != null) {
			PrettyStaff servingStaff = staff;
			staff = null;
			servingStaff.finishedService();
		}
	}

	/** Called by the stage each frame. */
	public void update(float stageTime) {
		float dt = stageTime - mLastUpdateTime;
		mLastUpdateTime = stageTime;

		if (mServing) {
			if (stageTime >= mServiceEndTime) finishServingFacilityUser();
		}
		else if (facilityState == FACILITY_STATE.FACILITY_SERVING) {
			checkAndSetAvailable(dt);
		}
		else if (facilityState == FACILITY_STATE.FACILITY_AVAILABLE && staff != null
				&& staff.getStaffState() == STAFF_STATE.STAFF_SERVING) {
			// the staff waiting here serves whoever is waiting, or leaves when nobody is
			if (canStartService()) startServingFacilityUser(stageTime);
			else if (!hasFacilityUserWaitingForService()) releaseStaff();
		}
	}

	/** Frees the facility once its users have gone. */
	public void checkAndSetAvailable(float dt) {
		if (facilityUserArray.size() == 0 && !(sprite().numberOfRunningActions() > 0)) {
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}
	}

	public void showFacilityUpgrade() {
		if (upgradeMoney < 0) return;
		facilityState = FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
		displayBubble((String) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"),
				GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
	}

	public void cancelFacilityUpgrade() {
		if (facilityState == FACILITY_STATE.FACILITY_SHOWING_UPGRADE) {
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}
		hideBubble();
		releaseBubble();
	}
}
