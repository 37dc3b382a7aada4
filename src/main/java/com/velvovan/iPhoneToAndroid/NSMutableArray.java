/*
 * Adds in-place edits to NSArray's backing list; a copy made by arrayWithArray shares its elements
 * with the source.
 */
package com.velvovan.iPhoneToAndroid;

public class NSMutableArray extends NSArray {

	public NSMutableArray() {
	}

	/** A shallow copy. */
	public static NSMutableArray arrayWithArray(NSArray array) {
		NSMutableArray copy = new NSMutableArray();
		copy.list.addAll(array.list);
		return copy;
	}

	public void addObject(Object o) {
		list.add(o);
	}

	public void insertObject(Object o, int index) {
		list.add(index, o);
	}

	public void removeObjectAtIndex(int index) {
		list.remove(index);
	}

	/** Removes every element equal to o. */
	public void removeObject(Object o) {
		// list.remove(Object) matches by equals and drops one element per call, so the loop
		// repeats until no match is left.
		while (list.remove(o))
			;
	}
}
