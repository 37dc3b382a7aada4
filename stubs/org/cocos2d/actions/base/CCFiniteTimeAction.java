// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action of a set duration; update(t) gets the progress 0..1 (1 at once for a zero duration). */
public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;
    protected float elapsed;

    protected CCFiniteTimeAction(float d) {
        duration = d;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        elapsed = 0;
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
    }

    public void update(float t) {
    }
}
