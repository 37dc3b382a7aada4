/*
 * Decides when a customer may be spawned and which customer DNA id it gets. initWithDict loads the
 * settings and resets the spawn clock. Callers ask canGenerateFacilityUser with the stage time and
 * the current user count, then call generateFacilityUser or generateVIPFacilityUser, which pick an
 * id by weight. The clock mSpawnTimer links the steps: the check measures from it and a successful
 * pick moves it to the current stage time.
 */
package com.velvovan.prettytemplate;

import com.velvovan.iPhoneToAndroid.NSArray;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;

import java.util.Random;

import org.cocos2d.types.CGPoint;

/**
 * Spawns customers for the stage from one facilityUserGenerator entry of StageDNA.plist:
 * spawnInterval, minSpawnInterval, affectByScore, maxFacilityUserCount, enterX/enterY (units),
 * enterFacilityID, enterFacilityDNAID (0 = walk in), ignoreDayEnd and facilityUsers, an array
 * of {dnaID, weight} picked at random by weight.
 */
public class PrettyFacilityUserGenerator {

	protected float mSpawnInterval;
	protected float mMinSpawnInterval;
	protected float mAffectByScore;
	/**
	 * A count of 0 or below means there is no limit on users.
	 */
	protected int mMaxFacilityUserCount;
	/**
	 * Stage time of the last successful spawn; it is 0 after initWithDict.
	 */
	protected float mSpawnTimer;
	protected int mEnterFacilityID;
	protected int mEnterFacilityDNAID;
	protected CGPoint mEnterCoordinate = CGPoint.zero();
	protected boolean mIgnoreDayEnd;
	protected boolean mIsFull;
	/**
	 * Entries of {dnaID, weight}; when the key is missing this is null and every pick returns -1.
	 */
	protected NSArray mFacilityUsers;
	protected Random mRandom = new Random();

	public void initWithDict(NSDictionary generatorDict) {
		mSpawnInterval = floatFromDict(generatorDict, "spawnInterval", 0);
		mMinSpawnInterval = floatFromDict(generatorDict, "minSpawnInterval", 0);
		mAffectByScore = floatFromDict(generatorDict, "affectByScore", 1);
		// Whole-number settings are read as floats and truncated, so 3.9 becomes 3.
		mMaxFacilityUserCount = (int) floatFromDict(generatorDict, "maxFacilityUserCount", 0);
		mEnterCoordinate = CGPoint.make(floatFromDict(generatorDict, "enterX", 0), floatFromDict(generatorDict, "enterY", 0));
		mEnterFacilityID = (int) floatFromDict(generatorDict, "enterFacilityID", 0);
		mEnterFacilityDNAID = (int) floatFromDict(generatorDict, "enterFacilityDNAID", 0);
		mIgnoreDayEnd = ((NSNumber) generatorDict.objectForKey("ignoreDayEnd", NSNumber.numberWithBoolean(false))).boolValue();
		mFacilityUsers = (NSArray) generatorDict.objectForKey("facilityUsers");
		// With the clock at 0, the first spawn needs the stage time to pass the interval.
		mSpawnTimer = 0;
	}

	private static float floatFromDict(NSDictionary dict, String key, float defaultValue) {
		return ((NSNumber) dict.objectForKey(key, NSNumber.numberWithFloat(defaultValue))).floatValue();
	}

	public float getSpawnInterval() { return mSpawnInterval; }
	public void setSpawnInterval(float interval) { mSpawnInterval = interval; }
	public float getMinSpawnInterval() { return mMinSpawnInterval; }
	public void setMinSpawnInterval(float interval) { mMinSpawnInterval = interval; }
	public float getAffectByScore() { return mAffectByScore; }
	public void setAffectByScore(float affectByScore) { mAffectByScore = affectByScore; }
	public int getMaxFacilityUserCount() { return mMaxFacilityUserCount; }
	public void setMaxFacilityUserCount(int count) { mMaxFacilityUserCount = count; }
	public float getSpawnTimer() { return mSpawnTimer; }
	public int getEnterFacilityID() { return mEnterFacilityID; }
	public int getEnterFacilityDNAID() { return mEnterFacilityDNAID; }
	public CGPoint getEnterCoordinate() { return mEnterCoordinate; }
	public boolean getIgnoreDayEnd() { return mIgnoreDayEnd; }
	/** The stage sets it while the entrance is blocked. */
	public void setIsFull(boolean isFull) { mIsFull = isFull; }

