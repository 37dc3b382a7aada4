package com.velvovan.iPhoneToAndroid;

import java.util.ArrayList;

public class NSArray extends NSObject {
	protected ArrayList<Object> list = new ArrayList<Object>();

	/** Takes the objects up to the first null, like the nil-terminated iOS call. */
	public static NSArray arrayWithObjects(Object... objects) {
		NSArray array = new NSArray();
		for (Object o : objects) {
			if (o == null)
				break;
			array.list.add(o);
		}
		return array;
	}

	public Object objectAtIndex(long index) {
		return list.get((int) index);
	}

	public int count() {
		return list.size();
	}
}
