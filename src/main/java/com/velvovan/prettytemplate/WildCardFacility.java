package com.velvovan.prettytemplate;

/**
 * While active, new customers hold a wild card: they may be taken into any facility marked
 * canWildCardEnter in place of the one they need next.
 */
public class WildCardFacility extends PrettyConsumableItem {

	public WildCardFacility(PrettyStage pStage, PrettyConsumableItemButton pButton) {
		super(pStage, pButton);
	}

	@Override
	public void startEffect(float stageTime) {
		super.startEffect(stageTime);
		mStage.isWildCardActive = true;
	}

	@Override
	public void endEffect() {
		super.endEffect();
		mStage.isWildCardActive = false;
	}
}
