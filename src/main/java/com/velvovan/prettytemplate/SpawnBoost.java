/*
 * Speeds up customer arrival while the item runs. startEffect divides every stage generator's
 * spawn interval and minimum interval by mFactor and records that generator. endEffect multiplies
 * only the recorded generators back.
 */
package com.velvovan.prettytemplate;

import java.util.Vector;

/** While active, customers come factor times as often. */
public class SpawnBoost extends PrettyConsumableItem {

	protected Vector<PrettyFacilityUserGenerator> mBoostedGenerators = new Vector<PrettyFacilityUserGenerator>();

	public SpawnBoost(PrettyStage pStage, SpawnBoostBtn pButton) {
		super(pStage, pButton);
	}

	@Override
	public void startEffect(float stageTime) {
		super.startEffect(stageTime);
		for (PrettyFacilityUserGenerator generator : mStage.mFacilityUserGeneratorArray) {
			generator.setSpawnInterval(generator.getSpawnInterval() / mFactor);
			generator.setMinSpawnInterval(generator.getMinSpawnInterval() / mFactor);
			mBoostedGenerators.add(generator);
		}
	}

	@Override
	public void endEffect() {
		super.endEffect();
		for (PrettyFacilityUserGenerator generator : mBoostedGenerators) {
			generator.setSpawnInterval(generator.getSpawnInterval() * mFactor);
			generator.setMinSpawnInterval(generator.getMinSpawnInterval() * mFactor);
		}
		// Emptying the list keeps a later endEffect from scaling the same generators a second
		// time.
		mBoostedGenerators.clear();
	}
}
