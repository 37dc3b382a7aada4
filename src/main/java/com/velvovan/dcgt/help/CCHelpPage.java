/*
 * Shows a series of full-screen help pictures with captions from the dialogue data and lets the
 * player page through them. The constructor reads the HelpPage dictionary once and takes its entry
 * count as the page count. It then builds the buttons, the sprite and the labels before updatePage
 * fills them, so subclasses must set the three button paths and descFont in onConfigureImagePaths,
 * which runs first. curPage is the only paging state: leftOnClick and rightOnClick move it by one
 * within 1..pageCount and redraw through updatePage, and taps reach them only through
 * ccTouchesBegan.
 */
package com.velvovan.dcgt.help;

import android.view.MotionEvent;

import com.velvovan.cocos2DiPhoneToAndroid.CCLabel_iPhone;
import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.text.TextFormat;

/**
 * Help pages: the picture help_step<n>.png over the whole screen with up to two texts from
 * DialogueDNA.plist DNADict/HelpPage/<n>/{1,2}/{desc,x,y}, left and right buttons to turn pages
 * and a close button.
 */
public class CCHelpPage extends CCStageView {
	protected String leftButtonPath, rightButtonPath, closeButtonPath;
	protected TextFormat descFont;
	protected CCButton leftButton, rightButton, closeButton;

	protected DCSprite mPage;
	protected CCLabel_iPhone[] mDesc = new CCLabel_iPhone[2];
	protected NSDictionary mPagesDict;
	/**
	 * 1-based, matching both the number in the help_step<n>.png file name and the page key in the
	 * dictionary.
	 */
	protected int curPage = 1;
	protected int pageCount;

	public CCHelpPage() {
		mPagesDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("DialogueDNA.plist").getData("DNADict/HelpPage");
		// Each top-level entry counts as one page, so pages are expected under keys 1..count; with
		// 3 entries the arrows allow pages 1 to 3.
		pageCount = mPagesDict.count();

		// Must run before setupButtons and setupPage, which read the paths and the font it sets.
		onConfigureImagePaths();
		setupButtons();
		setupPage();
		setupPositions();
		updatePage();
	}

	protected void onConfigureImagePaths() {
	}

	protected CCButton addButton(String path) {
		CCButton button = new CCButton(path);
		button.setAnchorPoint(0.5f, 0.5f);
		addChild(button, 3);
		return button;
	}

	protected void setupButtons() {
		leftButton = addButton(leftButtonPath);
		rightButton = addButton(rightButtonPath);
		closeButton = addButton(closeButtonPath);
	}

	protected void setupPage() {
		mPage = new DCSprite(String.format("help_step%d.png", curPage));
		mPage.setAnchorPoint(0.5f, 0.5f);
		mPage.setPosition(screenCenter());
		addChild(mPage, 1);
		for (int i = 0; i < mDesc.length; i++) {
			// Both labels start empty; updatePage sets their text and hides any label the current
			// page does not define.
			mDesc[i] = CCLabel_iPhone.makeLabel("", descFont, false);
			mDesc[i].setAnchorPoint(0.5f, 1.0f);
			addChild(mDesc[i], 2);
		}
	}

	/**
	 * Shows page curPage; the arrows hide at the first and the last page.
	 */
	protected void updatePage() {
		mPage.setTextureWithFilename(String.format("help_step%d.png", curPage));
		willScaleToScreenSize(mPage, true);
		// A page missing from the dictionary gives null; then both captions are hidden while the
		// picture still loads.
		NSDictionary pageDict = (NSDictionary)mPagesDict.getData(Integer.toString(curPage));
		for (int i = 0; i < mDesc.length; i++) {
			String key = Integer.toString(i + 1);
			boolean shown = pageDict != null && pageDict.getData(key + "/desc") != null;
			mDesc[i].setVisible(shown);
			if (shown) {
				mDesc[i].setString((String)pageDict.getData(key + "/desc"));
				// Only y comes from the data, while x is always the middle of the screen; with the
				// top-centre anchor the text hangs below that point.
				mDesc[i].setPosition(posFromXIB(screenSize().width / 2, pageDict.getNSNumber(key + "/y").floatValue()));
			}
		}
		leftButton.setVisible(curPage > 1);
		rightButton.setVisible(curPage < pageCount);
	}

	protected void leftOnClick() {
		if (curPage > 1) {
			curPage--;
			updatePage();
		}
	}

	protected void rightOnClick() {
		if (curPage < pageCount) {
			curPage++;
			updatePage();
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches during the show or hide animation are swallowed without acting.
		if (isUnderAnimation)
			return true;
		// Close is tested first, so it wins where buttons overlap; returning true in every case
		// keeps touches from reaching the stage beneath.
		if (closeButton.containsTouch(event) && closeButton.getVisible())
			hideView();
		else if (leftButton.containsTouch(event) && leftButton.getVisible())
			leftOnClick();
		else if (rightButton.containsTouch(event) && rightButton.getVisible())
			rightOnClick();
		return true;
	}
}
