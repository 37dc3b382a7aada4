package com.velvovan.dcgt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the layout for at least SPLASH_DELAY ms, counting only time while the activity is active
 * and focused, then starts the root activity.
 */
public class PrettySplashScreen extends Activity {
	// SET YOUR ROOT ACTIVITY CLASS
	public Class getRootActiviClass() { return RootActivity.class; }
	/**
	 * Subclasses must override this; -1 is not a valid layout id for setContentView.
	 */
	public int getContentView() { return -1; };

	// Splash screen timer
	
	protected static final int SPLASH_DELAY = 5000; // in milliseconds
	protected boolean isLoaded = false;
	protected boolean isActive = true;
	protected boolean isOnFoucs = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		duringSplashScreen();
	}
	  
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		this.isOnFoucs = hasFocus;
		if (isOnFoucs){
			Log.d("Splash", "Activity came active");
		} else {
			Log.d("Splash", "Activity came inactive");
		}
	}

	@Override
	protected void onDestroy() {
		// A splash the player has left ends its wait.
		isActive = false;
		super.onDestroy();
	}

	public void duringSplashScreen() {
		// Must come before setContentView, or requestWindowFeature throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(getContentView()); 
		GameSetting.setContext(this);

		/**
		 * Thread will sleep for the Specified Time After that it will launch
		 * your default Main activty.
		 */
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Time passes in 100 ms steps and is only counted while focused, so the wait
					// is extended while the app is backgrounded. It ends early when the splash is
					// destroyed (isActive cleared) or on an interrupt.
					while (isActive && (waited < SPLASH_DELAY)) {
						sleep(100);
						if (isActive && isOnFoucs) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// Do nothing
				} finally {
					// Runs on every exit path, including an interrupt, so the root activity is
					// started unless the player has left the splash.
					if (!isDestroyed()) {
						finish();
						Intent i = new Intent();
						i.setClass(getApplicationContext(), getRootActiviClass());
						startActivity(i);
					}
				}
			}
		};
		splashThread.start();

	}
}
