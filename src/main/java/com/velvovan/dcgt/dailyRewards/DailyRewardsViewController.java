package com.velvovan.dcgt.dailyRewards;

import com.velvovan.dcgt.stage.CCStageView;

/**
 * Overlay of the daily reward, opened from the menu's rewards button.
 */
public class DailyRewardsViewController extends CCStageView {
	public DailyRewardsViewController() {
	}
}
