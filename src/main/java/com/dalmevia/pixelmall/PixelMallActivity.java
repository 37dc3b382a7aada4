/*
 * Main game activity. onCreate initialises the game settings, shows a bottom banner and names the
 * game points. initIAPCallback registers two Muneris callbacks. The purchase callback unlocks the
 * in-app buttons whatever the outcome and reports an analytics event on success, or on failure
 * when a package description can be found. The product-message callback credits game points and
 * shows an alert for each bundle it receives.
 */
package com.dalmevia.pixelmall;

import android.os.Bundle;
import android.util.Log;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.MunerisWrapper;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.dcgt.inapp.InAppPurchaseManager;
import com.velvovan.dcgt.inapp.InAppPurchasePackage;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.iPhoneToAndroid.UIAlertView;
import com.velvovan.utilities.BANNER_POSITION;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import muneris.android.Muneris;
import muneris.android.virtualstore.ProductMessage;
import muneris.android.virtualstore.ProductMessageCallback;
import muneris.android.virtualstore.ProductPackage;
import muneris.android.virtualstore.ProductPackageBundle;
import muneris.android.virtualstore.PurchaseStatusCallback;
import muneris.android.virtualstore.exception.VirtualStoreException;
import muneris.android.virtualstore.exception.VirtualStorePurchaseCancelledException;

public class PixelMallActivity extends RootActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		// Runs before super.onCreate, so the settings are in place before the base activity does
		// its own setup.
		FruitGameSetting.init(this);

        super.onCreate(savedInstanceState);

        showBannerAdView(BANNER_POSITION.BOTTOM, false);
        GamePointManager.sharedManager().setNames("Shop Point", "Shop Points");
    }
	
	public void showPrivacyPolicy()
	{
		MunerisWrapper.reportAppEvent("privacypolicy");
	}
	
	public void initIAPCallback(){
		//-------------------------IN APP PURCHASE CALLBACK-------------------------
        Muneris.setCallback(new PurchaseStatusCallback(){
        	@Override
        	public void onProductPackagePurchase(ProductPackage productPackage, VirtualStoreException err){
        		if (err == null){

        			Log.i("MunerisPurchase", "PurchaseComplete");
        			// Each of the three outcomes unlocks the buttons, so a finished, cancelled or
        			// failed purchase never leaves them locked.
        			InAppPurchaseManager.sharedManager().lockInAppButtons(false);
        			
        			// The package id is parsed as an integer to find the local package. Its point
        			// count goes into the event, such as "500 " followed by the currency name.
        			InAppPurchasePackage selectedPackage = InAppPurchaseManager.sharedManager().getInAppPurchasePackage(Integer.parseInt(productPackage.getPackageId()));

        			Map<String, String> para = new HashMap<String, String>();
        			para.put("Package Purchased", String.format("%s", Integer.toString(selectedPackage.points) + " " + InAppPurchaseManager.sharedManager().getCurrencyName()));
        			MunerisWrapper.reportAppEvent("MunerisInApp", para);
        		} else if (err instanceof VirtualStorePurchaseCancelledException){
        			Log.i("MunerisPurchase", "PurchaseCancel");
        			InAppPurchaseManager.sharedManager().lockInAppButtons(false);
        		} else {
        			Log.i("MunerisPurchase", "PurchaseFail");
        			Log.i("MunerisPurchase", err.toString());

        			InAppPurchaseManager.sharedManager().lockInAppButtons(false);
        			
        			// desc stays empty if no package is found or another exception is caught, and
        			// then no event is sent. A non-numeric id is reported as the raw id string
        			// instead.
        			String desc = "";
        			try {
        				InAppPurchasePackage selectedPackage = InAppPurchaseManager.sharedManager().getInAppPurchasePackage(Integer.parseInt(productPackage.getPackageId()));
        				
        				if (selectedPackage != null)
        					desc = String.format("%s", Integer.toString(selectedPackage.points));
        				
        			} catch (NumberFormatException e){
        				desc = productPackage.getPackageId();
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			
        			if (!desc.equals("")){
        				Map<String, String> para = new HashMap<String, String>();
        				para.put("Package Dismissed", desc + " " + InAppPurchaseManager.sharedManager().getCurrencyName());
        				MunerisWrapper.reportAppEvent("MunerisInApp", para);
        			}
        		}
        		
        	}
        	
        	@Override
			public void onProductPackagesRestore(List<ProductPackage> productPackage, VirtualStoreException err) {
			}
          });
        
        //------------------------PRODUCT MESSAGE CALLBACK--------------------------
        Muneris.setCallback(new ProductMessageCallback(){
        	@Override
        	public void onProductMessageReceive(ProductMessage msg) {
        		Log.i("MunerisProductMessage", "onProductMessageReceive");
        		int qty = 0;
        		String productId;
        		String alertTitle, alertMessage;

        		Iterator<ProductPackageBundle> itr = msg.getProductPackageBundles().iterator();
        		// The text and source are read once and shared by every bundle in the message.
        		String text = msg.getText("");
        		String source = msg.getSource();

        		while (itr.hasNext()){
        			ProductPackageBundle b = itr.next();
        			productId = b.getProduct().getProductId();
        			qty = b.getQuantity();
        			Log.i("MunerisProductMessage", "Quantity:" + Integer.toString(qty));
        			Log.i("MunerisProductMessage", "Product:" + productId);
        			
        			// Credits the bundle quantity as game points for any product; the product id
        			// is only logged.
        			GamePointManager.sharedManager().addGamePoint(qty);

        			//Create alert view for showing the message
        			if (source.equals("iap")){
        				// A lookup that returns the key itself counts as missing, so the title
        				// falls back to the purchase_complete string resource.
        				alertTitle = Localization.localizingLabel("IAP_RECEIVED_TITLE");
        				//Fall back to the string resource title
        				if (alertTitle.equals("IAP_RECEIVED_TITLE")){
        					alertTitle = GameSetting.getContext().getString(GameSetting.getIdentifier("purchase_complete", "string", NSObject.sharedActivity.getPackageName()));
        				}
        				// The resource format string receives the quantity, so a bundle of 50
        				// shows 50 in the message.
        				alertMessage = String.format(GameSetting.getContext().getString(GameSetting.getIdentifier("purchase_complete_msg", "string", NSObject.sharedActivity.getPackageName())), qty);
        				UIAlertView alertView = new UIAlertView(alertTitle, alertMessage, null, "OK");
        				alertView.show();
        			}else{
        				alertTitle = "";

        				// Non-purchase messages show their own text when it is non-empty,
        				// otherwise offers_complete_msg filled with the quantity, under an empty
        				// title.
        				if (text.compareTo("") != 0)
        					alertMessage = text;       				
        				else
        					alertMessage = String.format(GameSetting.getContext().getString(GameSetting.getIdentifier("offers_complete_msg", "string", NSObject.sharedActivity.getPackageName())), qty);

        				UIAlertView alertView = new UIAlertView(alertTitle, alertMessage, null, "OK");
        				alertView.show();
        			}
        		}
        		// A message with several bundles shows one alert per bundle before this log line.
        		Log.i("MunerisProductMessage", "Text: " + text);

        	}
        });
	}
}
