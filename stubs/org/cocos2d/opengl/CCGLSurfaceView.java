// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// A plain View that draws nothing; its touches go to CCTouchDispatcher.
package org.cocos2d.opengl;

import org.cocos2d.events.CCTouchDispatcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
        return true;
    }
}
