/*
 * Integers, floats and booleans are all held in one double field, and equality, hashing and text
 * all derive from that field. toString gives the text the plist writer emits.
 */
package com.velvovan.iPhoneToAndroid;

/**
 * A boxed number. Integers, floats and booleans share one double value, as plist numbers do;
 * a boolean is 1 or 0.
 */
public class NSNumber extends NSObject {
	protected double value;

	public NSNumber(double value) {
		this.value = value;
	}

	public static NSNumber numberWithInt(long value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithFloat(float value) {
		return new NSNumber(value);
	}

	public static NSNumber numberWithBoolean(boolean value) {
		return new NSNumber(value ? 1 : 0);
	}

	public int intValue() {
		// Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int) value;
	}

	public float floatValue() {
		return (float) value;
	}

	public boolean boolValue() {
		return value != 0;
	}

	protected boolean isInteger() {
		// A value must be whole and below 1e15 in size to print as an integer: 3.0 prints as 3,
		// 3.5 as 3.5, and 1e15 in double form.
		return value == Math.rint(value) && Math.abs(value) < 1e15;
	}

	@Override
	public boolean equals(Object o) {
		// numberWithInt(1) equals numberWithBoolean(true), because both hold 1.0.
		return o instanceof NSNumber && ((NSNumber) o).value == value;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(value).hashCode();
	}

	@Override
	public String toString() {
		return isInteger() ? Long.toString((long) value) : Double.toString(value);
	}
}
