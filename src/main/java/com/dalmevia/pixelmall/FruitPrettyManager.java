/*
 * Static helpers for the mall scene that fall into two groups. Fixed switch tables turn facility
 * IDs, queue order and poor-score counts into map coordinates, image-name suffixes and popup text
 * or images. Per-profile values (bubble positions, elevator speed, the poor-score counter, tip
 * counters and one-shot tip flags) are read from and written to a "manager" dictionary in the
 * current profile, which every such accessor reaches through getManagerDict.
 * getPropertyOfFacilityOfID reads facility data from the profile's "stage" dictionary instead.
 * When no profile is loaded, getters fall back to defaults and setters do nothing.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSArray;
import com.velvovan.iPhoneToAndroid.NSMutableArray;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;
import com.velvovan.prettytemplate.PrettyManager;

import org.cocos2d.types.CGPoint;

public class FruitPrettyManager extends PrettyManager 
{
	public static final float WOW_v2_STAFF_walkPPS_xx = 1.5f;
	public static final float WOW_v2_STAFF_serviceSpeed_xx = 0.667f;
	public static final float WOW_v2_CUSTOMER_maxWaitTime_xx = 4.0f;
	public static final int WOW_v2_CUSTOMER_spawnInterval_xx = 2;
	public static final int WOW_DAY_VERSION = 2;	
	public static final int POOR_POPUP_1 = 1;
	public static final int POOR_POPUP_2 = 2;
	public static final int POOR_POPUP_3 = 3;
	public static final int POOR_POPUP_4 = 4;
	public static final int POOR_POPUP_5 = 5;
	
	/**
	 * Read once when the class loads, so a later change to the image scale is not reflected here;
	 * getCurrentElevatorSpeed reads the scale on each call instead.
	 */
	protected static float PIXELSCALE = GameUnit.getImageScale().width;

	public static int getStartingWorkingHour()
	{
		return 9;
	}
	public static int getEndingWorkingHour()
	{
		return 21;
	}

	/**
	 * Returns null only when there is no current profile. Otherwise it creates the "manager"
	 * dictionary on first use, stores it in the profile and saves all profiles, so later calls get
	 * the same instance. The setters below change that instance without calling saveAllProfiles
	 * themselves.
	 */
	public static NSMutableDictionary getManagerDict() 
	{
		DCProfile currentProfile = DCProfileManager.sharedManager().getCurrentProfile();
		if (currentProfile == null) {
			return null;
		}
		NSMutableDictionary currentprofiledict = currentProfile.dict();
		NSMutableDictionary managerdict = (NSMutableDictionary)currentprofiledict.objectForKey("manager");
		if( managerdict == null )
		{
			managerdict = new NSMutableDictionary();			
			currentProfile.dict().setObject(managerdict, "manager");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		return managerdict;
	}
	/**
	 * Picks the image-name suffix for a facility, first by its DNA ID and then, for DNA IDs 3 to 7
	 * and 9, by the facility ID. Unlisted IDs fall back to "a.png", and unlisted DNA IDs to
	 * ".png". For example, dnaID 3 with ID 11 gives "b.png".
	 */
	public static String getEndPartImgOfFacility(int dnaID, int ID)
	{
		String endPart = null;
		switch( dnaID )
		{
			case 1:
				endPart = ".png";
					break;
			case 2:
				endPart = ".png";
					break;
			case 3:
				switch( ID )
				{
				case 9:
					endPart = "a.png";
					break;
				case 10:
					endPart = "c.png";
					break;
				case 11:
					endPart = "b.png";
					break;
				case 12:
					endPart = "d.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			case 4:
				switch( ID )
				{
				case 13:
					endPart = "b.png";
					break;
				case 14:
					endPart = "a.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			case 5:
				switch( ID )
				{
				case 15:
					endPart = "a.png";
					break;
				case 16:
					endPart = "b.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			case 6:
				switch( ID )
				{
				case 17:
					endPart = "a.png";
					break;
				case 18:
					endPart = "b.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			case 7:
				switch( ID )
				{
				case 19:
					endPart = "a.png";
					break;
				case 20:
					endPart = "b.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			case 8:
				endPart = ".png";
					break;
			case 9:
				switch( ID )
				{
				case 22:
					endPart = "a.png";
					break;
				case 23:
					endPart = "b.png";
					break;
				case 24:
					endPart = "c.png";
					break;
				case 25:
					endPart = "d.png";
					break;
				default:
					endPart = "a.png";
					break;
				}
					break;
			default:
				endPart = ".png";
					break;
		}
		return endPart;
	}
	
	/**
	 * Joins the level picture name with the suffix from getEndPartImgOfFacility.
	 */
	public static String getImgOfFacility(String frontPart, String endPart) 
	{
		return frontPart + endPart;
	}

	/**
	 * Fixed table of staff positions in map units. IDs 9 to 25 sit on four rows (y 37, 28, 19, 10)
	 * of four columns (x 7, 13, 20, 26), and ID 8 is on the top row at y 45. Any other ID,
	 * including 21, returns (0,0).
	 */
	public static CGPoint mapStaffPosFromID(int ID)
	{
		CGPoint staffPos = CGPoint.ccp(0, 0);
		
		switch (ID) {
		case 8:
			staffPos = CGPoint.ccp(30,45);
			break;
		case 9:
			staffPos = CGPoint.ccp(7,37);
			break;
		case 10:
			staffPos = CGPoint.ccp(13,37);
			break;
		case 11:
			staffPos = CGPoint.ccp(20,37);
			break;
		case 12:
			staffPos = CGPoint.ccp(26,37);
			break;
		case 13:
			staffPos = CGPoint.ccp(7,28);
			break;
		case 14:
			staffPos = CGPoint.ccp(13,28);
			break;
		case 15:
			staffPos = CGPoint.ccp(20,28);
			break;
		case 16:
			staffPos = CGPoint.ccp(26,28);
			break;
		case 17:
			staffPos = CGPoint.ccp(7,19);
			break;
		case 18:
			staffPos = CGPoint.ccp(13,19);
			break;
		case 19:
			staffPos = CGPoint.ccp(20,19);
			break;
		case 20:
			staffPos = CGPoint.ccp(26,19);
			break;
		case 22:
			staffPos = CGPoint.ccp(7,10);
			break;
		case 23:
			staffPos = CGPoint.ccp(13,10);
			break;
		case 24:
			staffPos = CGPoint.ccp(20,10);
			break;
		case 25:
			staffPos = CGPoint.ccp(26,10);
			break;
		default:
			break;
		}
		return staffPos;
	}
	
	//find the user's position in the current map, for facility
	public static CGPoint mapFacilityUserPosFromID(int ID)
	{
		// Same rows as mapStaffPosFromID. For IDs 9 to 25 the customer stands 3 units to the right
		// of the staff spot (ID 9 gives 10,37 against 7,37), while IDs 1 to 8 lie along the top
		// row at y 45. Unlisted IDs return (0,0).
		CGPoint userPos = CGPoint.ccp(0, 0);	
		
		switch (ID) {
		case 1:
			userPos = CGPoint.ccp(5,45);
			break;
		case 2:
			userPos = CGPoint.ccp(8,45);
			break;
		case 3:
			userPos = CGPoint.ccp(11,45);
			break;
		case 4:
			userPos = CGPoint.ccp(14,45);
			break;
		case 5:
			userPos = CGPoint.ccp(17,45);
			break;
		case 6:
			userPos = CGPoint.ccp(20,45);
			break;
		case 7:
			userPos = CGPoint.ccp(23,45);
			break;
		case 8:
			userPos = CGPoint.ccp(27,45);
			break;
		case 9:
			userPos = CGPoint.ccp(10,37);
			break;
		case 10:
			userPos = CGPoint.ccp(16, 37);
			break;
		case 11:
			userPos = CGPoint.ccp(23,37);
			break;
		case 12:
			userPos = CGPoint.ccp(29,37);
			break;
		case 13:
			userPos = CGPoint.ccp(10,28);
			break;
		case 14:
			userPos = CGPoint.ccp(16,28);
			break;
		case 15:
			userPos = CGPoint.ccp(23,28);
			break;
		case 16:
			userPos = CGPoint.ccp(29,28);
			break;
		case 17:
			userPos = CGPoint.ccp(10,19);
			break;
		case 18:
			userPos = CGPoint.ccp(16,19);
			break;
		case 19:
			userPos = CGPoint.ccp(23,19);
			break;
		case 20:
			userPos = CGPoint.ccp(29,19);
			break;
		case 22:
			userPos = CGPoint.ccp(10,10);
			break;
		case 23:
			userPos = CGPoint.ccp(16,10);
			break;
		case 24:
			userPos = CGPoint.ccp(23,10);
			break;
		case 25:
			userPos = CGPoint.ccp(29,10);
			break;
		default:
			break;
		}
		return userPos;
	}
	
	//find the user's position in the queue by its order
		public static CGPoint mapFacilityUserQuesPosFromOrder(int order)
		{
			// The queue runs leftward along y 45 in steps of 3 units, from x 24 at order 0 to x 12
			// at order 4. Any other order, including negative values, also gets (12,45), so
			// customers beyond the fifth stack on the last spot.
			CGPoint userPos = CGPoint.ccp(0, 0);	
			
			switch (order) {
			case 0:
				userPos = CGPoint.ccp(24,45);
				break;
			case 1:
				userPos = CGPoint.ccp(21,45);
				break;
			case 2:
				userPos = CGPoint.ccp(18,45);
				break;
			case 3:
				userPos = CGPoint.ccp(15,45);
				break;
			case 4:
				userPos = CGPoint.ccp(12,45);
				break;
			default:
				userPos = CGPoint.ccp(12,45);
				break;
			}
			
			return userPos;
		}

	/**
	 * Stores the position as a two-element [x, y] array under "bubblePos<ID>", for example
	 * "bubblePos12". Nothing is stored when there is no profile.
	 */
	public static void setBubbleLvPosFromID(int ID, CGPoint pos) 
	{
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict != null )
		{
			NSArray posArr = NSArray.arrayWithObjects(NSNumber.numberWithFloat(pos.x), NSNumber.numberWithFloat(pos.y), null);
			
			managerdict.setObject(posArr, String.format("bubblePos%d", ID));
		}
	}
	
	/**
	 * Reads the array written by setBubbleLvPosFromID for the same ID, so that setter is expected
	 * to have run for this ID first. Without a profile it returns (0,0).
	 */
	public static CGPoint mapBubbleLvPosFromID(int ID)
	{
		CGPoint point = null;
		
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict == null )
		{
			point = CGPoint.make(0, 0);
		}
		else
		{
			NSArray posArr = (NSArray)managerdict.objectForKey(String.format("bubblePos%d", ID), null);
			
			point = CGPoint.make(((NSNumber)posArr.objectAtIndex(0L)).floatValue(), ((NSNumber)posArr.objectAtIndex(1L)).floatValue());
		}
		
		return point;		
	}
	//for the elevator	
	public static float getCurrentElevatorSpeed()
	{
		float speed = 150;
		
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict == null )
		{
			speed = 150 * GameUnit.getImageScale().width;
		}
		else
		{
			NSNumber obj = (NSNumber)managerdict.objectForKey("elevatorSpeed", NSNumber.numberWithFloat(150));
			speed = obj.floatValue() * GameUnit.getImageScale().width;
		}
		return speed;
	}
	
	/**
	 * Maps an elevator level to its unscaled base speed (level 3 gives 130) and stores it for
	 * getCurrentElevatorSpeed. A level outside 1 to 5 stores 0.
	 */
	public static void setCurrentElevatorSpeedForLevel(int level)
	{
		float speed = 0;
		switch( level )
		{
		case 1:
			speed = 50;
			break;
		case 2:
			speed = 80;
			break;
		case 3:
			speed = 130;
			break;
		case 4:
			speed = 200;
			break;
		case 5:
			speed = 290;
			break;
		default:
			break;
		}
		
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict != null )
		{
			managerdict.setObject(NSNumber.numberWithFloat(speed), "elevatorSpeed");
		}
	}
	
	/**
	 * Counter kept under "poorScore"; it reads as 0 before it is first written or when there is no
	 * profile.
	 */
	public static int getPoorScoreTimes()
	{
		int score = 0;
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict == null )
		{
			score = 0;
		}
		else
		{
			NSNumber obj = (NSNumber)managerdict.objectForKey("poorScore",NSNumber.numberWithInt(0));
			score = obj.intValue();
		}
		
		return score;
	}
	
	/**
	 * Read-increment-write through getPoorScoreTimes. The counter has no upper bound, so past 5
	 * the text lookup below returns an empty string and the image lookup falls back to the first
	 * image.
	 */
	public static void addPoorScoreTimes()
	{
		NSMutableDictionary managerdict = getManagerDict();
		if( managerdict != null )
		{
			int score = getPoorScoreTimes();
			score += 1;
			managerdict.setObject(NSNumber.numberWithInt(score), "poorScore");
		}
	}
	
	/**
	 * Counter kept under "previousTips"; it reads as 0 when absent, and setPreviousTipsTimes
	 * overwrites it with any value given.
	 */
	public static int getPreviousTipsTimes()
	{
		int score = 0;
		NSMutableDictionary managerdict = getManagerDict();
		
		if( managerdict == null )
		{
			score = 0;
		}
		else
		{
			NSNumber obj = (NSNumber)managerdict.objectForKey("previousTips",NSNumber.numberWithInt(0));
			score = obj.intValue();
		}
		
		return score;
	}
	
	public static void setPreviousTipsTimes(int times) 
	{
		NSMutableDictionary  managerdict = getManagerDict(); 
		if( managerdict != null )
		{
			managerdict.setObject(NSNumber.numberWithInt(times), "previousTips");
		}
	}
	
	/**
	 * One-shot flag: it reads false until setNewFloorTipsBeenPopped stores true, and no method
	 * here clears it again.
	 */
	public static boolean hasNewFloorTipsBeenPopped()
	{
		boolean result = false;
		NSMutableDictionary  managerdict = getManagerDict(); 
		if( managerdict != null )
		{
			NSNumber obj = (NSNumber)managerdict.objectForKey("newFloorTips",NSNumber.numberWithBoolean(false));
			result = obj.boolValue();
		}
		return result;
	}
	
	public static void setNewFloorTipsBeenPopped() 
	{
		NSMutableDictionary  managerdict = getManagerDict(); 
		if( managerdict != null )
		{
			managerdict.setObject(NSNumber.numberWithBoolean(true), "newFloorTips");
		}
	}
	
	/**
	 * Works like the new-floor flag, but under the "firstVIPTips" key.
	 */
	public static boolean hasFirstVIPTipsBeenPopped()
	{
		boolean result = false;
		NSMutableDictionary  managerdict = getManagerDict(); 
		if( managerdict != null )
		{
			NSNumber obj = (NSNumber)managerdict.objectForKey("firstVIPTips",NSNumber.numberWithBoolean(false));
			result = obj.boolValue();
		}
		return result;
	}
	
	public static void setFirstVIPTipsBeenPopped() 
	{
		NSMutableDictionary  managerdict = getManagerDict(); 
		if( managerdict != null )
		{
			managerdict.setObject(NSNumber.numberWithBoolean(true), "firstVIPTips");
		}
	}
	
	/**
	 * Only counts 1 to 5 (the POOR_POPUP constants) have localized text; any other count returns
	 * "".
	 */
	public static String mapPoorScoreTextFromTimes(int times) 
	{
		String text = "";
		
		switch( times )
		{
		case POOR_POPUP_1:
			text = Localization.localizingLabel("ui_tipspopup_1");
			break;
		case POOR_POPUP_2:
			text = Localization.localizingLabel("ui_tipspopup_2");
			break;
		case POOR_POPUP_3:
			text = Localization.localizingLabel("ui_tipspopup_3");
			break;
		case POOR_POPUP_4:
			text = Localization.localizingLabel("ui_tipspopup_4");
			break;
		case POOR_POPUP_5:
			text = Localization.localizingLabel("ui_tipspopup_5");
			break;
		}
		
		return text;
	}
	
	/**
	 * Unlike the text lookup, an unknown count falls back to the first popup image rather than to
	 * an empty name.
	 */
	public static String mapPoorScoreImgNameFromTimes(int times) 
	{
		String imgName = "";
		switch( times )
		{
		case POOR_POPUP_1:
			imgName = "pixel_tipshirestaff";
			break;
		case POOR_POPUP_2:
			imgName = "pixel_tipsopenbranch";
			break;
		case POOR_POPUP_3:
			imgName = "pixel_tipshirerobot";
			break;
		case POOR_POPUP_4:
			imgName = "pixel_tipsupgradelift";
			break;
		case POOR_POPUP_5:
			imgName = "pixel_tipsmusicplayer";
			break;
		default:
			imgName = "pixel_tipshirestaff";
			break;
		}
		return imgName;
	}
	
	//get information about the facilities
	public static Object getPropertyOfFacilityOfID(int ID, int stage, String key)
	{
		Object returnedObj = null;
		
		DCProfile currentProfile = DCProfileManager.sharedManager().getCurrentProfile();
		if (currentProfile == null) {
			return returnedObj;
		}
		NSMutableDictionary currentprofiledict = currentProfile.dict();
		
		NSMutableDictionary stagedict = (NSMutableDictionary)currentprofiledict.objectForKey("stage");
		
		if( stagedict == null || stagedict.count() == 0 )
		{
			return returnedObj;
		}
		else
		{
			NSMutableDictionary stageDNADict = (NSMutableDictionary)stagedict.objectForKey(String.format("%d", stage));
			NSMutableDictionary changesdict = null;
			if( stageDNADict == null || stageDNADict.count() == 0 )
			{
				return returnedObj;
			}
			else
			{
				changesdict = (NSMutableDictionary)stageDNADict.objectForKey("changes");
				if( changesdict == null || changesdict.count() == 0 )
				{
					return returnedObj;
				}
				else
				{
					NSMutableArray facilityarray = (NSMutableArray)changesdict.objectForKey("addFacilities");
					if( facilityarray == null || facilityarray.count() == 0 )
					{
						return returnedObj;
					}
					else
					{
						for( int i = 0; i < facilityarray.count(); i += 1 )
						{
							NSMutableDictionary facilitydict = (NSMutableDictionary)facilityarray.objectAtIndex(i);
							int targetID = ((NSNumber)facilitydict.objectForKey("ID")).intValue();
							
							if( targetID == ID )
							{
								returnedObj = facilitydict.objectForKey(key);
								
								if( returnedObj == null )
								{
									returnedObj = null;
								}
								return returnedObj;
							}							
						}
						return returnedObj;
					}
				}
			}
		}
    }	
}
