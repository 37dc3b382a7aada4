/*
 * A consumable-item button whose one behaviour of its own is building a SpawnBoost bound to its
 * stage and to itself.
 */
package com.velvovan.prettytemplate;

import com.velvovan.dcgraphicengine.DCSprite;

import org.cocos2d.opengl.CCBitmapFontAtlas;

public class SpawnBoostBtn extends PrettyConsumableItemButton {

	public SpawnBoostBtn(DCSprite btn, CCBitmapFontAtlas countLabel, PrettyStage pStage, String pNameInDict) {
		super(btn, countLabel, pStage, pNameInDict);
	}

	@Override
	public PrettyConsumableItem createItemInstance() {
		return new SpawnBoost(mStage, this);
	}
}
