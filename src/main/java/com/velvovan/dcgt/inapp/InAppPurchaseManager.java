/*
 * Holds the catalogue of in-app point packages and applies the outcome of a purchase. The
 * constructor fills a map keyed by package ID through initDefaultPackages, and purchase screens
 * read it through getInAppPurchasePackage or getPackageHashMap along with the store flag getters.
 * When points arrive, gamePointsDidReceive or gamePointsDidBuy credits GamePointManager, plays a
 * sound, refreshes the registered CCInAppPurchase view if one is set and shows an alert. A single
 * shared instance lives in a static field; the first sharedManager call creates it and
 * releaseManager drops it.
 */
package com.velvovan.dcgt.inapp;

import com.velvovan.dcgt.GameSetting;
import com.velvovan.dcgt.Localization;
import com.velvovan.dcgt.RootActivity;
import com.velvovan.gamepointmanager.GamePointManager;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.iPhoneToAndroid.UIAlertView;
import com.velvovan.sound.SoundEngine;

import java.util.HashMap;

public class InAppPurchaseManager
{
	/**
	 * Shared instance; it is null until the first sharedManager call and again after
	 * releaseManager, so the next sharedManager call builds a fresh one with the default packages.
	 */
	private static InAppPurchaseManager inAppPurchaseManager = null;
	
	/**
	 * Maps package ID to package; initDefaultPackages fills it with IDs 1 to 5, and
	 * putInAppPurchasePackage with an existing ID replaces that entry.
	 */
	protected HashMap<Integer, InAppPurchasePackage> _packageHashMap = new HashMap<Integer, InAppPurchasePackage>();
	
	protected boolean googleCheckOutEnabled = true;
	protected boolean payPalEnabled = false;
    protected boolean amazonEnabled = false;
    protected boolean munerisEnabled = false;
	protected String currency            = "Pet Points";

	/**
	 * Purchase screen to refresh after points are credited; it may be null, which both point
	 * methods check for.
	 */
	protected CCInAppPurchase mInAppPurchaseView = null;
	
	public InAppPurchaseManager()
	{
		initDefaultPackages();
	}
	
	public static InAppPurchaseManager sharedManager()
	{
		if(inAppPurchaseManager == null)
		{
			// Built through AutoClass.newInstance from the full class name instead of new; the
			// result is cast, so whatever that call returns has to be an InAppPurchaseManager.
			inAppPurchaseManager = (InAppPurchaseManager)AutoClass.newInstance("com.velvovan.dcgt.inapp.InAppPurchaseManager");
		}
		return inAppPurchaseManager;
	}
	
	public static void releaseManager()
	{
		if(inAppPurchaseManager != null)
		{
			inAppPurchaseManager = null;
		}
	}
	
