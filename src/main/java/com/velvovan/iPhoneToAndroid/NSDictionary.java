package com.velvovan.iPhoneToAndroid;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A string-keyed map that keeps insertion order. getData walks a '/'-separated path of keys, so
 * "DNADict/3/level/1/pic" reads root["DNADict"]["3"]["level"]["1"]["pic"]; a missing step gives
 * null.
 */
public class NSDictionary extends NSObject {
	protected LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

	public NSDictionary() {
	}

	public Object getData(String path) {
		Object node = this;
		for (String key : path.split("/")) {
			if (!(node instanceof NSDictionary))
				return null;
			node = ((NSDictionary) node).map.get(key);
		}
		return node;
	}

	public NSNumber getNSNumber(String path) {
		return (NSNumber) getData(path);
	}

	public Object objectForKey(String key) {
		return map.get(key);
	}

	public Object objectForKey(String key, Object defaultValue) {
		Object o = map.get(key);
		return o != null ? o : defaultValue;
	}

	public int count() {
		return map.size();
	}

	public ArrayList<Object> allKeys() {
		return new ArrayList<Object>(map.keySet());
	}
}
