package com.velvovan.dcgt.dailyRewards;

/**
 * Daily reward timer. The reward time comes from a server; without a server answer the time is
 * unknown (0) and no reward is due.
 */
public class DailyRewardsManager {
	private static DailyRewardsManager sharedManager;

	protected boolean haveInternetConnection = false;
	protected boolean isServerTimeReceived = false;
	protected long currentTime = 0;
	protected long lastRewardTime = 0;
	protected long dailyRewardsInterval = 24 * 60 * 60 * 1000L;

	public static DailyRewardsManager sharedManager() {
		if (sharedManager == null)
			sharedManager = new DailyRewardsManager();
		return sharedManager;
	}

	public void checkDailyRewards() {
	}

	public boolean getHaveInternetConnection() {
		return haveInternetConnection;
	}

	public boolean getIsServerTimeReceived() {
		return isServerTimeReceived;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public long getLastRewardTime() {
		return lastRewardTime;
	}

	public long getDailyRewardsInterval() {
		return dailyRewardsInterval;
	}
}
