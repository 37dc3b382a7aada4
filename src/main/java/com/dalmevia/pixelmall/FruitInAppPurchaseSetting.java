/*
 * Fills the InAppPurchaseSetting arrays that tie store SKUs to point counts: Google SKUs with
 * their counts, PayPal titles, IDs and USD prices, and Amazon SKUs with their counts. Within the
 * Google pair and within the Amazon pair, entries at the same index belong together; for example,
 * index 0 is product1 with 100 points.
 */
package com.dalmevia.pixelmall;

import android.util.Log;

import com.velvovan.dcgt.inapp.InAppPurchaseSetting;

/*
 * Set the In-App Purchase SKU and Points of each package available in the local market. Used for authorizing the purchase
 */
public class FruitInAppPurchaseSetting extends InAppPurchaseSetting {

	@Override
	public void onConfigureInAppSKUs()
	{
		Log.d("Iap", "Inapp Purchase Settings has benn call!!");
		// Only the Google flag is enabled; the PayPal and Amazon arrays are filled regardless.
		googleCheckOutEnabled = true;
		papyPalEnable = false;
		amazonEnable = false;
		InAppCurrencyName = "Shop Points";
		InAppSKUs = new String []{
				"com.animocacollective.google.pixelmalljp.product1",
				"com.animocacollective.google.pixelmalljp.product2",
				"com.animocacollective.google.pixelmalljp.product3",
				"com.animocacollective.google.pixelmalljp.product4",
				"com.animocacollective.google.pixelmalljp.product5"
		};
		
		InAppPackageCounts = new int[]{
				100, 260, 550, 2800, 6000
		};
		paypalTitle = new String []{
				"100 Pixel Coins", 
				"260 Pixel Coins", 
				"460 Pixel Coins", 
				"1250 Pixel Coins", 
		};
		paypalID = new String []{
				"pet_point_package0", 
				"pet_point_package1", 
				"pet_point_package2", 
				"pet_point_package3", 
		};			
				
		paypalUsd = new String []{
				"1.30", 
				"2.60", 
				"5.20", 
				"13.00"
		};	
		amazonInAppSKUs = new String []{
		        		"pixelmall_amz_pixel_coins_package0", 
						"pixelmall_amz_pixel_coins_package1",
						"pixelmall_amz_pixel_coins_package2",
						"pixelmall_amz_pixel_coins_package3",
						"pixelmall_amz_pixel_coins_package4"
		};
		// These Amazon counts match the points that FruitInAppPurchaseManager gives for its five
		// packages: 100, 210, 460, 1250 and 3000.
		amazonInAppPackageCounts = new int[]{
				100, 
				210, 
				460, 
				1250, 
				3000
		};
	}
	
}
