// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCFadeTo extends CCFiniteTimeAction {
    private final int toOpacity;
    private int fromOpacity;

    protected CCFadeTo(float d, int opacity) {
        super(d);
        toOpacity = opacity;
    }

    public static CCFadeTo action(float d, int opacity) {
        return new CCFadeTo(d, opacity);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        fromOpacity = aTarget.getOpacity();
    }

    @Override
    public void update(float t) {
        target.setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
