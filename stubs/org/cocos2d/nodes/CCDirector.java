// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// The frame clock runs on the main looper: while the director runs (attached or running a scene, and not
// paused) a Handler posts one frame about every 1/60 s, and each frame ticks the running scene's tree.
package org.cocos2d.nodes;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

public class CCDirector {
    private static final long FRAME_MS = 16;
    private static CCDirector sharedDirector_;

    public static Activity theApp;

    private Handler handler_;
    private CCScene runningScene_;
    private final CGSize screenSize_ = CGSize.zero();
    private boolean started_, paused_;
    private long lastFrame_;
    private final Runnable frame_ = new Runnable() {
        public void run() {
            mainLoop();
        }
    };

    public static CCDirector sharedDirector() {
        if (sharedDirector_ == null)
            sharedDirector_ = new CCDirector();
        return sharedDirector_;
    }

    public void attachInView(View view) {
        if (view.getContext() instanceof Activity)
            theApp = (Activity) view.getContext();
        started_ = true;
        restartClock();
    }

    public void runWithScene(CCScene scene) {
        if (runningScene_ != null && runningScene_ != scene) {
            runningScene_.onExit();
            runningScene_.cleanup();
        }
        if (runningScene_ != scene) {
            runningScene_ = scene;
            scene.onEnter();
        }
        started_ = true;
        restartClock();
    }

    public CCScene getRunningScene() {
        if (runningScene_ == null) {
            runningScene_ = CCScene.node();
            runningScene_.onEnter();
        }
        return runningScene_;
    }

    /**
     * Stops the frame clock outright, whereas the library's director keeps drawing at a slower
     * rate while paused and only stops advancing the scheduler.
     */
    public void pause() {
        paused_ = true;
        restartClock();
    }

    public void resume() {
        paused_ = false;
        restartClock();
    }

    public boolean getIsPaused() {
        return paused_;
    }

    public void end() {
        started_ = false;
        restartClock();
        if (runningScene_ != null) {
            runningScene_.onExit();
            runningScene_.cleanup();
            runningScene_ = null;
        }
    }

    /**
     * Ignored in this stub, whereas the library's director draws a frame-rate counter on screen
     * when this is turned on.
     */
    public void setDisplayFPS(boolean display) {
    }

    public void setScreenSize(float width, float height) {
        screenSize_.width = width;
        screenSize_.height = height;
    }

    public CGSize winSize() {
        if (screenSize_.width == 0 && screenSize_.height == 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            return CGSize.make(dm.widthPixels, dm.heightPixels);
        }
        return CGSize.make(screenSize_.width, screenSize_.height);
    }

    /** Turns a point in view coordinates (y down) into cocos coordinates (y up). */
    public CGPoint convertToGL(CGPoint uiPoint) {
        return CGPoint.make(uiPoint.x, winSize().height - uiPoint.y);
    }

    private void restartClock() {
        if (handler_ == null)
            handler_ = new Handler(Looper.getMainLooper());
        handler_.removeCallbacks(frame_);
        if (started_ && !paused_) {
            lastFrame_ = SystemClock.uptimeMillis();
            handler_.postDelayed(frame_, FRAME_MS);
        }
    }

    /**
     * Runs on the main looper here, whereas the library's director runs its loop from the GL
     * renderer's thread.
     */
    private void mainLoop() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastFrame_) / 1000f;
        lastFrame_ = now;
        if (runningScene_ != null)
            ((CCNode) runningScene_).stepFrame(dt);
        if (started_ && !paused_) {
            handler_.removeCallbacks(frame_);
            handler_.postDelayed(frame_, FRAME_MS);
        }
    }
}
