package com.velvovan.dcgt.storage.dcprofile;

import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSMutableDictionary;
import com.velvovan.iPhoneToAndroid.NSNumber;

/**
 * The profile shared by all players: game-wide settings and the index of the last selected
 * profile (-1 for none).
 */
public class DCSystemProfile extends DCProfile {
	public int curProfileIndex = -1;

	@Override
	protected NSMutableDictionary toDictionary() {
		NSMutableDictionary d = super.toDictionary();
		d.setObject(NSNumber.numberWithInt(curProfileIndex), "curProfileIndex");
		return d;
	}

	@Override
	protected void readDictionary(NSDictionary d) {
		super.readDictionary(d);
		curProfileIndex = ((NSNumber) d.objectForKey("curProfileIndex")).intValue();
	}
}
