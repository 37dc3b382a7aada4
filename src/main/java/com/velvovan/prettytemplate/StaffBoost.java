/*
 * Boosts staff while the item runs. startEffect multiplies each stage staff member's walk speed by
 * mFactor, divides their service speed by it and records them. endEffect reverses only those
 * recorded, then clears the list.
 */
package com.velvovan.prettytemplate;

import java.util.Vector;

/** While active, every staff member walks factor times faster and serves factor times faster. */
public class StaffBoost extends PrettyConsumableItem {

	protected Vector<PrettyStaff> mBoostedStaff = new Vector<PrettyStaff>();

	public StaffBoost(PrettyStage pStage, PrettyConsumableItemButton pButton) {
		super(pStage, pButton);
	}

	@Override
	public void startEffect(float stageTime) {
		super.startEffect(stageTime);
		for (PrettyStaff staff : mStage.mStaffArray) {
			staff.setWalkPPS(staff.getWalkPPS() * mFactor);
			// Divided, where walk speed is multiplied; endEffect mirrors each of the two
			// operations in reverse.
			staff.setServiceSpeed(staff.getServiceSpeed() / mFactor);
			mBoostedStaff.add(staff);
		}
	}

	@Override
	public void endEffect() {
		super.endEffect();
		for (PrettyStaff staff : mBoostedStaff) {
			staff.setWalkPPS(staff.getWalkPPS() / mFactor);
			staff.setServiceSpeed(staff.getServiceSpeed() * mFactor);
		}
		mBoostedStaff.clear();
	}
}
