// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCFiniteTimeAction {
    private final CGPoint endPosition;
    private CGPoint startPosition;

    protected CCMoveTo(float d, CGPoint pos) {
        super(d);
        endPosition = CGPoint.make(pos.x, pos.y);
    }

    public static CCMoveTo action(float d, CGPoint pos) {
        return new CCMoveTo(d, pos);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startPosition = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
                startPosition.y + (endPosition.y - startPosition.y) * t);
    }
}
