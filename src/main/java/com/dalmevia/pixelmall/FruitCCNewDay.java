/*
 * Configures the new-day banner: open.png centred on the stage, shown and hidden by slide
 * animations after any running actions are stopped.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.newday.CCNewDay;

public class FruitCCNewDay extends CCNewDay {

	@Override
	public void onConfigureImagePaths() {
		newDayPath = "open.png";
	}
	
	@Override
	public void setupPositions() {
		if (newDay != null) {
			newDay.setAnchorPoint(0.5f, 0.5f);
			newDay.setPosition(STAGESIZE.width / 2, STAGESIZE.height / 2);
		}
	}
	
	@Override
	public void showView() {
		if (this != null) {
			this.stopAllActions();			
			CCSlideAppear();
		}		
	}	

	@Override
	public void hideView() {
		if (this != null) {
			this.stopAllActions();
			CCSlideDisappear();
		}
	}
}
