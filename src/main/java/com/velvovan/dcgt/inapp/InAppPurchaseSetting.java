package com.velvovan.dcgt.inapp;

/**
 * SKUs and point counts of the packages sold in the local market, as parallel arrays filled by
 * onConfigureInAppSKUs when the setting is made.
 */
public class InAppPurchaseSetting {
	public boolean googleCheckOutEnabled = true;
	public boolean papyPalEnable = false;
	public boolean amazonEnable = false;
	public String InAppCurrencyName;
	public String[] InAppSKUs;
	public int[] InAppPackageCounts;
	public String[] paypalTitle, paypalID, paypalUsd;
	public String[] amazonInAppSKUs;
	public int[] amazonInAppPackageCounts;

	public InAppPurchaseSetting() {
		onConfigureInAppSKUs();
	}

	public void onConfigureInAppSKUs() {
	}
}
