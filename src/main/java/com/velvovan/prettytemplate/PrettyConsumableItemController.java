package com.velvovan.prettytemplate;

import com.velvovan.dcgt.GameSetting;

import java.util.Vector;

/**
 * Runs the effects of the consumable items used in the stage: an item used is put on the time
 * line as EFFECT_ACTIVE and ended once its time is over (or when the day ends).
 */
public class PrettyConsumableItemController {

	private static PrettyConsumableItemController sharedInstance;

	protected Vector<OperationItem> mItemTimeLine = new Vector<OperationItem>();
	protected PrettyStage mStage;

	public static PrettyConsumableItemController sharedManager() {
		if (sharedInstance == null) {
			try {
				sharedInstance = (PrettyConsumableItemController) GameSetting.getClassByName("PrettyConsumableItemController",
						"com.velvovan.prettytemplate.PrettyConsumableItemController").newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				sharedInstance = new PrettyConsumableItemController();
			}
		}
		return sharedInstance;
	}

	public static void releaseManager() {
		if (sharedInstance != null) {
			sharedInstance.cleanUp();
			sharedInstance = null;
		}
	}

	/** Plays the item's animation and starts its effect at the current stage time. */
	public void startItem(PrettyConsumableItem item, PrettyStage stage) {
		mStage = stage;
		stage.isUsingConsumableItem = true;
		item.startAnimation();
		item.startEffect(stage.stageTime);
		mItemTimeLine.add(new OperationItem(EFFECT_TYPE.EFFECT_ACTIVE, item));
	}

	/** Ends the effects whose time is over; stageTime is the stage's clock. */
	public void update(float stageTime) {
		for (OperationItem operationItem : new Vector<OperationItem>(mItemTimeLine)) {
			if (operationItem.getOperation() == EFFECT_TYPE.EFFECT_ACTIVE && stageTime >= operationItem.getItem().getEndTime()) {
				endOperation(operationItem);
			}
		}
	}

	protected void endOperation(OperationItem operationItem) {
		operationItem.setOperation(EFFECT_TYPE.EFFECT_INACTIVE);
		operationItem.getItem().endEffect();
		mItemTimeLine.remove(operationItem);
	}

	public void stopAndRemoveAllEvent() {
		for (OperationItem operationItem : new Vector<OperationItem>(mItemTimeLine)) {
			if (operationItem.getItem().isPlayingAnimation) operationItem.getItem().endAnimation();
			endOperation(operationItem);
		}
		mItemTimeLine.clear();
		// one more pass so the buttons drop the ended items
		if (mStage != null) update(mStage.stageTime);
	}

	public void cleanUp() {
		mItemTimeLine.clear();
		mStage = null;
	}
}
