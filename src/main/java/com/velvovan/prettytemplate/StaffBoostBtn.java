/*
 * A consumable-item button that, when asked for its item, hands back a new StaffBoost bound to its
 * stage and to itself.
 */
package com.velvovan.prettytemplate;

import com.velvovan.dcgraphicengine.DCSprite;

import org.cocos2d.opengl.CCBitmapFontAtlas;

public class StaffBoostBtn extends PrettyConsumableItemButton {

	public StaffBoostBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict) {
		super(btn, countLabel, pStage, pNameInDict);
	}

	@Override
	public PrettyConsumableItem createItemInstance() {
		return new StaffBoost(mStage, this);
	}
}
