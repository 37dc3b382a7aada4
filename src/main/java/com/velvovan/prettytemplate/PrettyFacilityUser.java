/*
 * Tracks one customer's progress through its facility cycle and how long it will wait.
 * setFacilityCycle resets the index, and startWaitingForNextFacility opens a wait for the facility
 * id at that index. PrettyFacility.facilityUserEnter calls enterFacility, and
 * PrettyFacility.startServingFacilityUser calls startServiceAtFacility. finishedServiceAtFacility
 * then advances the index, so the next startWaitingForNextFacility reads the following id or
 * returns false. Each wait is stored as a start time plus a length, which update compares with the
 * stage time each frame.
 */
package com.velvovan.prettytemplate;

import com.velvovan.dcgraphicengine.DCSignal;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableArray;
import com.velvovan.iPhoneToAndroid.NSNumber;

import org.cocos2d.types.CGPoint;

/**
 * A customer. It goes through its facility cycle (a list of facility DNA ids): it waits for
 * the next facility, walks or is dragged there, waits for service, is served, and so on until
 * the cycle is done (finishedAllServiceSignal). Each wait has a deadline (stateTimer, in stage
 * time); near it the user hurries and is no longer perfect, past it the user times out.
 * Data: FacilityUserDNA.plist DNADict/&lt;dna&gt;.
 */
public class PrettyFacilityUser extends PrettyObject {

	/**
	 * Names under which signal() keeps this user's signals; timeoutSignal,
	 * finishedAllServiceSignal and updateTipSignal return them.
	 */
	public static final String TIMEOUT_SIGNAL = "PrettyFacilityUser_TimeoutSignal";
	public static final String FINISHED_ALL_SERVICE_SIGNAL = "PrettyFacilityUser_FinishedAllServiceSignal";
	public static final String UPDATE_TIP_SIGNAL = "PrettyFacilityUser_UpdateTipSignal";

	/**
	 * Lets canEnterFacility accept any facility whose getCanWildCardEnter is true, not only the
	 * next one in the cycle.
	 */
	public boolean isWildCard;

	protected FACILITY_USER_STATE facilityUserState;
	protected PrettyFacility mFacility;
	/**
	 * List of NSNumber facility DNA ids; setFacilityCycle resets mFacilityCycleIndex to 0 and
	 * finishedServiceAtFacility advances it by one.
	 */
	protected NSMutableArray mFacilityCycle;
	protected int mFacilityCycleIndex;
	/** When the current wait began (later on the outdoor wait, moved on while music plays). */
	protected float mStateTimer;
	/** How long the current wait may last. */
	protected float mStateWaitTime;
	/**
	 * Base patience from the DNA (default 0); a wait inside a facility adds that facility's
	 * getPatientTimeIncreased.
	 */
	protected float mMaxWaitTime;
	/**
	 * Length of the last stretch of a calm wait after which update switches the user to the
	 * matching hurry state.
	 */
	protected float mHurryTime;
	protected boolean mIsCharacter;
	protected boolean mIsVIP;
	/**
	 * Starts true; update and timeOut only ever clear it, and nothing here sets it back.
	 */
	protected boolean mPerfect = true;
	protected String mVIP_pic;
	protected float mProfit;
	protected float mScore;
	protected float mMoneyFactor;
	protected float mScoreFactor;
	protected float mFinishedExp;
	protected PrettyObject mPet;
	/**
	 * Created by initTip; removeTip only detaches it, so the same sprite stays here for centerTip
	 * and getTipSprite.
	 */
	protected DCSprite mTipSprite;
	/**
	 * Whether updateTip dispatches updateTipSignal.
	 */
	protected boolean mTipOn;

	public PrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		super();
		mDnaID = pDNAID;

		// The user's DNA entry, looked up by its numeric id under DNADict; every value below comes
		// from it.
		NSDictionary dna = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(String.format("DNADict/%d", mDnaID));
		setName((String) dna.getData("name"));

		// Characters get an animated sprite sheet, other users a single picture.
		mIsCharacter = ((NSNumber) dna.objectForKey("isCharacter", NSNumber.numberWithBoolean(false))).boolValue();
		if (mIsCharacter) {
			initSprite((String) dna.getData("spriteSheetFile"), (String) dna.getData("animationFile"));
		}
		else {
			initSpriteWithFile((String) dna.getData("pic"));
		}

