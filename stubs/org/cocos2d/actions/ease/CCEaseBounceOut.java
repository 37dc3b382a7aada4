// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action with a bouncing time curve. */
public class CCEaseBounceOut extends CCFiniteTimeAction {
    private final CCFiniteTimeAction other;

    protected CCEaseBounceOut(CCFiniteTimeAction action) {
        super(action.getDuration());
        other = action;
    }

    public static CCEaseBounceOut action(CCFiniteTimeAction action) {
        return new CCEaseBounceOut(action);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        other.start(aTarget);
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }

    @Override
    public void update(float t) {
        if (t < 1 / 2.75f) {
            t = 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            t = 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            t = 7.5625f * t * t + 0.9375f;
        } else {
            t -= 2.625f / 2.75f;
            t = 7.5625f * t * t + 0.984375f;
        }
        other.update(t);
    }
}
