/*
 * Drives one visitor through a chain of facilities: it walks queued waypoints, waits, gets served
 * and may time out. The constructor reads the visitor's name from its entry in
 * FacilityUserDNA.plist. Dragging stays off until enterFacility, and while a robot drag is active,
 * touch drags are ignored. The flags mGetAngry and mHasBeenServed are set by timeOut and
 * finishedServiceAtFacility. theWayOfWalking turns them into the animation action that both
 * moveToNextWaypoint and isWalking use. displayBubble picks the bubble image and offset from the
 * current facility and the next facility's DNA ID.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgraphicengine.DCAnimatedSprite;
import com.velvovan.dcgt.FACILITY_USER_STATE;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyFacilityUser;
import com.velvovan.prettytemplate.PrettyManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitPrettyFacilityUser extends PrettyFacilityUser {

	/**
	 * Delay added to the given startTime before the state timer of an outdoor wait expires.
	 */
	public static final float USER_WAITING_OUTDOOR_TIME = 5;
	/**
	 * True between robotDragStart and robotDragEnd; meanwhile dragStart and dragEnd coming from
	 * touch do nothing.
	 */
	public boolean mRobotDragging;
	
	public String mName;
	/**
	 * Set only by timeOut; it makes theWayOfWalking return "ANGRY" whatever mHasBeenServed holds.
	 */
	public boolean mGetAngry;
	public boolean mHasBeenServed;
	
	public FruitPrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		super(pDNAID, pPosition);
		
		// A fresh user cannot be dragged until enterFacility turns dragging back on.
		dragEnable(false);
		sprite().setTouchPriorityOffset(1<<20);
		
		// Scaling the walking speed by the image scale keeps the durations from distance / walkPPS
		// in moveToNextWaypoint consistent across art scales.
		walkPPS *= GameUnit.getImageScale().width;
		mGetAngry = false;
		mHasBeenServed = false;
		
		NSDictionary dna = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("DNADict/" + Integer.toString(mDnaID));
		mName = (String)dna.getData("name");
	}
	
	public String getName() {
		return mName;
	}
	
	public void enterFacility(PrettyFacility pFacility, float startTime) {
		dragEnable(true);
		super.enterFacility(pFacility, startTime);
	}
	
	public void startServiceAtFacility(PrettyFacility pFacility) {
		this.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE);
		
		// No service effect for these facilities
		if (pFacility.getDnaID() == 1 ||
				pFacility.getDnaID() == 2 ||
				pFacility.getDnaID() == 8 ||
				pFacility.getDnaID() == 10 ) {
			
		}else{
			// Facilities with DNA IDs 1, 2, 8 and 10 show no serve effect; every other facility
			// plays the shared SERVE animation offset from the user.
			initEffectWithSpriteSheetFile((String)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Effects/SERVE/spriteSheetFile"), (String)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Effects/SERVE/animationFile"));
			setEffectAnimationWithAction("SERVE", "DOWN");
			setEffectOffsetInRatio(CGPoint.make(-0.7f, 1.5f));
			showEffect();
			
		}
		
		//hide the bubble
		hideBubble();
	}
	
	public void finishedServiceAtFacility(PrettyFacility facility) {
		super.finishedServiceAtFacility(facility);
		
		// Only non-character users are snapped back to the facility's user position after service.
		if (!isCharacter()) {
			//Set the position of the character to facility user initial position
			this.mSprite.setPosition(facility.getFacilityUserPos());
		}
		
		mHasBeenServed = true;
	}
	
	public boolean startWaitingForNextFacility(float startTime){
		boolean ret = false;
		
		//get the Dna ID of the next facility
		int facilityDnaID = this.getNextFacilityDNAID();
		
		// A user whose next facility is DNA 1 and who is not yet inside any facility waits
		// outdoors with that facility's hint bubble, and the method reports true without the base
		// class logic.
		if (facilityDnaID==1 && this.getFacility()==null)
		{
			// Wait outdoors before entering facility 1
			setStateTimer(startTime + USER_WAITING_OUTDOOR_TIME);
			setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY);
			
			String bubbleFile = (String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/userBubbleHint", facilityDnaID));
			displayBubble(bubbleFile, GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE);
			
			ret = true;
		}
		else
		{
			ret = super.startWaitingForNextFacility(startTime);
		}
		
		return ret;
	}
	
	protected void robotDragStart()
	{
		mRobotDragging = true;
	}
	
	protected void robotDragEnd()
	{
		mRobotDragging = false;
	}
	
	public void dragStart(CGPoint touchOffset)
	{
		// Touch drags are dropped while a robot drag is running, so the two cannot interleave.
		if (!mRobotDragging)
		{
			super.dragStart(touchOffset);
		}
	}
	
	public void dragEnd()
	{
		if (!mRobotDragging)
		{
			super.dragEnd();
		}
	}
	
	public void timeOut() {
		mGetAngry = true; 
		this.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_TIMEOUT);
		
		// A user timed out mid-drag goes back to where the drag began before being greyed out.
		if (this.isDragging() == true) {
			this.restorePositionBeforeDragging();
		}
		
		//Hide the bubble
		hideBubble();
		
		//Dispatch signal
		this.dispatchSignal(TIMEOUT_SIGNAL, this, null);
		
		if (!isCharacter()) {
			//Set the color of user to grey
			mSprite.setColor(ccColor3B.ccGRAY);
		}
		// Turning off touch on both the sprite and its bubble stops a timed-out user from being
		// dragged or tapped.
		sprite().setUserInteractionEnabled(false);
		bubbleSprite().setUserInteractionEnabled(false);
	}
	
	public void serviceComing() {
		this.setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING);
		displayBubble("waiting.png", GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
		
		//Hide the tip
		removeTip();
	}
	
	public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE bStyle )
	{
		int facilityDnaID = getNextFacilityDNAID();
		boolean isPopupHD = false;
		
		// These next-facility IDs mark bubbles that, inside facility 1, use a trimmed image.
		if (facilityDnaID == 3 ||
			facilityDnaID == 4 ||
			facilityDnaID == 5 ||
			facilityDnaID == 6 ||
			facilityDnaID == 7 ||
			facilityDnaID == 9 ||
			facilityDnaID == 11 )
		{
			isPopupHD = true;
		}
		
		String imageFileName = "";
		// Example: inside facility 1, with next facility 4 and bubbleFile "waiting.png", the image
		// becomes "trimmed_waiting.png".
		if (mFacility != null && mFacility.getDnaID() == 1 && isPopupHD)
		{
			imageFileName = "trimmed_";
		}
		
		imageFileName += bubbleFile;
		
		if (imageFileName == null || imageFileName.matches(""))
			return;
		
		setBubbleWithFile(imageFileName);
		setBubbleStyle(bStyle);
		
		NSDictionary dna = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("DNADict/" + Integer.toString(mDnaID));
		
		float yOffset = 0;
		
		// In HD the bubble offset gets 20 px added to its y value.
		if( GameUnit.isUsingHD() )
		{
			yOffset = 20.0f;
		}
		
		// A per-user bubbleX in the DNA entry overrides the shared Bubbles offsets; if it is
		// present, bubbleY is read from the same entry.
		if (dna.getData("offsets/bubbleX") == null)
			setBubbleOffsetInPixel(CGPoint.make((((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetX")).floatValue()), (((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetY")).floatValue()) + yOffset));
		else
			setBubbleOffsetInPixel(CGPoint.make(((NSNumber)dna.getData("offsets/bubbleX")).floatValue(), ((NSNumber)dna.getData("offsets/bubbleY")).floatValue() + yOffset));
		
		// Inside facility 1 the offset is set again with y reduced by 10, e.g. an HD bubbleY of 30
		// gives 50 elsewhere but 40 here.
		if (mFacility != null &&
				mFacility.getDnaID() == 1 )
		{
			if (dna.getData("offsets/bubbleX") == null)
				setBubbleOffsetInPixel(CGPoint.make((((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetX")).floatValue()), (((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetY")).floatValue()) + yOffset - 10.0f ));
			else
				setBubbleOffsetInPixel(CGPoint.make(((NSNumber)dna.getData("offsets/bubbleX")).floatValue(), ((NSNumber)dna.getData("offsets/bubbleY")).floatValue() + yOffset - 10.0f ));
		}
		
		showBubble();
	}
	
	private String theWayOfWalking(){
		// Anger outranks service: angry users walk "ANGRY", served ones "WALK", the rest "IN".
		return mGetAngry ? "ANGRY" : (mHasBeenServed?"WALK":"IN");
	}
	
	public void moveToNextWaypoint()
	{
		// A non-null mCurMoveAction means a move is still running, so no new waypoint is taken
		// until the sequence calls moveDidFinish.
		if (mCurMoveAction == null && mSprite != null)
		{
			//Get the most front waypoint
			if (this.mWaypointList.size() > 0)
			{
				CGPoint nextPoint = this.mWaypointList.firstElement().getPoint();
				
				//Remove the first object
				this.mWaypointList.removeElementAt(0);
				
				//Calculate the distance, in pixel unit
				float distance = CGPoint.ccpDistance(nextPoint , mSprite.getPosition());
				// Steps that start and end in unit column x = 3.0 use the elevator speed, e.g. 200
				// px at speed 100 take 2 time units instead of 200 / walkPPS.
				if(GameUnit.unitFromPixel(mSprite.getPosition()).x == 3.0f && GameUnit.unitFromPixel(nextPoint).x == 3.0f)
				{
					// Moving along the elevator column uses the elevator speed
					float speed = FruitPrettyManager.getCurrentElevatorSpeed();
					mCurMoveAction = CCSequence.actions( CCMoveTo.action(distance / speed , nextPoint),  CCCallFunc.action( this, "moveDidFinish") );
				}
				else
				{
					mCurMoveAction = CCSequence.actions( CCMoveTo.action(distance / walkPPS , nextPoint),  CCCallFunc.action( this, "moveDidFinish") );
				}
				
				//Run the move action
				mSprite.runAction(mCurMoveAction);
				
				//Set the direction
				String directionName = getDirectionName(mSprite.getPosition(), nextPoint);
				// The action name comes from theWayOfWalking, so isWalking must check the same
				// name.
				setActionWithDirection(theWayOfWalking(), directionName);
				
				
			}//End if , waypoint remaining
		}
	}
	
	public boolean isWalking() 
	{
		boolean isWalking = false;
		
		if (mSprite != null && mCurDirectionName != null) 
		{
			// If mGetAngry or mHasBeenServed changes mid-walk, this looks up a different action
			// from the one playing and can return false.
			isWalking = ((DCAnimatedSprite)sprite()).isPlayingAnimationWithAction(theWayOfWalking(), mCurDirectionName);
		}
		else
		{
			System.out.println(String.format("[object null error]:sprite = %s, direction=%s", mSprite != null ? mSprite.filename() : null, mCurDirectionName));
		}
		
		return isWalking;
	}
	
	public void initTip() {
		super.initTip();
		
		//Anchor the tip around the foot
		mTipSprite.setAnchorPoint(CGPoint.make(0.6f, 0.7f));
	}
	
}
