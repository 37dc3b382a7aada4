/*
 * Builds the pause menu from the paths and fonts a subclass supplies, then lays it out. A touch
 * can pick Resume or Quit before the base view handles it.
 */
package com.velvovan.dcgt.stage;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.types.CGPoint;

/**
 * Pause menu shown over a running day: Resume closes it (the stage resumes as the view leaves),
 * Quit leaves the stage. A null title font leaves the title out.
 */
public class CCStagePauseView extends CCStageView {
	protected String mResumeButtonPath;
	protected String mQuitButtonPath;

	protected TextFormat mPauseMenuLabelFont;
	protected TextFormat mButtonLabelFont;

	protected CCButton mResumeButton;
	protected CCButton mQuitButton;
	protected CCLabel_iPhone mResumeLabel;
	protected CCLabel_iPhone mQuitLabel;
	protected CCLabel_iPhone mPauseMenuLabel;

	public CCStagePauseView() {
		// This must run first, because the background, both buttons and the title are all built
		// from the paths and fonts it sets.
		onConfigureImagePaths();

		mBGImage = new DCSprite(mBGImagePath);
		mBGImage.setAnchorPoint(0.5f, 0.5f);
		addChild(mBGImage, 1);

		setupButtons();

		if (mPauseMenuLabelFont != null) {
			mPauseMenuLabel = CCLabel_iPhone.makeLabel("Pause", mPauseMenuLabelFont);
			addChild(mPauseMenuLabel, 3);
		}
		// Layout runs last, once every node it positions exists.
		setupPositions();
	}

	/**
	 * Subclasses set mBGImagePath, mResumeButtonPath and mQuitButtonPath here.
	 */
	protected void onConfigureImagePaths() {
		mPauseMenuLabelFont = TextFormatManager.sharedManager().getTextFormat("NORMAL_TEXT");
		mButtonLabelFont = TextFormatManager.sharedManager().getTextFormat("BUTTON_LABEL");
	}

	protected void setupButtons() {
		mResumeButton = new CCButton(mResumeButtonPath);
		mResumeLabel = CCLabel_iPhone.makeLabel("Resume", mButtonLabelFont);
		// Half the button's content size puts the label at the button's centre. For example, a
		// 120x40 button gives (60, 20).
		mResumeButton.setLabel(mResumeLabel, CGPoint.make(mResumeButton.getContentSize().width/2, mResumeButton.getContentSize().height/2));
		addChild(mResumeButton, 2);

		mQuitButton = new CCButton(mQuitButtonPath);
		mQuitLabel = CCLabel_iPhone.makeLabel("Quit", mButtonLabelFont);
		mQuitButton.setLabel(mQuitLabel, CGPoint.make(mQuitButton.getContentSize().width/2, mQuitButton.getContentSize().height/2));
		addChild(mQuitButton, 2);
	}

	@Override
	public void setupPositions() {
		super.setupPositions();
		// The background is centred on the screen, while the other elements use posFromXIB
		// coordinates.
		mBGImage.setPosition(screenCenter());
		if (mPauseMenuLabel != null)
			mPauseMenuLabel.setPosition(posFromXIB(160, 100));
		mResumeButton.setPosition(posFromXIB(160, 200));
		mQuitButton.setPosition(posFromXIB(160, 280));
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Resume is tested before Quit, so at most one action runs per touch; either way the event
		// still reaches the base view.
		if (mResumeButton.getVisible() && mResumeButton.containsTouch(event)) {
			hideView();
		} else if (mQuitButton.getVisible() && mQuitButton.containsTouch(event)) {
			stage.quitGame();
		}
		return super.ccTouchesBegan(event);
	}
}
