// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// A touch-enabled layer is in CCTouchDispatcher while it is in the running scene.
package org.cocos2d.layers;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

import android.view.MotionEvent;

public class CCLayer extends CCNode {
    protected boolean isTouchEnabled_;

    public CCLayer() {
        CGSize s = CCDirector.sharedDirector().winSize();
        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(s.width, s.height);
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled_;
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (isTouchEnabled_ == enabled)
            return;
        isTouchEnabled_ = enabled;
        if (isRunning()) {
            if (enabled)
                registerWithTouchDispatcher();
            else
                CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
    }

    protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0);
    }

    @Override
    public void onEnter() {
        if (isTouchEnabled_)
            registerWithTouchDispatcher();
        super.onEnter();
    }

    @Override
    public void onExit() {
        if (isTouchEnabled_)
            CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
}
