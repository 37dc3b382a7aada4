/*
 * Static settings for this game. init stores the context and sets prefixes, point names and
 * gameplay flags on GameSetting, while the constants give z-orders, node tags, the profile-name
 * limit and working hours. The tune methods convert layout positions into device pixels, flipping
 * y against a 480-unit-tall layout.
 */
package com.dalmevia.pixelmall;

import android.content.Context;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.gamesystem.GameUnit;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class FruitGameSetting extends GameSetting
{
	static public void init(Context ctx)
	{
		CLASS_PREFIX = "com.dalmevia.pixelmall.Fruit";
		LAYOUT_PREFIX = "fruit";
		GameSetting.GAMEPOINT_SINGULARNAME = "Shop Point";
		GameSetting.GAMEPOINT_PLURALNAME = "Shop Points";		
		setContext(ctx);
		
		HORIZONTALLY_ORIENTED = false;
		GAMEPLAY_HAS_GRAVITY = true;
		USING_FACEBOOK_PLUGIN = false;
	}
	
	/**
	 * Referenced through FruitGameSetting, these hide the same-named GameSetting fields, while
	 * init writes the GameSetting ones.
	 */
	static public final String GAMEPOINT_PLURALNAME = "Shop Points";
	static public final String GAMEPOINT_SINGULARNAME = "Shop Point";
	/**
	 * The maximum no. of chars of profile name.
	 */
	static public final int PROFILE_NAME_LENGTH = 15;
	
	/**
	 * Each CCZ_ value equals the CCTAG_ value with the same suffix, so one number serves as both
	 * the z-order and the tag.
	 */
	public static final int CCZ_BGNIGHT = 100;
	public static final int CCZ_VIP = 999997;
	public static final int CCZ_LVLABEL = 4999;
	public static final int CCZ_VIPCARD = 999998;
	public static final int CCZ_SALESDBANNER = 599998;
	public static final int CCZ_VIPBANNER = 599997;
	public static final int CCZ_CONFETTI = 599999;
	
	public static final int CCTAG_SALESDBANNER = 599998;
	public static final int CCTAG_VIP = 999997;
	public static final int CCTAG_BGNIGHT = 100;
	public static final int CCTAG_LVLABEL = 4999;
	public static final int CCTAG_VIPCARD = 999998;
	public static final int CCTAG_VIPBANNER = 599997;
	public static final int CCTAG_CONFETTI = 599999;
	
	/**
	 * Evaluated once, when this class is initialised, by calling FruitPrettyManager.
	 */
	public static final int WORKINGHOUR_START = FruitPrettyManager.getStartingWorkingHour();
	public static final int WORKINGHOUR_END = FruitPrettyManager.getEndingWorkingHour();

	public static float getBGMVolume()
	{
		return 1.8f;
	}
	
	static public CGPoint tunePIXPos(CGPoint prePos)
	{		
		// Scales by 10 before the XIB conversion, so (3, 4) becomes (30, 40).
		prePos = CGPoint.ccp(prePos.x *10, prePos.y *10);
		return tuneXIBPos(prePos);
	}
	
	static public CGPoint tuneXIBPos(CGPoint prePos)
	{		
		CGSize stageSize = GameUnit.getDeviceScreenSize();
		float pixelScale = GameUnit.getImageScale().width;
		GameUnit.getDPIScale();
		
		float pixelX = prePos.x *pixelScale;
		// Example: with pixelScale 2 and a screen 1280 high, 1280 / 2 - 480 = 160, so a layout y
		// of 100 gives 1280 - 2 * (100 + 160) = 760.
		float pixelY = stageSize.height - pixelScale *( prePos.y + (stageSize.height/pixelScale - 480));
		return CGPoint.ccp( pixelX, pixelY);
	}
	
	static public CGPoint tuneCharacterPos(CGPoint prePos)
	{
		// Converts pixels to units first, then applies the tenfold scale and the XIB conversion.
		prePos = GameUnit.unitFromPixel(prePos);
		return tunePIXPos(prePos);
	}
}
