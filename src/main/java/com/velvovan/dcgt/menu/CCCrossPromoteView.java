/*
 * Shows a cross-promotion panel with a background, a close button and a download button, and
 * builds each one only when its image path is non-null. The constructor first lets
 * onConfigureImagePaths set the paths, then setupElements creates the sprites from them. A touch
 * on the close button slides the panel out to the left. A touch on the download button logs an
 * event and opens mDownloadLink in a view intent.
 */
package com.velvovan.dcgt.menu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.velvovan.dcgraphicengine.DCSprite;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.button.CCButton;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.dcgt.stage.CCStageView;
import com.velvovan.iPhoneToAndroid.NSObject;

import java.util.HashMap;
import java.util.Map;

public class CCCrossPromoteView extends CCStageView {
	protected String mCrossPromoteDownloadBtnPath;
	protected String mCrossPrmoteCloseBtnPath;
	protected String mCrossPromoteBgPath;
	/**
	 * Address opened by the download button; when it is null the download button does nothing.
	 */
	protected String mDownloadLink;
	
	protected DCSprite mCrossPromoteBg;
	protected CCButton mCrossPromoteDownloadBtn;
	protected CCButton mCrossPromoteCloseBtn;
	
	public CCCrossPromoteView()
	{
		// setupElements reads the paths, so they have to be set before it runs, and this call has
		// to come first.
		onConfigureImagePaths();
		
		setupElements();
		setupPositions();
	}
	
	public void setupElements()
	{
		if( mCrossPromoteBgPath != null )
		{
			mCrossPromoteBg = new DCSprite(mCrossPromoteBgPath);
			mCrossPromoteBg.setAnchorPoint(0.5f, 0.5f);
			mCrossPromoteBg.setPosition(GameUnit.getDeviceScreenSize().width/2, GameUnit.getDeviceScreenSize().height/2);
			GameUnit.scale(mCrossPromoteBg, GameUnit.ScaleType.FIT_FULL_SCREEN_WIDTH);
			// Z orders 1, 2 and 3 keep the background under the close button and the close button
			// under the download button.
			addChild(mCrossPromoteBg, 1);
		}
		
		if( mCrossPrmoteCloseBtnPath != null )
		{
			mCrossPromoteCloseBtn = new CCButton(mCrossPrmoteCloseBtnPath); 
			// The button is anchored at its right edge and placed at the screen's right edge, so
			// it sits flush right at mid height.
			mCrossPromoteCloseBtn.setAnchorPoint(1.0f, 0.5f);
			mCrossPromoteCloseBtn.setPosition(GameUnit.getDeviceScreenSize().width, GameUnit.getDeviceScreenSize().height/2);
			addChild(mCrossPromoteCloseBtn, 2);
			
		}
		
		if( mCrossPromoteDownloadBtnPath != null )
		{
			mCrossPromoteDownloadBtn = new CCButton(mCrossPromoteDownloadBtnPath);
			mCrossPromoteDownloadBtn.setAnchorPoint(0.5f, 0.5f);
			mCrossPromoteDownloadBtn.setPosition(posFromXIB(240, 290));
			addChild(mCrossPromoteDownloadBtn, 3);
		}
	}
	
	@Override
	public void setupPositions()
	{
		
	}
	
	/**
	 * The base paths are empty strings rather than null, so all three elements are still created;
	 * an override that leaves a path null skips that element.
	 */
	protected void onConfigureImagePaths()
	{
		mCrossPromoteDownloadBtnPath = "";
		mCrossPrmoteCloseBtnPath = "";
		mCrossPromoteBgPath = "";
		mDownloadLink = "";
	}
	
	private void openDownloadPage()
	{
		if (mDownloadLink != null) {
		
			Map<String, String> para = new HashMap<String, String>();
			para.put("download_on_click", "download_on_click");
			// The click is reported before the page is opened, so it is logged even if no activity
			// can handle the link; then nothing opens.
			MunerisWrapper.reportAppEvent("CrossPromoteLog", para);
		
			Intent downloadIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mDownloadLink));
			// If no installed app can open the link, the exception is caught and ignored.
			try {
				NSObject.sharedActivity.startActivity(downloadIntent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		boolean isProccessed = true;
		
		// Close is tested before download, so the panel closes where the two overlap. A hidden
		// button does not take the touch, and a touch on neither button goes to the base class.
		if (    mCrossPromoteCloseBtn != null && 
				mCrossPromoteCloseBtn.containsTouch(event) &&
				mCrossPromoteCloseBtn.getVisible()) {
			
			hideView();
		}
		else if(mCrossPromoteDownloadBtn != null &&
				mCrossPromoteDownloadBtn.containsTouch(event) &&
				mCrossPromoteDownloadBtn.getVisible()) {
			
			openDownloadPage();
		}
		else
		{
			isProccessed = super.ccTouchesBegan(event);
		}
		
		return isProccessed;
	}
	

	@Override
	public void showView() {
		if(this != null)
		{		
			// Running actions are stopped first so an unfinished slide does not keep running
			// alongside the new one.
			stopAllActions();
			CCSlideAppear("left");
		}
	}

	@Override
	public void hideView() {
		if(this != null)
		{
			this.stopAllActions();
			CCSlideDisappear("left");
		}
	}

}
