/*
 * Menu screen that inflates its layout, wires the start and profile buttons and keeps the profile
 * button's text matched to the current profile. It listens for CurrentProfileDidChangeNotification
 * and relabels the button each time that notification fires. The button handlers call
 * rootViewController to change program state or open other screens, and they do nothing while it
 * is null.
 */
package com.velvovan.dcgt.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.PROGRAM_STATE;
import com.velvovan.dcgt.standardviewcontroller.StandardViewController;
import com.velvovan.dcgt.storage.dcprofile.DCProfile;
import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.iPhoneToAndroid.NSNotificationCenter;
import com.velvovan.iPhoneToAndroid.NSObject;

import java.util.HashMap;
import java.util.Map;

public class MenuViewController extends StandardViewController{
	
	protected boolean 	mShowTitle = false;
	
	protected Button mStartGameButton;
	protected Button mCurProfile;


	
	public MenuViewController(Context context) {
		super(context);
	}

	
	public MenuViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MenuViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void inflateView() {
		super.inflateView();
		
		// add notification to reflect current profile name
		NSNotificationCenter.defaultCenter().addObserver(this, "CurrentProfileDidChangeNotification", "updateCurrentProfileLabel", null);
			
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(GameSetting.AutoLayout("menuviewcontroller"), this);
		
		
		//set start game button behavior
		mStartGameButton = (Button) findViewById(GameSetting.getIdentifier("ui_menu_start_btn", "id", NSObject.sharedActivity.getPackageName()));
		mStartGameButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				newGameOnClick();
			}

		});
		
		//set profile button
		
		mCurProfile = (Button) findViewById(GameSetting.getIdentifier("ui_menu_profile_btn", "id", NSObject.sharedActivity.getPackageName()));
		mCurProfile.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				profileOnClick();
			}});
		// Sets the first label now instead of waiting for a profile change.
		updateCurrentProfileLabel();
                
                // Muneris
                Map<String, String> para = new HashMap<String, String>();
                // Reports how many profiles exist each time the view is inflated.
                para.put("Number Of Profile", String.format("%d", DCProfileManager.sharedManager().getAllProfiles().size()));        
		MunerisWrapper.reportAppEvent("Profile", para);
	}
	
	public void updateCurrentProfileLabel()
	{
		DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
		if( curProfile != null )
		{			
			// Level is stored as text and defaults to "1"; a stored value that is not an integer
			// makes parseInt throw NumberFormatException. A profile named Hero at level 3 with
			// index 2 shows "Hero Lv3 (ID:2)".
			int playerLevel = Integer.parseInt((String)curProfile.dict().objectForKey("Level", "1"));
			if( mCurProfile != null)
				mCurProfile.setText(curProfile.name + " Lv" +  playerLevel + " (ID:" + curProfile.index + ")");	
		}
		else
		{
			if( mCurProfile != null)
				mCurProfile.setText("No profile");
		}
	}
	
	protected void profileOnClick() {
		if(rootViewController != null)
		{
			playClickSound();
			rootViewController.showProfile();
		}
	}
	
	protected void newGameOnClick() {
		if(rootViewController != null)
		{
			playClickSound();	
			// Starting a new game goes to the map state, while resumeOnClick goes to the loading
			// state.
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_MAP_STATE);
		}
	}
	
	protected void resumeOnClick() {
		if(rootViewController != null)
		{
			playClickSound();	
			rootViewController.setNextProgramState(PROGRAM_STATE.PROGRAM_LOADING_STATE);
		}
	}
		
	protected void achievementsOnClick() {
		if(rootViewController != null)
		{
			playClickSound();
			rootViewController.showAchievements();	
		}				
	}
	
	protected void moreAppsOnClick() {
		// Opens a fixed web address in whatever app handles view intents, without the
		// rootViewController check or the click sound that the other handlers use.
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		getContext().startActivity(i);
	}
}
