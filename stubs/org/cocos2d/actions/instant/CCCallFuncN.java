// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.instant;

/**
 * Calls the public method of that name taking the node (declared as Object), or, where the target
 * has no such method, the one with no argument.
 */
public class CCCallFuncN extends CCCallFunc {
    protected CCCallFuncN(Object t, String s) {
        super(t, s);
    }

    public static CCCallFuncN action(Object target, String selector) {
        return new CCCallFuncN(target, selector);
    }

    @Override
    public void execute() {
        try {
            call(targetCallback.getClass().getMethod(selector, Object.class), target);
        } catch (NoSuchMethodException e) {
            super.execute();
        }
    }
}
