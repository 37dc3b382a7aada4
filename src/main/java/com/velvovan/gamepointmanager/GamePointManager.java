/*
 * Keeps one shared instance that reads the balance through DataManager on every call, so nothing
 * is cached here. Adding and spending both go through setGamePoint, which stores the new value and
 * then posts the notification.
 */
package com.velvovan.gamepointmanager;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.storage.DataManager;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;

/**
 * The game-wide premium currency. The balance lives in DataManager under
 * GameSetting.GAME_USERINFO_GAMEPOINT_KEY, and every change posts GamePointDidChangeNotification.
 */
public class GamePointManager {
	public static final String GamePointDidChangeNotification = "GamePointDidChangeNotification";

	protected static GamePointManager sharedManager;

	protected String singularName = GameSetting.GAMEPOINT_SINGULARNAME;
	protected String pluralName = GameSetting.GAMEPOINT_PLURALNAME;

	/**
	 * The shared instance is created on the first call and kept from then on.
	 */
	public static GamePointManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new GamePointManager();
		return sharedManager;
	}

	public void setNames(String singular, String plural) {
		singularName = singular;
		pluralName = plural;
	}

	public String singularName() {
		return singularName;
	}

	public String pluralName() {
		return pluralName;
	}

	/**
	 * Only exactly 1 takes the singular name; 0, 2 and -1 all take the plural.
	 */
	public String nameByPoint(int point) {
		return point == 1 ? singularName : pluralName;
	}

	public int gamePoint() {
		// A balance that was never stored reads as 0.
		return DataManager.getIntForKey(GameSetting.GAME_USERINFO_GAMEPOINT_KEY, 0);
	}

	public void addGamePoint(int point) {
		// There is no bound check, so a negative point lowers the balance, and the sum is plain
		// int addition that wraps past Integer.MAX_VALUE.
		setGamePoint(gamePoint() + point);
	}

	/** Refused, returning false, when the balance is short. */
	public boolean spendGamePoint(int point) {
		// With a balance of 5, spending 5 succeeds and leaves 0, while spending 6 returns false
		// and posts nothing.
		if (point > gamePoint())
			return false;
		setGamePoint(gamePoint() - point);
		return true;
	}

	protected void setGamePoint(int point) {
		// The value is stored before the post, so observers that call gamePoint() see the new
		// balance.
		DataManager.setIntForKey(GameSetting.GAME_USERINFO_GAMEPOINT_KEY, point);
		NSNotificationCenter.defaultCenter().postNotification(GamePointDidChangeNotification, this, null);
	}
}
