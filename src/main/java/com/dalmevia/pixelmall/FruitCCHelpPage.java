/*
 * Customizes a help page: sets its arrow and close button images and description text format,
 * gives the close button a cancel click sound, places the buttons, and slides the view in and out
 * from the right.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.help.CCHelpPage;
import com.velvovan.text.TextFormatManager;

public class FruitCCHelpPage extends CCHelpPage {
	@Override
	protected void onConfigureImagePaths() {
		leftButtonPath = "pixel_helpleftbtn.png";
		rightButtonPath = "pixel_helprightbtn.png";
		closeButtonPath = "pixel_closebtn.png";
		descFont = TextFormatManager.sharedManager().getTextFormat("mHelpPageDesc");
	}
	@Override
	protected void setupButtons() {
		super.setupButtons();
		if (closeButton!=null) {
			closeButton.setClickSoundEffect("dragCancel.ogg");
		}
	}
	@Override
	public void setupPositions() {
		leftButton.setPosition(posFromXIB(30, 70));
		rightButton.setPosition(posFromXIB(290, 70));
		// Anchor (1,1) plus a position equal to the stage size pins the button's top-right corner
		// to the stage's top-right corner.
		closeButton.setAnchorPoint(1, 1);
		closeButton.setPosition(STAGESIZE.width, STAGESIZE.height);
	}
	@Override
	public void showView() {
		if (this != null) {
			stopAllActions();
			CCSlideAppear("right");
		}		
	}
	@Override
	public void hideView() {
		if (this != null) {
				stopAllActions();
				CCSlideDisappear("right");
		}		
	}
}
