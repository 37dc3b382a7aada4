/*
 * Restyles the pause overlay with a gray backdrop and one yellow image for both buttons. After the
 * base creates the buttons, it shrinks any localised label wider than its button, then centres the
 * backdrop and stacks resume above quit.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.CCStagePauseView;

public class FruitCCStagePauseView extends CCStagePauseView{
	protected void onConfigureImagePaths() {
		super.onConfigureImagePaths();
		mBGImagePath = "pixel_graybg.png";
		
		mResumeButtonPath = "pixel_squareyellowbtn.png";
		mQuitButtonPath = "pixel_squareyellowbtn.png";
		
		// Cleared after super so the base's font choice is replaced.
		mPauseMenuLabelFont = null;
	}
	
	@Override
	protected void setupButtons(){
		super.setupButtons();
		if(mQuitButton != null){
			mQuitButton.setClickSoundEffect("dragCancel.ogg");
			//shrink localized label to fit the button
			if(mQuitLabel!= null && mQuitLabel.getContentSize().width > mQuitButton.getContentSize().width){
					// The factor is button width over label width times 0.8; for example, a
					// 100-wide button and a 150-wide label give about 0.533. Narrower labels are
					// left alone.
					GameUnit.scaleBy(mQuitLabel,(mQuitButton.getContentSize().width/mQuitLabel.getContentSize().width)*0.8);
			}
		}
		if(mResumeButton != null){
			//shrink localized label to fit the button
			if(mResumeLabel!= null && mResumeLabel.getContentSize().width > mResumeButton.getContentSize().width){
					GameUnit.scaleBy(mResumeLabel,(mResumeButton.getContentSize().width/mResumeLabel.getContentSize().width)*0.8);
			}
		}
	}
	
	@Override
	public void setupPositions(){
		super.setupPositions();
		mBGImage.setPosition(screenCenter());
		// Only y goes through the layout conversion, with resume at 156 and quit at 296. Both x
		// values are the raw screen centre.
		mResumeButton.setPosition(screenCenter().x,posFromXIB(screenCenter().x,156).y);
		mQuitButton.setPosition(screenCenter().x,posFromXIB(screenCenter().x,296).y);
	}

}
