package com.velvovan.dcgt.inapp;

/**
 * One purchasable point package: its ID, the points it gives and its store identifiers.
 */
public class InAppPurchasePackage {
	public int ID;
	public int points;
	public int amazonInAppPackageCounts;
	public String currency;
	public String sku;
	public String amazonInAppSKU;
	public String desc;
	public String payPalTitle;
	public String payPalID;

	public InAppPurchasePackage() {
	}
}
