/*
 * Built once per post by NSNotificationCenter and handed to each matching observer, either whole
 * or as its sender and userInfo.
 */
package com.velvovan.iPhoneToAndroid;

public class NSNotification extends NSObject {
	protected String name;
	protected Object object;
	protected NSDictionary userInfo;

	public NSNotification(String name, Object object, NSDictionary userInfo) {
		this.name = name;
		this.object = object;
		this.userInfo = userInfo;
	}

	public String name() {
		return name;
	}

	/** The sender. */
	public Object object() {
		return object;
	}

	public NSDictionary userInfo() {
		return userInfo;
	}
}
