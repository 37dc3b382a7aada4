package com.velvovan.dcgt.storage.dcprofile;

import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;

import java.util.Date;

/**
 * A player profile: a unique index, a name ("" until the player names it), the time of the last
 * change and the dictionary the game keeps its progress in.
 */
public class DCProfile {
	public String name = "";
	public int index = -1;
	public Date lastUpdatedDate;
	protected NSMutableDictionary dict;

	public DCProfile() {
	}

	public NSMutableDictionary dict() {
		if (dict == null)
			dict = new NSMutableDictionary();
		return dict;
	}

	public void setLastUpdatedDateNow() {
		lastUpdatedDate = new Date();
	}

	protected NSMutableDictionary toDictionary() {
		NSMutableDictionary d = new NSMutableDictionary();
		d.setObject(NSNumber.numberWithInt(index), "index");
		d.setObject(name, "name");
		if (lastUpdatedDate != null)
			d.setObject(Long.toString(lastUpdatedDate.getTime()), "lastUpdatedDate");
		d.setObject(dict(), "dict");
		return d;
	}

	protected void readDictionary(NSDictionary d) {
		index = ((NSNumber) d.objectForKey("index")).intValue();
		name = (String) d.objectForKey("name", "");
		String date = (String) d.objectForKey("lastUpdatedDate");
		if (date != null)
			lastUpdatedDate = new Date(Long.parseLong(date));
		dict = (NSMutableDictionary) d.objectForKey("dict");
	}
}