	public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount) {
		// Uses the flag last given to setIsFull.
		return canGenerateFacilityUser(stageTime, currentScore, currentUserCount, mIsFull);
	}

	public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount, boolean isFull) {
		// The gap since the last spawn must exceed the larger of the two intervals: spawnInterval
		// 4, minSpawnInterval 2 and a last spawn at 10 allow a spawn at 14.01 but not at 14.
		return !isFull && (mMaxFacilityUserCount <= 0 || currentUserCount < mMaxFacilityUserCount)
				&& stageTime - mSpawnTimer > Math.max(mMinSpawnInterval, mSpawnInterval);
	}

	/** A customer DNA id picked by weight; the spawn time is taken as now. */
	public int generateFacilityUser(float stageTime) {
		int dnaID = pickFacilityUser(false);
		// A failed pick leaves the clock alone, so a spawn can be tried again at once.
		if (dnaID >= 0) mSpawnTimer = stageTime;
		return dnaID;
	}

	/** The same among the VIP customers only; -1 when the generator has none. */
	public int generateVIPFacilityUser(float stageTime) {
		int dnaID = pickFacilityUser(true);
		if (dnaID >= 0) mSpawnTimer = stageTime;
		return dnaID;
	}

	protected int pickFacilityUser(boolean vipOnly) {
		// Two passes: the first sums the candidates' weights, the second walks the same candidates
		// subtracting their weights from a random roll and stops at the first that takes the roll
		// below zero.
		if (mFacilityUsers == null) return -1;
		float totalWeight = 0;
		for (int i = 0; i < mFacilityUsers.count(); i++) {
			if (isCandidate((NSDictionary) mFacilityUsers.objectAtIndex(i), vipOnly)) totalWeight += weightOf((NSDictionary) mFacilityUsers.objectAtIndex(i));
		}
		if (totalWeight <= 0) return -1;

		// nextFloat lies in [0,1), so the roll stays below totalWeight: with weights A=1 and B=3
		// the total is 4, a roll of 0.5 picks A (0.5-1<0) and 2.5 picks B (2.5-1=1.5, 1.5-3<0).
		float roll = mRandom.nextFloat() * totalWeight;
		// If float rounding leaves the roll at or above zero after every candidate, the last
		// candidate is returned.
		int lastDnaID = -1;
		for (int i = 0; i < mFacilityUsers.count(); i++) {
			NSDictionary entry = (NSDictionary) mFacilityUsers.objectAtIndex(i);
			if (!isCandidate(entry, vipOnly)) continue;
			lastDnaID = ((NSNumber) entry.objectForKey("dnaID")).intValue();
			roll -= weightOf(entry);
			if (roll < 0) break;
		}
		return lastDnaID;
	}

	private static float weightOf(NSDictionary entry) {
		// Entries without a weight count as 1.
		return floatFromDict(entry, "weight", 1);
	}

	private static boolean isCandidate(NSDictionary entry, boolean vipOnly) {
		// Outside VIP mode every entry qualifies; in VIP mode the flag comes from the user's DNA,
		// and a missing flag counts as not VIP.
		if (!vipOnly) return true;
		NSNumber isVIP = (NSNumber) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(
				String.format("DNADict/%d/isVIP", ((NSNumber) entry.objectForKey("dnaID")).intValue()));
		return isVIP != null && isVIP.boolValue();
	}
}
