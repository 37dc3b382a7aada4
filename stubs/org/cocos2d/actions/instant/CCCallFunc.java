// Stand-in for the outside library cocos2d-android (org.cocos2d), written from this game's calls.
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

/** Calls the public no-argument method of that name on the target object (inherited ones too). */
public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object targetCallback;
    protected final String selector;

    protected CCCallFunc(Object t, String s) {
        super(0);
        targetCallback = t;
        selector = s;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    public void update(float t) {
        execute();
    }

    public void execute() {
        try {
            call(targetCallback.getClass().getMethod(selector));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(targetCallback.getClass().getName() + " has no public " + selector + "()", e);
        }
    }

    /**
     * Lets whatever the called method throws propagate, whereas the library's CCCallFunc catches
     * these reflection exceptions and only prints their stack trace.
     */
    protected void call(Method m, Object... args) {
        try {
            m.setAccessible(true);
            m.invoke(targetCallback, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
                throw (RuntimeException) cause;
            if (cause instanceof Error)
                throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
