/*
 * Drives the loading screen. inflateView resets progress, releases the texture manager, queues one
 * texture, and starts a worker thread that loads five plist dictionaries in turn. After each
 * plist, a runnable posted to the handler raises plistLoadingPercent by 0.2 and redraws. After the
 * last plist, sound preloading is posted to the same handler; it loads 23 effects, updates the bar
 * after each, then calls startPreload. updateBar and updateLabel weight the stages as 40% plists,
 * 30% caller-supplied and 30% sounds.
 */
package com.dalmevia.pixelmall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.velvovan.dcgraphicengine.DCTextureManager;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Loading.LoadingViewController;
import com.velvovan.iPhoneToAndroid.NSNotification;
import com.velvovan.prettytemplate.PrettyManager;
import com.velvovan.sound.SoundEngine;

import java.util.Vector;

public class FruitLoadingViewController extends LoadingViewController
{

	public FruitLoadingViewController(Context c)
	{
		super(c);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void inflateView()
	{
		super.inflateView();
		plistLoadingPercent = 0;
		DCTextureManager.releaseManager();
		DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "vfx006.png"));
		
		// The handler must exist before perloadPlist starts its thread, because that thread posts
		// to it; new Handler() binds to the looper of the thread running inflateView.
		mUIThreadHandler = new Handler();
		perloadPlist();
	}

	/**
	 * Both fractions run from 0 to 1 and are only written on the handler's thread.
	 */
	private float plistLoadingPercent, soundLoadingPercent;
	
	protected Handler mUIThreadHandler;
	private void perloadSound()
	{
		mUIThreadHandler.post(new  Runnable()
		{
				
			@Override
			public void run() {
				
				Vector<String> SoundList = new Vector<String>();
				SoundList.add("report.ogg");
				SoundList.add("dayEnd.ogg");
				SoundList.add("levelUp.ogg");
				SoundList.add("vip.ogg");
				
				SoundList.add("alert.ogg");
				SoundList.add("alignment.ogg");
				SoundList.add("angry.ogg");
				SoundList.add("bubble.ogg");
				SoundList.add("cashier.ogg");
				SoundList.add("inStore.ogg");
				SoundList.add("click.ogg");
				SoundList.add("confirm.ogg");
				SoundList.add("dragCancel.ogg");
				SoundList.add("dragSnap.ogg");
				SoundList.add("dragStart.ogg");
				SoundList.add("dragSuccess.ogg");
				SoundList.add("elevator.ogg");
				SoundList.add("getAward.ogg");
				SoundList.add("purchase.ogg");
				SoundList.add("clickEffect.ogg");
				SoundList.add("moneyUp.ogg");
				SoundList.add("text_type.ogg");
				SoundList.add("upgrade.ogg");
	    		
	    		for(int i = 0 ; i< SoundList.size(); i++)
	    		{
	    			SoundEngine.sharedManager().preloadSoundEffect(SoundList.elementAt(i));
	    			// Example: after the 5th of 23 files the fraction is 5/23, about 0.217, which
	    			// adds about 0.065 to the bar.
	    			soundLoadingPercent = (i+1.0f)/SoundList.size(); 
	    			// Passing 0 leaves out the caller-supplied share, so the bar reflects only
	    			// plist and sound progress.
	    			updateBar(0);
	    			updateLabel(0);
	    		}
	    		// Runs only after every sound in the list has been preloaded.
	    		startPreload();
			}
				
		});
    }
	
	private void perloadPlist()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// This is a blocking load on the worker thread; progress changes are posted to the
				// handler rather than made here.
				PrettyManager.sharedManager().getDNADict("StaffDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						plistLoadingPercent = 0.2f;
		    			updateBar(0);
		    			updateLabel(0);
					}

				});
				
				PrettyManager.sharedManager().getDNADict("FacilityDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						plistLoadingPercent = 0.4f;
		    			updateBar(0);
		    			updateLabel(0);						
					}
				});
				
				PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						plistLoadingPercent = 0.6f;
		    			updateBar(0);
		    			updateLabel(0);						
					}
				});
				
				PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						plistLoadingPercent = 0.8f;
		    			updateBar(0);
		    			updateLabel(0);						
					}
				});
				
				PrettyManager.sharedManager().getDNADict("StageDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						plistLoadingPercent = 1.0f;
		    			updateBar(0);
		    			updateLabel(0);						
					}
				});
				// Runs on the worker thread but only posts to the handler, so sound loading starts
				// after the plist progress updates already queued there.
				perloadSound();
			}
		}).start();
	}
	
	@Override
	public void updateBar(float percent)
	{
		// Example: with plists and sounds both at 1.0 and percent at 0, the value is 0.4 + 0.3 =
		// 0.7; the remaining 0.3 can only come from percent.
		super.updateBar(plistLoadingPercent * 0.4f + percent * 0.3f + soundLoadingPercent * 0.3f);
	}
	
	@Override
	public void updateLabel(float percent)
	{
		super.updateLabel(plistLoadingPercent * 0.4f + percent * 0.3f + soundLoadingPercent * 0.3f);
	}
	
	@Override
	public void texturePreloadProgress(NSNotification notification)
	{
		super.texturePreloadProgress(notification);
	}
	
	@Override
	public void texturePreloadDidFinish()
	{
		super.texturePreloadDidFinish();
	}
}
