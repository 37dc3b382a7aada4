package com.velvovan.dcgt.newday;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.stage.CCStageView;

/**
 * Banner shown when a new shop day opens. It does not pause the stage.
 */
public class CCNewDay extends CCStageView {
	protected String newDayPath;
	protected DCSprite newDay;

	public CCNewDay() {
		willPauseStageOnEnter = false;
		onConfigureImagePaths();
		if (newDayPath != null) {
			newDay = new DCSprite(newDayPath);
			addChild(newDay, 1);
		}
		setupPositions();
	}

	protected void onConfigureImagePaths() {
	}
}
