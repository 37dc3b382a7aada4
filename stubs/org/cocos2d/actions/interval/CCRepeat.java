// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action the given number of times (a restart waits for the next frame). */
public class CCRepeat extends CCFiniteTimeAction {
    private final CCFiniteTimeAction other;
    private final int times;
    private int total;

    protected CCRepeat(CCFiniteTimeAction action, int t) {
        super(action.getDuration() * t);
        other = action;
        times = t;
    }

    public static CCRepeat action(CCFiniteTimeAction action, int times) {
        return new CCRepeat(action, times);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        total = 0;
        other.start(aTarget);
    }

    @Override
    public void stop() {
        if (total < times)
            other.stop();
        super.stop();
    }

    @Override
    public boolean isDone() {
        return total >= times;
    }

    @Override
    public void step(float dt) {
        if (total >= times)
            return;
        other.step(dt);
        if (target != null && other.isDone()) {
            other.stop();
            if (++total < times)
                other.start(target);
        }
    }
}