		walkPPS = ((NSNumber) dna.getData("walkPPS")).floatValue();
		// Missing keys fall back to these defaults: no patience, no hurry stretch, factors of 1,
		// no experience.
		mMaxWaitTime = floatFromDict(dna, "maxWaitTime", 0);
		mHurryTime = floatFromDict(dna, "hurryTime", 0);
		mMoneyFactor = floatFromDict(dna, "moneyFactor", 1);
		mScoreFactor = floatFromDict(dna, "scoreFactor", 1);
		mFinishedExp = floatFromDict(dna, "finishedExp", 0);
		mIsVIP = ((NSNumber) dna.objectForKey("isVIP", NSNumber.numberWithBoolean(false))).boolValue();
		mVIP_pic = (String) dna.getData("VIP_pic");

		// The position is kept in map units, while the sprite gets the same point converted to
		// pixels.
		mStartingPosition = pPosition;
		setPosition(pPosition);
		sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
	}

	/**
	 * The default is wrapped as an NSNumber and passed to objectForKey as the fallback value.
	 */
	private static float floatFromDict(NSDictionary dict, String key, float defaultValue) {
		return ((NSNumber) dict.objectForKey(key, NSNumber.numberWithFloat(defaultValue))).floatValue();
	}

	public DCSignal timeoutSignal() { return signal(TIMEOUT_SIGNAL); }
	public DCSignal finishedAllServiceSignal() { return signal(FINISHED_ALL_SERVICE_SIGNAL); }
	public DCSignal updateTipSignal() { return signal(UPDATE_TIP_SIGNAL); }

	public FACILITY_USER_STATE getFacilityUserState() { return facilityUserState; }
	public void setFacilityUserState(FACILITY_USER_STATE state) { facilityUserState = state; }
	public PrettyFacility getFacility() { return mFacility; }
	public void setFacility(PrettyFacility facility) { mFacility = facility; }
	public float getStateTimer() { return mStateTimer; }
	public void setStateTimer(float time) { mStateTimer = time; }
	public boolean isCharacter() { return mIsCharacter; }
	public boolean isVIP() { return mIsVIP; }
	public String getVIP_pic() { return mVIP_pic; }
	public float getProfit() { return mProfit; }
	public void setProfit(float profit) { mProfit = profit; }
	public float getScore() { return mScore; }
	public void setScore(float score) { mScore = score; }
	public float getMoneyFactor() { return mMoneyFactor; }
	public float getScoreFactor() { return mScoreFactor; }
	public float getFinishedExp() { return mFinishedExp; }
	public boolean getPerfect() { return mPerfect; }
	public PrettyObject getPet() { return mPet; }

	/**
	 * Restarts the cycle from its first entry; the caller's array is kept by reference.
	 */
	public void setFacilityCycle(NSMutableArray facilityCycle) {
		mFacilityCycle = facilityCycle;
		mFacilityCycleIndex = 0;
	}

	/** DNA id of the facility the user needs next; 0 when the cycle is done. */
	public int getNextFacilityDNAID() {
		// A null cycle and an index past the end both read as done; with a cycle of 3 ids, index 3
		// returns 0.
		if (mFacilityCycle == null || mFacilityCycleIndex >= mFacilityCycle.count()) return 0;
		return ((NSNumber) mFacilityCycle.objectAtIndex(mFacilityCycleIndex)).intValue();
	}

	/** The facility is the one needed next, or the user holds a wild card the facility takes. */
	public boolean canEnterFacility(PrettyFacility facility) {
		// Once the cycle is done the next id is 0, so only the wild-card branch can still match a
		// facility with a nonzero DNA id.
		return facility.getDnaID() == getNextFacilityDNAID() || (isWildCard && facility.getCanWildCardEnter());
	}

	protected String bubbleHintOfFacility(int facilityDNAID) {
		// The hint picture path comes from the facility's DNA entry, not from the user's.
		return (String) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/userBubbleHint", facilityDNAID));
	}

	/** Returns false when the cycle is done. */
	public boolean startWaitingForNextFacility(float startTime) {
		int facilityDNAID = getNextFacilityDNAID();
		// Ids of 0 or below end the cycle: the state is left as it was and no bubble is shown.
		if (facilityDNAID <= 0) return false;

		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY;
		mStateTimer = startTime;
		mStateWaitTime = mMaxWaitTime;
		displayBubble(bubbleHintOfFacility(facilityDNAID), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE);
		updateTip();
		return true;
	}

	public void enterFacility(PrettyFacility facility, float startTime) {
		mFacility = facility;
		// The sprite jumps to the facility's user position, and updateZSignal is dispatched
		// because the sprite has moved.
		sprite().setPosition(facility.getFacilityUserPos());
		updateZSignal().dispatchWithSender(this);

		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE;
		mStateTimer = startTime;
		// Patience inside a facility is the base plus the facility's bonus: maxWaitTime 30 and
		// patientTimeIncreased 5 give 35 seconds counted from startTime.
		mStateWaitTime = mMaxWaitTime + facility.getPatientTimeIncreased();
		displayBubble(bubbleHintOfFacility(facility.getDnaID()), GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
		updateTip();
	}

	public void serviceComing() {
		// SERVICE_COMING is not one of the states update times, so from here on the user cannot
		// run out of patience.
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING;
		removeTip();
	}

	public void startServiceAtFacility(PrettyFacility facility) {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE;
		hideBubble();
	}

	/** One step of the cycle is done. */
	public void finishedServiceAtFacility(PrettyFacility facility) {
		// The next startWaitingForNextFacility reads the following id, so one call per finished
		// facility keeps the cycle in step.
		mFacilityCycleIndex++;
		hideBubble();
	}

	public void finishedAllService() {
		hideBubble();
		// Clears the flag as well as detaching the tip, so later updateTip calls stay silent until
		// tipOn(true).
		tipOn(false);
		finishedAllServiceSignal().dispatchWithSender(this);
	}

	public void timeOut() {
		mPerfect = false;
		// A state outside the timed ones, so later updates leave this user alone.
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_TIMEOUT;
		hideBubble();
		removeTip();
		dispatchSignal(TIMEOUT_SIGNAL, this, null);
	}

	/** Called by the stage each frame: runs the patience of the waiting states. */
	public void update(float stageTime) {
		// Only the four wait states are timed: with mStateTimer 100, mStateWaitTime 30 and
		// mHurryTime 10, the user hurries from stage time 120 and times out once past 130.
		FACILITY_USER_STATE state = facilityUserState;
		boolean waiting = state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY
				|| state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE;
		boolean hurrying = state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY
				|| state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY;

		if (waiting || hurrying) {
			// The deadline must be strictly passed; it is checked first, so a frame that jumps
			// past both the hurry point and the deadline goes straight to timeout.
			if (stageTime > mStateTimer + mStateWaitTime) {
				timeOut();
				return;
			}
			// Only the calm states switch, so this runs once per wait; the deadline itself is not
			// moved.
			if (waiting && mStateTimer + mStateWaitTime - stageTime <= mHurryTime) {
				mPerfect = false;
				facilityUserState = state == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE
						? FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY
						: FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY;
			}
		}
	}

	public boolean isWalking() {
		// A move action is held while the user walks.
		return mCurMoveAction != null;
	}

	protected void robotDragStart() { }

	protected void robotDragEnd() { }

	/** Removes the user from the stage; the stage drops it on removeSignal. */
	public void disappear() {
		// The tip is detached first, then movement is stopped, then the object is removed.
		removeTip();
		forceStop();
		remove();
	}

	public boolean isTipOn() { return mTipOn; }

	public void tipOn(boolean on) {
		mTipOn = on;
		if (!on) removeTip();
	}

	public void initTip() {
		mTipSprite = new DCSprite("finger.png");
	}

	public void removeTip() {
		// Does nothing before initTip, and detaching is skipped when the sprite has no parent.
		if (mTipSprite != null) {
			mTipSprite.stopAllActions();
			if (mTipSprite.getParent() != null) mTipSprite.getParent().removeChild(mTipSprite, true);
		}
	}

	public DCSprite getTipSprite() { return mTipSprite; }

	public void centerTip() {
		// Puts the tip at the user's sprite position, in pixels.
		if (mTipSprite != null) mTipSprite.setPosition(sprite().getPosition());
	}

	protected void updateTip() {
		// Only listeners of updateTipSignal move the tip; nothing is sent while the tip is off.
		if (mTipOn) updateTipSignal().dispatchWithSender(this);
	}
}
