package com.velvovan.iPhoneToAndroid;

import android.util.Log;

import com.velvovan.dcgt.GameSetting;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds a framework class by name, preferring the game's override: for
 * "com.velvovan.dcgt.stage.StageViewController" it tries the class prefix plus
 * "StageViewController" (com.dalmevia.pixelmall.FruitStageViewController) first, then the named
 * class. The first public constructor whose parameters accept the arguments is used. Returns null
 * when neither class can be built this way.
 */
public class AutoClass {

	public static Object newInstance(String className, Object... args) {
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		for (String name : new String[] { GameSetting.getClassPrefix() + simpleName, className }) {
			Class<?> cls;
			try {
				cls = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Constructor<?> constructor : cls.getConstructors()) {
				if (!accepts(constructor.getParameterTypes(), args))
					continue;
				try {
					return constructor.newInstance(args);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					if (cause instanceof Error)
						throw (Error) cause;
					throw new RuntimeException(cause);
				} catch (InstantiationException e) {
					break;
				} catch (IllegalAccessException e) {
					break;
				}
			}
		}
		Log.e("AutoClass", "cannot build " + className);
		return null;
	}

	protected static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i];
			if (args[i] == null) {
				if (type.isPrimitive())
					return false;
				continue;
			}
			// A primitive parameter takes its boxed class: the element of a one-slot primitive
			// array boxes to it.
			if (type.isPrimitive())
				type = Array.get(Array.newInstance(type, 1), 0).getClass();
			if (!type.isInstance(args[i]))
				return false;
		}
		return true;
	}
}
