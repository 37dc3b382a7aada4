// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
// Actions are stepped by their node on each frame of the director's clock until isDone().
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;

    public void start(CCNode aTarget) {
        target = aTarget;
    }

    /** Called when the action finishes or is stopped; a stopped action has no target. */
    public void stop() {
        target = null;
    }

    public abstract boolean isDone();

    public abstract void step(float dt);
}
