package com.velvovan.dcgraphicengine;

import com.velvovan.iPhoneToAndroid.NSDictionary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A named event with listeners. A listener is a target and one of its public methods, which takes
 * no argument, the sender, or the sender and a userInfo dictionary. Listeners run in the order they
 * were added; a listener removed during a dispatch is not called any more.
 */
public class DCSignal {
	private final String mName;
	private final ArrayList<Object[]> mListeners = new ArrayList<Object[]>();

	public DCSignal(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/** Adding the same target and method twice keeps one listener. */
	public void addListener(Object target, Method method) {
		for (Object[] listener : mListeners) {
			if (listener[0] == target && listener[1].equals(method))
				return;
		}
		mListeners.add(new Object[] { target, method });
	}

	/** Removes every listener of this target. */
	public void removeListener(Object target) {
		for (int i = mListeners.size() - 1; i >= 0; i--) {
			if (mListeners.get(i)[0] == target)
				mListeners.remove(i);
		}
	}

	public void removeAllListeners() {
		mListeners.clear();
	}

	public boolean hasListener() {
		return !mListeners.isEmpty();
	}

	public void dispatchWithSender(Object sender) {
		dispatchWithSender(sender, null);
	}

	public void dispatchWithSender(Object sender, NSDictionary userInfo) {
		for (Object[] listener : new ArrayList<Object[]>(mListeners)) {
			if (!mListeners.contains(listener))
				continue;
			Method method = (Method) listener[1];
			try {
				switch (method.getParameterTypes().length) {
				case 0:
					method.invoke(listener[0]);
					break;
				case 1:
					method.invoke(listener[0], sender);
					break;
				default:
					method.invoke(listener[0], sender, userInfo);
					break;
				}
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
}
