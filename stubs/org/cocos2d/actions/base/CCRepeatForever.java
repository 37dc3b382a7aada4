// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Restarts its action when it finishes (at most once a frame) until stopped. */
public class CCRepeatForever extends CCAction {
    private final CCFiniteTimeAction other;

    protected CCRepeatForever(CCFiniteTimeAction action) {
        other = action;
    }

    public static CCRepeatForever action(CCFiniteTimeAction action) {
        return new CCRepeatForever(action);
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
    public void step(float dt) {
        other.step(dt);
        if (target != null && other.isDone()) {
            other.stop();
            other.start(target);
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
