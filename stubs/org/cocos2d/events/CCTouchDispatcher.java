// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Hands each touch of CCGLSurfaceView to the touch-enabled layers, lowest priority value first and,
// at equal priority, the newest first; a layer that returns true takes the touch and stops it.
package org.cocos2d.events;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;

import android.view.MotionEvent;

public class CCTouchDispatcher {
    private static CCTouchDispatcher sharedDispatcher_;
    private final ArrayList<CCLayer> delegates_ = new ArrayList<CCLayer>();
    private final ArrayList<Integer> priorities_ = new ArrayList<Integer>();

    public static CCTouchDispatcher sharedDispatcher() {
        if (sharedDispatcher_ == null)
            sharedDispatcher_ = new CCTouchDispatcher();
        return sharedDispatcher_;
    }

    public void addDelegate(CCLayer delegate, int priority) {
        removeDelegate(delegate);
        int i = 0;
        while (i < priorities_.size() && priorities_.get(i) < priority)
            i++;
        delegates_.add(i, delegate);
        priorities_.add(i, priority);
    }

    public void removeDelegate(CCLayer delegate) {
        int i = delegates_.indexOf(delegate);
        if (i >= 0) {
            delegates_.remove(i);
            priorities_.remove(i);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        for (CCLayer layer : delegates_.toArray(new CCLayer[delegates_.size()])) {
            if (!delegates_.contains(layer))
                continue;
            boolean handled;
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = layer.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = layer.ccTouchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handled = layer.ccTouchesEnded(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = layer.ccTouchesCancelled(event);
                break;
            default:
                handled = false;
            }
            if (handled)
                return true;
        }
        return false;
    }
}
