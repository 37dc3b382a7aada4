/*
 * One shared center holds a list of observer records. Registration and removal lock the center,
 * while a post copies the list under the lock and calls observers without holding it, so an
 * observer may add or remove observers during the call. The target method is looked up by
 * reflection on every post, searching the class and then its superclasses.
 */
package com.velvovan.iPhoneToAndroid;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Observers register a method by name. A post calls, on the posting thread, every observer of
 * that name whose object filter is null or the sender. The method may take (NSNotification),
 * (Object sender, NSDictionary userInfo) or nothing, looked for in that order.
 */
public class NSNotificationCenter extends NSObject {
	protected static NSNotificationCenter defaultCenter;

	/**
	 * A single registration; adding the same observer twice keeps two records, and each record is
	 * called separately.
	 */
	protected static class Observer {
		Object observer;
		String name;
		String selector;
		Object object;
	}

	protected ArrayList<Observer> observers = new ArrayList<Observer>();

	public static synchronized NSNotificationCenter defaultCenter() {
		if (defaultCenter == null)
			defaultCenter = new NSNotificationCenter();
		return defaultCenter;
	}

	public synchronized void addObserver(Object observer, String name, String selectorName, Object object) {
		Observer o = new Observer();
		o.observer = observer;
		o.name = name;
		o.selector = selectorName;
		o.object = object;
		observers.add(o);
	}

	/**
	 * Drops every record of that observer, whatever name or filter it was added with. The loop
	 * runs backwards so that a removal does not shift indexes still to be visited.
	 */
	public synchronized void removeObserver(Object observer) {
		for (int i = observers.size() - 1; i >= 0; i--)
			if (observers.get(i).observer == observer)
				observers.remove(i);
	}

	public void postNotification(String name, Object sender, NSDictionary userInfo) {
		NSNotification notification = new NSNotification(name, sender, userInfo);
		ArrayList<Observer> list;
		synchronized (this) {
			list = new ArrayList<Observer>(observers);
		}
		for (Observer o : list) {
			// An observer removed by an earlier one during this post is skipped.
			if (o.name.equals(name) && (o.object == null || o.object == sender) && isObserving(o))
				perform(o.observer, o.selector, notification);
		}
	}

	protected synchronized boolean isObserving(Observer o) {
		return observers.contains(o);
	}

	protected static void perform(Object target, String selector, NSNotification notification) {
		Object[] args;
		// The first shape found wins, so a class with both a one-argument and a no-argument method
		// of that name gets only the one-argument call.
		Method m = findMethod(target.getClass(), selector, NSNotification.class);
		if (m != null) {
			args = new Object[] { notification };
		} else if ((m = findMethod(target.getClass(), selector, Object.class, NSDictionary.class)) != null) {
			args = new Object[] { notification.object, notification.userInfo };
		} else if ((m = findMethod(target.getClass(), selector)) != null) {
			args = new Object[0];
		} else {
			Log.e("NSNotificationCenter", target.getClass().getName() + " has no method " + selector);
			return;
		}
		try {
			// setAccessible lets private and protected methods found through getDeclaredMethod be
			// called. An exception thrown by the observer is rethrown unwrapped, which stops the
			// rest of the post.
			m.setAccessible(true);
			m.invoke(target, args);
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

	/**
	 * getDeclaredMethod sees only the methods a class declares itself, so the walk up through
	 * superclasses finds inherited ones, and the nearest declaration wins.
	 */
	protected static Method findMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		for (; cls != null; cls = cls.getSuperclass()) {
			try {
				return cls.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}
}
