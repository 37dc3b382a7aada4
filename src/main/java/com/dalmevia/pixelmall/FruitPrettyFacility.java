/*
 * Builds a facility from its entry in FacilityDNA.plist, keyed by DNA id and current level. It
 * reads state, queue geometry, offsets, snap distance, sprite and per-level service values, and
 * works out the next level's upgrade cost and picture ahead of time. Showing an upgrade adds a
 * bubble and a level badge. The badge position is cached in FruitPrettyManager by facility id, so
 * later calls made without a bubble sprite reuse it. Staff and user positions come from
 * FruitPrettyManager maps by id, not from the offsets read here. Facilities with id 7 or below
 * never show a bubble.
 */
package com.dalmevia.pixelmall;

import android.util.Log;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.FACILITY_STATE;
import com.velvovan.prettytemplate.PrettyFacility;
import com.velvovan.prettytemplate.PrettyManager;

import java.util.Vector;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitPrettyFacility extends PrettyFacility{
	
	/**
	 * The DNA entry must exist, and required keys such as name, requireStaffToServe and the staff
	 * and user offsets must be present, because each is cast and unboxed directly. Optional keys
	 * fall back to false or an empty string.
	 */
	public FruitPrettyFacility(int pDNAID,int pID,int pLevel,CGPoint pPosition) {
		facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		mSnapPosOffset = CGPoint.make(0.0f, 0.0f);
		facilityUserArray = new Vector<>();
		facilityUserQueueArray = new Vector<>();
		name = "";
		upgradeDesc = "";
		upgradePic = "";
		
		mDnaID = pDNAID;
		mID = pID;
		mLevel = pLevel;
		staff = null;
		
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		name = (String) dnaDict.getData("name");
		
		requireStaffToServe = ((NSNumber)dnaDict.getData("requireStaffToServe")).boolValue();
		
		if (dnaDict.getData("autoSummonUser") != null)
			autoSummonUser = ((NSNumber)dnaDict.getData("autoSummonUser")).boolValue();
		else
			autoSummonUser = false;
		
		if (dnaDict.getData("specialFacilityType") != null)
			specialFacilityType = (String)dnaDict.getData("specialFacilityType");
		else
			specialFacilityType = "";
		
		if (dnaDict.getData("alwaysEnterable") != null)
			alwaysEnterable = ((NSNumber)dnaDict.getData("alwaysEnterable")).boolValue();
		else
			alwaysEnterable = false;
		
		if (dnaDict.getData("facilityUserQueueAble") != null)
			mFacilityUserQueueAble = ((NSNumber)dnaDict.getData("facilityUserQueueAble")).boolValue();
		else
			mFacilityUserQueueAble = false;
		
		// A queueable facility must define maxCount, posX/posY and gapX/gapY. The pet queue falls
		// back to the human queue values when petPosX is missing.
		if (mFacilityUserQueueAble == true)
		{
			mFacilityUserQueueMaxCount = ((NSNumber)dnaDict.getData("facilityUserQueue/maxCount")).intValue();
			mFacilityUserQueuePos = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/posX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/posY")).floatValue());
			mFacilityUserQueueGap = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/gapX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/gapY")).floatValue());
			
			if (dnaDict.getData("facilityUserQueue/petPosX") != null)
			{
				mFacilityUserQueuePetPos = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/petPosX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/petPosY")).floatValue());
				mFacilityUserQueuePetGap = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/petGapX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/petGapY")).floatValue());
			}
			else
			{
				// These fields refer to the same CGPoint objects as the human queue fields, not to
				// copies.
				mFacilityUserQueuePetPos = mFacilityUserQueuePos;
				mFacilityUserQueuePetGap = mFacilityUserQueueGap;
			}
		}
		
		// Offsets are stored in tenths of a unit, so staffX 5 gives 0.5 × UNIT_SIZE.width. The pet
		// offset below is used unscaled.
		staffPosOffset = CGPoint.make(dnaDict.getNSNumber("offsets/staffX").floatValue()*GameUnit.UNIT_SIZE.width/10.0f,dnaDict.getNSNumber("offsets/staffY").floatValue()*GameUnit.UNIT_SIZE.height/10.0f);
		facilityUserPosOffset = CGPoint.make(dnaDict.getNSNumber("offsets/facilityUserX").floatValue()*GameUnit.UNIT_SIZE.width/10.0f,dnaDict.getNSNumber("offsets/facilityUserY").floatValue()*GameUnit.UNIT_SIZE.height/10.0f);
		if (dnaDict.getData("offsets/facilityUserPetX") != null)
			facilityUserPetPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/facilityUserPetX")).floatValue(),((NSNumber)dnaDict.getData("offsets/facilityUserPetY")).floatValue());
		else
			facilityUserPetPosOffset = facilityUserPosOffset;

		if (dnaDict.getData("snapDistance") != null){
			if ((dnaDict.getData("snapDistance") instanceof NSNumber)){
				snapDistance = ((NSNumber)dnaDict.getData("snapDistance")).floatValue();
			} else {
				Log.e("PrettyFacility", "Break here");
				dnaDict.getData("snapDistance");
			}
		} else {
			snapDistance = 0;
		}
		//Convert snapDistance Pos from Points to pixels
		snapDistance = snapDistance*GameUnit.getImageScale().width;
		
		// The zero snap offset is replaced only when snapX exists, and snapY is then required.
		if (dnaDict.getData("offsets/snapX") != null){
			mSnapPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/snapX")).floatValue(),((NSNumber)dnaDict.getData("offsets/snapY")).floatValue());
		}
		
		// pPosition is in units; the sprite gets its pixel equivalent through pixelFromUnit.
		mStartingPosition = pPosition;
		setPosition(pPosition);
		
		// Keys are built per level, e.g. level 2 reads "level/2/pic". The image name joins this
		// front part with an end part chosen by DNA id and id. The service values are set only
		// inside this branch.
		if (dnaDict.getData(String.format("level/%d/pic",mLevel)) != null){
			String frontPartForStage = (String)dnaDict.getData(String.format("level/%d/pic",mLevel));
			String endPartForStage = FruitPrettyManager.getEndPartImgOfFacility(pDNAID, pID);
			String imgNameForStage = FruitPrettyManager.getImgOfFacility(frontPartForStage, endPartForStage);
			
			setSpriteWithFile(imgNameForStage);
			sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
			sprite().setAnchorPoint(CGPoint.make(((NSNumber)dnaDict.getData(String.format("level/%d/anchorX",mLevel))).floatValue(), ((NSNumber)dnaDict.getData(String.format("level/%d/anchorY",mLevel))).floatValue()));

			serviceTimeNeeded = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceTimeNeeded",mLevel))).floatValue();
			patientTimeIncreased = ((NSNumber)dnaDict.getData(String.format("level/%d/patientTimeIncreased",mLevel))).floatValue();
			maxUserCount = ((NSNumber)dnaDict.getData(String.format("level/%d/maxUserCount",mLevel))).intValue();

			mServiceProfit = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceProfit",mLevel))).floatValue();
			mServiceFinishedExp = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceFinishedExp",mLevel))).floatValue();
			mServiceFailedExp = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceFailedExp",mLevel))).floatValue();
			mServiceScore = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceScore",mLevel))).floatValue();
		}
		
		// The counter background uses tag 2 and the count label uses tag 1. showFacilityUpgrade
		// finds the label again by tag 1 to refresh it.
		if (specialFacilityType.equals("MusicPlayer"))
		{
			DCSprite MusicPlayerBG = new DCSprite("MusicBox_Counter.png");
			MusicPlayerBG.setPosition(45.0f,40.0f);
			MusicPlayerBG.setScale(1.0f);
			sprite().addChild(MusicPlayerBG,1,2); 
			
			CCLabel MusicPlayerCount = CCLabel.makeLabel(String.format("%01d", getMaxUserCount()), "Arial Rounded MT Bold", 12.0f);
						
			MusicPlayerCount.setPosition(45.0f,40.0f);
			MusicPlayerCount.setScale(1.0f);
			MusicPlayerCount.setColor(ccColor3B.ccWHITE);
			
			sprite().addChild(MusicPlayerCount,2,1);
		}
		
		if (specialFacilityType.equals("Blocker"))
		{
			// The count is zero-padded to two digits, e.g. 3 becomes "03".
			CCLabel blockerCount = CCLabel.makeLabel(String.format("%02d", getMaxUserCount()), "Times New Roman", 10.0f);
			
			blockerCount.setPosition(25.0f,27.0f);
			blockerCount.setScale(1.0f);
			blockerCount.setColor(ccColor3B.ccWHITE);
			
			sprite().addChild(blockerCount,1,1);
		}
		
		// Whether a next-level entry exists decides if an upgrade is offered. When there is none,
		// the costs become -1. For ids 26, 21 and 8 the picture front part follows a fixed pattern
		// instead of the DNA value, e.g. a level-1 lift gives "Pic_Lift02".
		if (dnaDict.getData(String.format("level/%d",mLevel + 1)) != null)
		{
			upgradeMoney = dnaDict.getNSNumber(String.format("level/%d/upgrade/money", mLevel + 1)).floatValue();
			upgradeGamePoint = dnaDict.getNSNumber(String.format("level/%d/upgrade/gamePoint", mLevel + 1)).floatValue();
			
			String frontPartForStage = (String)dnaDict.getData(String.format("level/%d/pic",mLevel + 1));			
			if (pID == 26) 		frontPartForStage  = String.format("Pic_Lift%02d",mLevel+1);
			else if (pID == 21) 		frontPartForStage  = String.format("Pic_Music%02d",mLevel+1);
			else if (pID == 8) 	frontPartForStage  = String.format("Pic_Cashier%02d",mLevel+1);
			String endPartForStage = FruitPrettyManager.getEndPartImgOfFacility(pDNAID, pID);
			String imgNameForStage = FruitPrettyManager.getImgOfFacility(frontPartForStage, endPartForStage);
			
			upgradePic = imgNameForStage;
			upgradeDesc = (String)dnaDict.getData(String.format("level/%d/upgrade/desc",mLevel + 1));
		}
		else
		{
			upgradeMoney = -1.0f;
			upgradeGamePoint = -1.0f;
		}
		
		// To determine if wild card can enter the facility
		canWildCardEnter = ((NSNumber)dnaDict.objectForKey("canWildCardEnter", NSNumber.numberWithBoolean(false))).boolValue();
	}
	
	/**
	 * The state change and the upgrade bubble happen only when a next level exists. The counters
	 * and the level badge are refreshed either way.
	 */
	public void showFacilityUpgrade()
	{ 
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		NSDictionary nextLevelDict = (NSDictionary)dnaDict.getData(String.format("level/%d",mLevel + 1));
		
		if (nextLevelDict != null)
		{
			facilityState = FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
			displayBubble((String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"),GAMEOBJECT_BUBBLESTYLE.GANEOBJECT_BUBBLESTYLE_LOOPSHIFT);
		}
		
		if (specialFacilityType.equals("MusicPlayer") && sprite().getChildByTag(1) != null) {
			CCLabel MusicPlayerCount = (CCLabel)sprite().getChildByTag(1);
			MusicPlayerCount.setString(String.format("%01d", maxUserCount));
		}
		if (specialFacilityType.equals("Blocker") && sprite().getChildByTag(1) != null) {
			CCLabel blockerCount = (CCLabel)sprite().getChildByTag(1);
			blockerCount.setString(String.format("%02d", maxUserCount));
		}
		showLevelLabel();
	}
	
	public void cancelFacilityUpgrade()
	{
		super.cancelFacilityUpgrade();
		hideLevelLabel();
	}
	
	/**
	 * Skipped for DNA ids 1 and 8. The level must lie between 1 and the number of level entries.
	 */
	private void showLevelLabel() {
		
		if(getDnaID()==1 || getDnaID()==8)return;
		NSDictionary levelDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/level",mDnaID));
		int level = getLevel();
		if(level>0&&level<=levelDict.count()){
			// Any existing badge is removed first, so the sprite holds at most one child with tag
			// id + CCTAG_LVLABEL.
			if(sprite().getChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL)!=null){
				sprite().getChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL).stopAllActions();
				sprite().removeChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL, true);
			}
			// The image name comes from the level, e.g. level 3 loads bubble_lv3.png.
			DCSprite bubbleLv = new DCSprite(String.format("bubble_lv%d.png", level));
			if(bubbleSprite()!=null){
				// The badge sits a bubble height minus 5 below the bubble position, e.g. bubble y
				// 60 and height 20 give y 45. That point is cached for later calls made without a
				// bubble.
				bubbleLv.setPosition(CGPoint.make(bubbleSprite().getPosition().x, bubbleSprite().getPosition().y-bubbleSprite().rect().size.height+5.0f));
				FruitPrettyManager.setBubbleLvPosFromID(getId(),CGPoint.make(bubbleSprite().getPosition().x, bubbleSprite().getPosition().y-bubbleSprite().rect().size.height+5.0f));
			}else{
				bubbleLv.setPosition(FruitPrettyManager.mapBubbleLvPosFromID(getId()));
			}
			bubbleLv.setScale(1.0f);
			sprite().addChild(bubbleLv, FruitGameSetting.CCZ_LVLABEL, getId()+FruitGameSetting.CCTAG_LVLABEL);
		}
	}
	
	private void hideLevelLabel() {
		if(sprite().getChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL)!=null){
			sprite().getChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL).stopAllActions();
			sprite().removeChildByTag(getId()+FruitGameSetting.CCTAG_LVLABEL, true);
		}
	}
	
	/**
	 * A facility becomes available only when it has no users and its sprite runs no actions. DNA
	 * id 8 is never reset here.
	 */
	public void checkAndSetAvailable(float dt)
	{
		if (facilityUserArray.size() == 0 && !(sprite().numberOfRunningActions() > 0))
		{
			if (getDnaID() != 8) {
				facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
			}
                
		}
	}
	/**
	 * Looked up from the manager by id in units, then converted to pixels.
	 */
	public CGPoint getStaffPos() {
		return GameUnit.pixelFromUnit(FruitPrettyManager.mapStaffPosFromID(getId()));
	}
	public CGPoint getFacilityUserPos() {
		return GameUnit.pixelFromUnit(FruitPrettyManager.mapFacilityUserPosFromID(getId()));
	}
	
	public void setBubbleOffsetInRatio(CGPoint offset)
	{
		super.setBubbleOffsetInRatio(offset);
		// The lift bubble (id 26) is pinned at (25, 37), overriding the ratio offset just applied.
		if (getId() == 26 && sprite() != null && bubbleSprite() != null) {
			bubbleSprite().setPosition(CGPoint.ccp(25.0f, 37.0f));
		}
	}
	
	@Override
	public void displayBubble(String file, GAMEOBJECT_BUBBLESTYLE bubbleStyle) {
		// For ids 7 and below any bubble is hidden, and this applies to the upgrade bubble as
		// well.
		if (getId() <= 7) hideBubble();
		else super.displayBubble(file, bubbleStyle);
	}
}
