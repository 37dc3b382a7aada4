// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions together; done when all are done. */
public class CCSpawn extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private final boolean[] done;

    protected CCSpawn(CCFiniteTimeAction[] list) {
        super(0);
        actions = list;
        done = new boolean[list.length];
        for (CCFiniteTimeAction a : list)
            duration = Math.max(duration, a.getDuration());
    }

    public static CCSpawn actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[others.length + 1];
        list[0] = action1;
        System.arraycopy(others, 0, list, 1, others.length);
        return new CCSpawn(list);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        for (int i = 0; i < actions.length; i++) {
            done[i] = false;
            actions[i].start(aTarget);
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < actions.length; i++)
            if (!done[i])
                actions[i].stop();
        super.stop();
    }

    /**
     * Done only when every child has reported done. In cocos2d-android, CCSpawn is instead an
     * interval action that finishes once its elapsed time reaches its duration.
     */
    @Override
    public boolean isDone() {
        for (boolean d : done)
            if (!d)
                return false;
        return true;
    }

    @Override
    public void step(float dt) {
        for (int i = 0; i < actions.length && target != null; i++) {
            if (done[i])
                continue;
            actions[i].step(dt);
            if (target != null && actions[i].isDone()) {
                done[i] = true;
                actions[i].stop();
            }
        }
    }
}
