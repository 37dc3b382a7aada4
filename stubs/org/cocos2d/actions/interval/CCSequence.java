// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other; those of zero duration run in the same frame. */
public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int current;

    protected CCSequence(CCFiniteTimeAction[] list) {
        super(0);
        actions = list;
        for (CCFiniteTimeAction a : list)
            duration += a.getDuration();
    }

    public static CCSequence actions(CCFiniteTimeAction action1, CCFiniteTimeAction... others) {
        CCFiniteTimeAction[] list = new CCFiniteTimeAction[others.length + 1];
        list[0] = action1;
        System.arraycopy(others, 0, list, 1, others.length);
        return new CCSequence(list);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        current = 0;
        actions[0].start(aTarget);
    }

    @Override
    public void stop() {
        if (current < actions.length)
            actions[current].stop();
        super.stop();
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }

    @Override
    public void step(float dt) {
        while (current < actions.length) {
            CCFiniteTimeAction a = actions[current];
            a.step(dt);
            // a callback may have stopped this sequence (stopAllActions, cleanup)
            if (target == null || !a.isDone())
                return;
            a.stop();
            current++;
            if (current < actions.length)
                actions[current].start(target);
            dt = 0;
        }
    }
}
