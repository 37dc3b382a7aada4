/*
 * Registers five in-app purchase packages and credits points when a purchase arrives.
 * initDefaultPackages fills one InAppPurchasePackage for each option ID from 1 to 5 with its point
 * count, store SKUs and PayPal label, and passes each to putInAppPurchasePackage under its ID.
 * gamePointsDidReceive adds the received amount to the shared GamePointManager, plays a sound and
 * refreshes the purchase view when one is set.
 */
package com.dalmevia.pixelmall;

import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.inapp.InAppPurchaseManager;
import com.velvovan.dcgt.inapp.InAppPurchasePackage;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.sound.SoundEngine;

/*
 * Override and set the individual in-app purchase package you made while finishing your in-app purchase setup
 */
public class FruitInAppPurchaseManager extends InAppPurchaseManager {
	
	@Override
	public void initDefaultPackages(){
		
		// Only the Google flag is on, but the Amazon and PayPal fields are still filled for every
		// package.
		googleCheckOutEnabled = true;
        payPalEnabled = false;
        amazonEnabled = false;
        // optionID is incremented before each later package, so the IDs run 1 to 5 and also serve
        // as the key passed to putInAppPurchasePackage.
        int optionID = 1;
        //the unit you want to give in game
        currency = Localization.localizingLabel("Shop Points");
        
        InAppPurchasePackage aPackage = new InAppPurchasePackage();
        aPackage.ID = optionID;
        aPackage.amazonInAppPackageCounts = 100;
        // In every package the points granted equal the Amazon package count.
        aPackage.points = 100;
        aPackage.currency = currency;
       
        //google check out
        aPackage.sku = "android.pixelmall.product1";
		 
		//amazon
        aPackage.amazonInAppSKU = "pixelmall_amz_pixel_coins_package0";

		//paypal
		aPackage.desc= aPackage.payPalTitle = "+ "+aPackage.points+" "+aPackage.currency;			
		// Example: with ID 1 and 100 points, the label is "+ 100 " followed by the localized
		// currency, and the PayPal ID is petPointsPackage1.
		aPackage.payPalID = "petPointsPackage"+aPackage.ID;
		putInAppPurchasePackage(optionID, aPackage);

        optionID++;
        // A new object is created for each package instead of changing the one just registered.
        aPackage = new InAppPurchasePackage();
        aPackage.ID = optionID;
        aPackage.amazonInAppPackageCounts = 210;
        aPackage.points = 210;
        aPackage.currency = currency;
        //google check out
		aPackage.sku = "android.pixelmall.product2";
		 
		//amazon
		aPackage.amazonInAppSKU = "pixelmall_amz_pixel_coins_package1";
		
		//paypal
		aPackage.desc= aPackage.payPalTitle = "+ "+aPackage.points+" "+aPackage.currency;			
		aPackage.payPalID = "petPointsPackage"+aPackage.ID;
		putInAppPurchasePackage(optionID, aPackage);

    	
    	
		optionID++;
        aPackage = new InAppPurchasePackage();
        aPackage.ID = optionID;
        aPackage.amazonInAppPackageCounts = 460;
        aPackage.points = 460;
        aPackage.currency = currency;
        //google check out
		aPackage.sku = "android.pixelmall.product3";
		 
		//amazon
		aPackage.amazonInAppSKU = "pixelmall_amz_pixel_coins_package2";

		//paypal
		aPackage.desc= aPackage.payPalTitle = "+ "+aPackage.points+" "+aPackage.currency;			
		aPackage.payPalID = "petPointsPackage"+aPackage.ID;
		putInAppPurchasePackage(optionID, aPackage);

		
		
		optionID++;
        aPackage = new InAppPurchasePackage();
        aPackage.ID = optionID;
        aPackage.amazonInAppPackageCounts = 1250;
        aPackage.points = 1250;
        aPackage.currency = currency;
        //google check out
		aPackage.sku = "android.pixelmall.product4";
		 
		//amazon
		aPackage.amazonInAppSKU = "pixelmall_amz_pixel_coins_package3";

		//paypal
		aPackage.desc= aPackage.payPalTitle = "+ "+aPackage.points+" "+aPackage.currency;			
		aPackage.payPalID = "petPointsPackage"+aPackage.ID;
		putInAppPurchasePackage(optionID, aPackage);

		
		
		optionID++;
        aPackage = new InAppPurchasePackage();
        aPackage.ID = optionID;
        aPackage.amazonInAppPackageCounts = 3000;
        aPackage.points = 3000;
        aPackage.currency = currency;
        //google check out
		aPackage.sku = "android.pixelmall.product5";
		 
		//amazon
		aPackage.amazonInAppSKU = "pixelmall_amz_pixel_coins_package4";

		//paypal
		aPackage.desc= aPackage.payPalTitle = "+ "+aPackage.points+" "+aPackage.currency;			
		aPackage.payPalID = "petPointsPackage"+aPackage.ID;
		putInAppPurchasePackage(optionID, aPackage);

	}
	
	
	@Override
	public void gamePointsDidReceive(int ep){
		// Points are added before the view refresh, so updatePoints can show the new total.
		GamePointManager.sharedManager().addGamePoint(ep);
		SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");
		// A null view skips the refresh.
		if(mInAppPurchaseView != null)
			mInAppPurchaseView.updatePoints();
	}
	
}
