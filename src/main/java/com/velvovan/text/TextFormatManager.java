package com.velvovan.text;

import com.velvovan.iPhoneToAndroid.AutoClass;

import org.cocos2d.types.ccColor3B;

import java.util.HashMap;

/**
 * The label styles by name. The shared manager is built through AutoClass, so the game's
 * FruitTextFormatManager is the one used; initDefaultTextFormat fills the table once.
 */
public class TextFormatManager {
	protected static TextFormatManager sharedManager;

	protected HashMap<String, TextFormat> _textFormatHashMap = new HashMap<String, TextFormat>();

	public static TextFormatManager sharedManager() {
		if (sharedManager == null) {
			sharedManager = (TextFormatManager) AutoClass.newInstance("com.velvovan.text.TextFormatManager");
			sharedManager.initDefaultTextFormat();
		}
		return sharedManager;
	}

	public static void releaseManager() {
		sharedManager = null;
	}

	/** null for an unknown name. */
	public TextFormat getTextFormat(String name) {
		return _textFormatHashMap.get(name);
	}

	public void initDefaultTextFormat() {
		addTextFormat("LOADING_TEXT", 20, ccColor3B.ccWHITE);
		addTextFormat("BUTTON_LABEL", 24, ccColor3B.ccWHITE);
		addTextFormat("NORMAL_TEXT", 18, ccColor3B.ccWHITE);
		addTextFormat("SMALL_TEXT", 12, ccColor3B.ccWHITE);
		addTextFormat("DAILY_REWARDS_BTN_LBL", 16, ccColor3B.ccWHITE);
	}

	protected void addTextFormat(String name, float fontSize, ccColor3B color) {
		TextFormat textFormat = new TextFormat();
		textFormat.fontSize = fontSize;
		textFormat.color = color;
		_textFormatHashMap.put(name, textFormat);
	}
}
