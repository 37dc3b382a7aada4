/*
 * Acts as the game's loading screen, built on the inherited loading view: it points the base at
 * its own images, removes the inherited loading label, lays out the background and progress bar,
 * and queues many textures for preloading. Layout works in two coordinate spaces. Positions in a
 * layout space, whose y grows downward and whose units are multiplied by PIXELSCALE, are turned
 * into screen pixels, whose y grows upward from the bottom. setPosition uses screenCenter,
 * posFromXIB and willScaleToScreenSize on nodes the base class holds. Each preload method posts
 * one Runnable to mUIThreadHandler, so the files are queued when that handler runs it, not during
 * the call itself.
 */
package com.dalmevia.pixelmall;

import android.app.Activity;

import com.velvovan.dcgraphicengine.DCTextureManager;
import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.gamesystem.GameUnit;
import com.velvovan.prettytemplate.PrettyCCLoadingView;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class FruitCCLoadingView extends PrettyCCLoadingView {

	/**
	 * Device screen size in pixels. It is read once, when the class is initialized, and shared by
	 * every instance, so later changes to the screen size are not picked up here.
	 */
	protected static CGSize STAGESIZE = GameUnit.getDeviceScreenSize();
	/**
	 * Only the width of the image scale is kept. posFromXIB, screenSize and screenCenter use this
	 * one factor for both axes, so layout units are assumed to scale the same in x and y.
	 */
	protected static float PIXELSCALE = GameUnit.getImageScale().width;
    
    /**
     * super(act) must run first, because it is what can create iLoadingLabel. The null check lets
     * this constructor work even when the base leaves the label unset.
     */
    public FruitCCLoadingView(Activity act) {
        super(act);
        if(iLoadingLabel!=null) {
            // Passing true to cocos2d's removeFromParentAndCleanup also stops the node's actions
            // and scheduled callbacks, not just detaching it from its parent. The field is then
            // cleared so any later null-guarded use of it is skipped.
            iLoadingLabel.removeFromParentAndCleanup(true);
            iLoadingLabel = null;
        }
    }

    /**
     * super runs first so that each assignment below overrides the base's default path rather than
     * being overwritten by it. Most entries are .png images; loadingCharPath is a .fnt bitmap font
     * file.
     */
    protected void onConfigureImagePaths() {
        super.onConfigureImagePaths();
        loadingBarBgPath = "ui_loadingbar_base.png";
        loadingBarPath = "ui_loadingbar.png";
        bgPath = "ui_loadingscreen_bg.png";
        loadingCharPath = "futura20.fnt";
        // The title uses empty.png, the same file that preloadOthers queues at the end of its
        // list.
        titlePath = "empty.png";
    }
    
    @Override
    public void setPosition() {
    	// The base lays out its nodes first, then this method moves and rescales the background
    	// and the two bar nodes, so these positions are the ones that end up on screen.
    	super.setPosition();
    	
    	// set position and scale for loading screen background
    	this.iBg.setPosition(posFromXIB(screenCenter().x, screenCenter().y));
    	// Because isScale is true, the background is stretched on each axis separately to cover
    	// the whole screen. Its aspect ratio changes whenever the image and the screen have
    	// different proportions.
    	willScaleToScreenSize(this.iBg, true);
    	
    	// set position for loading bar
    	this.iLoadingBarBg.setPosition(CGPoint.make(STAGESIZE.width/2, STAGESIZE.height/2));
    	if(this.iLoadingBarBg != null) {
    		// The bar's x is moved left of center by half of its own content width, multiplied by
    		// the X scale of the bar's background rather than by the bar's own scale. Example:
    		// screen width 1280, bar width 400, background scaleX 1 gives x = 640 - 200 = 440. The
    		// y is copied from the background so both sit on the same line.
    		this.iLoadingBar.setPosition(CGPoint.make(STAGESIZE.width/2 - this.iLoadingBar.getContentSize().width * 0.5f * this.iLoadingBarBg.getScaleX(), 
    												  this.iLoadingBarBg.getPosition().y));
    	}
    }
    
    public void preloadEffects() {
    	
    	// Handler.post places the Runnable on the handler's message queue. The queue calls
    	// therefore happen later, even when this method is itself called on that handler's thread.
    	mUIThreadHandler.post(new Runnable() {
			public void run() {
				
				// Each effect or banner is queued as a pair. The .png goes to the texture queue
				// and the matching .plist goes to the frame queue, so the sprite frames described
				// by the plist have their texture on the same preload pass.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "vfx006.png"));
				DCTextureManager.sharedManager().addFileToPreloadFrameQueue(GameSetting.getAssetPath("image", "vfx006.plist"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "BannerVIP.png"));
				DCTextureManager.sharedManager().addFileToPreloadFrameQueue(GameSetting.getAssetPath("image", "BannerVIP.plist"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "BannerWOW.png"));
				DCTextureManager.sharedManager().addFileToPreloadFrameQueue(GameSetting.getAssetPath("image", "BannerWOW.plist"));
			}
		});
    }
    
    /**
     * Queues 95 facility textures and no frame files, all inside one posted Runnable. Per id, the
     * files are one per level for 02, 08 and 10, variants a–d per level for 03 and 09, and
     * variants a–b per level for 04 to 07, always across levels 1 to 5.
     */
    public void preloadFacilities() {
    	
    	mUIThreadHandler.post(new Runnable() {
			public void run() {
				
				// Id 02 has one texture per level, lv1 to lv5.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_02_lv1.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_02_lv2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_02_lv3.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_02_lv4.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_02_lv5.png"));
				
				// Id 03 has four variants, a to d, for every level from 1 to 5, which makes 20
				// entries.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv1b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv1c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv1d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv2b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv2c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv2d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv3b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv3c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv3d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv4b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv4c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv4d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv5b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv5c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_03_lv5d.png"));
				
				
				// Ids 04 to 07 each have two variants, a and b, per level, which makes 10 entries
				// per id.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv1b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv2b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv3b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv4b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_04_lv5b.png"));
				
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv1b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv2b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv3b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv4b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_05_lv5b.png"));
				
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv1b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv2b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv3b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv4b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_06_lv5b.png"));
				
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv1b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv2b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv3b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv4b.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_07_lv5b.png"));
				
				
				// Id 08 has one texture per level, like id 02.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_08_lv1.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_08_lv2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_08_lv3.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_08_lv4.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_08_lv5.png"));
				
				
				// Id 09 repeats the four-variant pattern of id 03, which makes 20 entries.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv1a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv1b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv1c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv1d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv2a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv2b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv2c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv2d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv3a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv3b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv3c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv3d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv4a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv4b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv4c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv4d.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv5a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv5b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv5c.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_09_lv5d.png"));
				
				
				// Id 10 has one texture per level and is the last group before progress is
				// reported.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_10_lv1.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_10_lv2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_10_lv3.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_10_lv4.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "dv_10_lv5.png"));
				// The qualified FruitCCLoadingView.this is needed because a plain this inside the
				// anonymous Runnable would refer to the Runnable. The call runs only after all 95
				// queue calls above, on the same handler, and uses a fixed value. Of the three
				// preload methods, this is the only one that calls preloadProgress.
				FruitCCLoadingView.this.preloadProgress(0.357142857f);
			}
		});
    }
    
    public void preloadOthers() {
    	
    	// Like the other preload methods, this only posts a Runnable; nothing is queued until the
    	// handler runs it, and no progress value is reported afterwards.
    	mUIThreadHandler.post(new Runnable() {
			public void run() {
				
				// The bound is inclusive, so nine names are built, from bubble_lv1.png to
				// bubble_lv9.png. Changing the number of bubble levels means changing the 9.
				for(int i = 1; i <= 9; i++) {
					DCTextureManager.sharedManager().addFileToPreloadTextureQueue(
							GameSetting.getAssetPath("image", String.format("bubble_lv%d.png", i)));
				}
				
				// The money and score bubbles each come in an Up and a Down version, and all four
				// are queued together.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "bubble_pixel_moneyDown.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "bubble_pixel_moneyUp.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "bubble_pixel_scoreDown.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "bubble_pixel_scoreUp.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "next_pixel.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "ui_gamemenu_back.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "ui_gamemenu_bar.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "ui_gamemenu_pause.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "buttom_ora2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "Confetti.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "hko_ip_icon_purchase.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "hko_ip_icon_upgrade.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "BG_Morning.jpg"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "BG_Night.jpg"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "music_dot01.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "music_dot02.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "MusicBox_Counter.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_card1.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_card2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_card3.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_gue11.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_gue12.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "VIP_gue13.png"));
				
				// trimmed images
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_03_a.png"));
				// The trimmed bubbles are queued in a/b pairs for the numbers 03 to 07, 09, 11 and
				// 12 only.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_03_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_04_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_04_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_05_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_05_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_06_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_06_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_07_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_07_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_09_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_09_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_11_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_11_b.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_12_a.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "trimmed_bub_12_b.png"));
				
				// Each consumable (instant, powerup and wildcard) queues its icon, box, animation
				// files and animation background one after another. In this method, the .plist
				// files go through the texture queue as well.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_instant.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_instantbox.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_instant.plist"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_instant.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_instantbg.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_powerup.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_powerupbox.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_powerup1.plist"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_powerup1.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_powerup2.plist"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_powerup2.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_powerupbg.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_wildcard.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_wildcardbox.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_wildcard.plist"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_wildcard.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_ani_wildcardbg.png"));
				
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_darkbg.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_consum_speffect.png"));
				
				// empty.png is the file that onConfigureImagePaths assigns as the title image.
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "empty.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "finger.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "open.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "pixel_graybg.png"));
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "waiting.png"));
			}
		});
    }

    // for positioning
    // converts a position from the .xib layout to screen pixels
    public CGPoint posFromXIB(float xXIB, float yXIB) {
    	// Only x is scaled directly. y is scaled and then flipped against the screen height,
    	// because layout y counts down from the top while screen y counts up from the bottom.
    	// Example with a 720-pixel screen height and PIXELSCALE 2: the layout point (100, 50)
    	// becomes (200, 720 - 100) = (200, 620).
    	float newX = xXIB * PIXELSCALE;
        float newY = STAGESIZE.height - PIXELSCALE * yXIB;
        return CGPoint.ccp(newX, newY);
    }
    
    public CGPoint posFromXIBInParent(float xXIB, float yXIB, CCNode parent) {
    	// Unlike posFromXIB, nothing is scaled here. The point is only flipped within the parent's
    	// content height, so the inputs must already be in the parent's own units. Example: in a
    	// parent 300 high, (20, 50) becomes (20, 250). parent must be non-null.
    	float newX = xXIB ;
        float newY = parent.getContentSize().height - yXIB ;
        return CGPoint.ccp(newX, newY);
    }
    
    public CGSize screenSize() {
    	// Returns the screen measured in layout units, the reverse of the PIXELSCALE scaling.
    	// Example: a 1280x720 screen with PIXELSCALE 2 gives 640x360. This is float division, so a
    	// PIXELSCALE of 0 gives infinities instead of throwing.
    	return CGSize.make(STAGESIZE.width/PIXELSCALE, STAGESIZE.height/PIXELSCALE);
    }
    
    public CGPoint screenCenter() {
    	// Returns half of screenSize, in layout units, so it can be passed straight to posFromXIB.
    	// Example: 1280x720 with PIXELSCALE 2 gives (320, 180).
    	return CGPoint.ccp(STAGESIZE.width/(PIXELSCALE * 2), STAGESIZE.height/(PIXELSCALE * 2));
    }
    
    public void willScaleToScreenSize(CCNode view, boolean isScale) {
    	// When isScale is false, the node is left unchanged. When it is true, each axis is scaled
    	// separately so the node's content box matches the screen exactly. Example: a 640x360
    	// image on a 1280x800 screen gets scaleX 2 and scaleY of about 2.22. A content size of
    	// zero on either axis gives an infinite float scale.
    	if (isScale) {
    		view.setScaleX(STAGESIZE.width / view.getContentSize().width);
    		view.setScaleY(STAGESIZE.height / view.getContentSize().height);
    	}
    }    
}