	/**
	 * Resets the store flags and currency name, then puts five packages worth 100, 210, 460, 1250
	 * and 3000 points under IDs 1 to 5. Running it again replaces those five entries with new
	 * objects and keeps any entries under other IDs.
	 */
	public void initDefaultPackages()
	{	
	    googleCheckOutEnabled   = true;
	    payPalEnabled           = false;
	    amazonEnabled           = false;
	    munerisEnabled          = false;
	    currency                = "Pet Points";
	    
	    // The app's package name is the prefix of every store SKU, so the SKUs follow the build's
	    // package name.
	    String bundleID = NSObject.sharedActivity.getPackageName();
	    
		int packageID = 1;
	    InAppPurchasePackage inAppPurchasePackage = new InAppPurchasePackage();
	    inAppPurchasePackage.ID = packageID;
	    inAppPurchasePackage.amazonInAppPackageCounts = 100;
	    inAppPurchasePackage.points = 100;
	    inAppPurchasePackage.currency = currency;
	    // Google and Amazon share one SKU: the lower-cased package name plus ".petpointspackage"
	    // plus the ID, so a package name of Com.Pet.Game gives com.pet.game.petpointspackage1.
	    inAppPurchasePackage.sku = inAppPurchasePackage.amazonInAppSKU = bundleID.toLowerCase() + ".petpointspackage" + inAppPurchasePackage.ID; 
	    // The description and the PayPal title are the same text, for example "+100 Pet Points".
	    inAppPurchasePackage.desc = inAppPurchasePackage.payPalTitle =  "+" + inAppPurchasePackage.points + " " + inAppPurchasePackage.currency;
	    inAppPurchasePackage.payPalID = "petPointsPackage" + inAppPurchasePackage.ID; 
	    
	    putInAppPurchasePackage( packageID, inAppPurchasePackage);
	    
	    
	    // Each further package takes the next ID, and the key passed to putInAppPurchasePackage
	    // always equals the package's own ID field.
	    packageID++;
	    inAppPurchasePackage = new InAppPurchasePackage();
	    inAppPurchasePackage.ID = packageID;
	    inAppPurchasePackage.amazonInAppPackageCounts = 210;
	    inAppPurchasePackage.points = 210;
	    inAppPurchasePackage.currency = currency;
	    inAppPurchasePackage.sku = inAppPurchasePackage.amazonInAppSKU = bundleID.toLowerCase() + ".petpointspackage" + inAppPurchasePackage.ID; 
	    inAppPurchasePackage.desc = inAppPurchasePackage.payPalTitle =  "+" + inAppPurchasePackage.points + " " + inAppPurchasePackage.currency;
	    inAppPurchasePackage.payPalID = "petPointsPackage" + inAppPurchasePackage.ID; 
	       
	    putInAppPurchasePackage( packageID, inAppPurchasePackage);
	        
	        
	    packageID++;
	    inAppPurchasePackage = new InAppPurchasePackage();
	    inAppPurchasePackage.ID = packageID;
	    inAppPurchasePackage.amazonInAppPackageCounts = 460; 
	    inAppPurchasePackage.points = 460;
	    inAppPurchasePackage.currency = currency;
	    inAppPurchasePackage.sku = inAppPurchasePackage.amazonInAppSKU = bundleID.toLowerCase() + ".petpointspackage" + inAppPurchasePackage.ID;
	    inAppPurchasePackage.desc = inAppPurchasePackage.payPalTitle =  "+" + inAppPurchasePackage.points + " " + inAppPurchasePackage.currency;
	    inAppPurchasePackage.payPalID = "petPointsPackage" + inAppPurchasePackage.ID; 
	 
	    putInAppPurchasePackage( packageID, inAppPurchasePackage);
	    
	    packageID++;
	    inAppPurchasePackage = new InAppPurchasePackage();
	    inAppPurchasePackage.ID = packageID;
	    inAppPurchasePackage.amazonInAppPackageCounts = 1250;
	    inAppPurchasePackage.points = 1250;
	    inAppPurchasePackage.currency = currency;
	    inAppPurchasePackage.sku = inAppPurchasePackage.amazonInAppSKU = bundleID.toLowerCase() + ".petpointspackage" + inAppPurchasePackage.ID;
	    inAppPurchasePackage.desc = inAppPurchasePackage.payPalTitle =  "+" + inAppPurchasePackage.points + " " + inAppPurchasePackage.currency;
	    inAppPurchasePackage.payPalID = "petPointsPackage" + inAppPurchasePackage.ID; 
	    
	    putInAppPurchasePackage( packageID, inAppPurchasePackage);
	    
	    packageID++;
	    inAppPurchasePackage = new InAppPurchasePackage();
	    inAppPurchasePackage.ID = packageID;
	    inAppPurchasePackage.amazonInAppPackageCounts = 3000;
	    inAppPurchasePackage.points = 3000;
	    inAppPurchasePackage.currency = currency;
	    inAppPurchasePackage.sku = inAppPurchasePackage.amazonInAppSKU = bundleID.toLowerCase() + ".petpointspackage" + inAppPurchasePackage.ID;
	    inAppPurchasePackage.desc = inAppPurchasePackage.payPalTitle =  "+" + inAppPurchasePackage.points + " " + inAppPurchasePackage.currency;
	    inAppPurchasePackage.payPalID = "petPointsPackage" + inAppPurchasePackage.ID; 
	    
	    putInAppPurchasePackage( packageID, inAppPurchasePackage);
	}
	
