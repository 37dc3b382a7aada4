package com.velvovan.iPhoneToAndroid;

import android.app.AlertDialog;

/**
 * A one-button alert. The delegate is not called back. show() may be called from any thread; the
 * dialog is built on the UI thread of NSObject.sharedActivity.
 */
public class UIAlertView extends NSObject {
	protected String title;
	protected String message;
	protected String cancelButtonTitle;

	public UIAlertView(String title, String message, Object delegate, String cancelButtonTitle) {
		this.title = title;
		this.message = message;
		this.cancelButtonTitle = cancelButtonTitle;
	}

	public void show() {
		sharedActivity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(sharedActivity)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(cancelButtonTitle, null)
						.show();
			}
		});
	}
}