	public void putInAppPurchasePackage(int key, InAppPurchasePackage inAppPurchasePackage)
	{
		// HashMap compares keys with equals, so any Integer of the same value finds this entry
		// later.
		_packageHashMap.put(new Integer(key), inAppPurchasePackage);
	}
	
	public InAppPurchasePackage getInAppPurchasePackage(int packageID)
	{
		// Returns null for an ID that has no package.
		return _packageHashMap.get(new Integer(packageID));
	}
	
	public HashMap<Integer, InAppPurchasePackage> getPackageHashMap()
	{
		// Hands out the live map rather than a copy, so a caller's changes show up in every later
		// lookup and in getInAppPackageCounts.
		return _packageHashMap;
	}
	
	public boolean isGoogleCheckOutEnabled()
	{
		return googleCheckOutEnabled;
	}
	
	public boolean isPayPalEnabled()
	{
		return payPalEnabled;
	}
	
	public boolean isAmazonEnabled()
	{
		return amazonEnabled;
	}
	
	public boolean isMunerisEnabled()
	{
		return munerisEnabled;
	}
	
	public String getCurrencyName()
	{
		return currency;
	}
	
	public int getInAppPackageCounts()
	{
		// Counts whatever is in the map: five after initDefaultPackages unless other IDs were
		// added.
		return _packageHashMap.size();
	}
	
	/**
	 * Credits points received outside a purchase. The alert has an empty title and only the
	 * localized IAP_RECEIVED_MSG text, with the point count as its only String.format argument.
	 */
	public void gamePointsDidReceive(int points)
	{
		GamePointManager.sharedManager().addGamePoint(points);
        SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");
		
		if(mInAppPurchaseView != null)
        {
            mInAppPurchaseView.updatePoints();
        }
			
        String alertTitle = "";
        String alertMessage = String.format(Localization.localizingLabel("IAP_RECEIVED_MSG"), points);
        UIAlertView alertView = new UIAlertView(alertTitle, alertMessage, null, "OK");
        alertView.show();
	}

	public void gamePointsDidBuy(int points)
	{
		GamePointManager.sharedManager().addGamePoint(points);
		SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");
		
		// getppabuyPointAmount returns 1, so any purchase of at least one point, such as a
		// 100-point package, reports the TJ_BUYPP action; zero or negative amounts do not.
		if (points >= getppabuyPointAmount()) {
			RootActivity.actionComplete("TJ_BUYPP");
		}
		
		if(mInAppPurchaseView != null)
		{
			mInAppPurchaseView.updatePoints();
		}
		
		String alertTitle = Localization.localizingLabel("IAP_RECEIVED_TITLE");
		// When localizingLabel hands back the key itself, it is taken as no translation, and the
		// title falls back to the Android string resource purchase_complete.
		if(alertTitle.equals("IAP_RECEIVED_TITLE"))
		{
			alertTitle = GameSetting.getContext().getString(GameSetting.getIdentifier("purchase_complete", "string", NSObject.sharedActivity.getPackageName()));
		}
		String alertMessage = String.format(Localization.localizingLabel("IAP_RECEIVED_MSG"), points);
		UIAlertView alertView = new UIAlertView(alertTitle, alertMessage, null, "OK");
		alertView.show();
		
	}
	
	/**
	 * Sets the threshold for reporting TJ_BUYPP in gamePointsDidBuy; the method is public and not
	 * final, so a subclass can override it.
	 */
	public int getppabuyPointAmount()
	{
		return 1;
	}
	
	/**
	 * Registers the purchase screen to refresh; passing null stops the refresh calls in the point
	 * methods.
	 */
	public void setInAppPurchaseView(CCInAppPurchase mIAPView)
	{
		mInAppPurchaseView = mIAPView;
	}
	
	public CCInAppPurchase getInAppPurchaseView()
	{
		return mInAppPurchaseView;
	}
	
	/**
	 * Passes the lock state straight to the registered purchase view, so a view has to be set
	 * first.
	 */
	public void lockInAppButtons(boolean isLock)
    {
        mInAppPurchaseView.lockInAppButtons(isLock);
    }
}
