/*
 * Manages the game's display language and looks up translated strings in the
 * ButtonLocalizedDict.plist DNA dictionary. One shared instance is created on demand. Its
 * constructor lets onConfigureLocale define the allowed locales, then picks the saved locale, else
 * the device locale, else the default. Changing the locale stores it in the system profile and
 * clears cached dictionaries, and static helpers translate ids and view text.
 */
package com.velvovan.dcgt;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvovan.dcgt.storage.dcprofile.DCProfileManager;
import com.velvovan.dcgt.storage.dcprofile.DCSystemProfile;
import com.velvovan.iPhoneToAndroid.AutoClass;
import com.velvovan.iPhoneToAndroid.NSDictionary;
import com.velvovan.iPhoneToAndroid.NSObject;
import com.velvovan.prettytemplate.PrettyManager;

import java.util.Iterator;

public class Localization {
	public static final String currentLocaleKey = "currentLocaleKey";
	protected static Localization shareManager;

	/**
	 * Built once through AutoClass from the class name and kept until releaseManager clears it,
	 * after which the next call builds a fresh instance.
	 */
	public static Localization  shareManager(){
		if (shareManager != null)
			return shareManager;
		shareManager = (Localization) AutoClass.newInstance("com.velvovan.dcgt.Localization");
		return shareManager;
	}

	public static void  releaseManager(){
		shareManager = null;
	}

	protected String currentLocale;
	protected String defaultLocale;
	protected String[] availableLocale;
	public NSDictionary specialDictionary;

	public Localization(){
		String deviceLocale = NSObject.sharedActivity.getResources().getConfiguration().locale.toString();
		DCProfileManager profileManager = DCProfileManager.sharedManager();
		DCSystemProfile SysProfile = profileManager.getSystemProfile();
		// Must run before any setCurrentLocale call, because matching is done against
		// availableLocale; a subclass overriding it controls which locales are accepted.
		onConfigureLocale();
		// Selection happens only when a system profile exists; otherwise currentLocale stays null.
		// Each fallback runs only if the previous candidate was rejected, so a saved "fr" with
		// only "en" available falls through to the device locale.
		if (SysProfile != null) {
			if ((String) SysProfile.dict().getData(currentLocaleKey) != null)
				setCurrentLocale((String) SysProfile.dict().getData(currentLocaleKey));
			if (currentLocale == null)
				setCurrentLocale(deviceLocale);
			if (currentLocale == null)
				setCurrentLocale(defaultLocale);
		}
	}

	protected void onConfigureLocale(){
		availableLocale = new String[]{"en"};
		defaultLocale = "en";
	}

	public String getCurrentLocale(){
		return currentLocale;
	}

	public String getDefaultLocale(){
		return defaultLocale;
	}

	/**
	 * 
	 * @param localeString
	 * @return true if set the new locale successfully, false if the requester locale is not in the list of availables locale
	 */
	public boolean setCurrentLocale(String localeString){
		boolean returnValue = false;
		if (availableLocale != null){
			for (String locale : availableLocale){
				// A locale matches exactly or by its language part: "en_US" splits to "en" and is
				// accepted, but currentLocale keeps the full "en_US".
				if (locale.equals(localeString) || locale.equals(localeString.split("_")[0])){
					Log.i("localized","setCurrentLocale "+localeString);
					currentLocale = localeString;
					DCProfileManager profileManager = DCProfileManager.sharedManager();
					DCSystemProfile SysProfile = profileManager.getSystemProfile();
					if (SysProfile != null) {
						SysProfile.dict().setObject(currentLocale, currentLocaleKey);
						profileManager.saveAllProfiles();
					}
					// Replaces the cached DNA dictionaries and special keys so that localized plists
					// are reloaded for the new locale.
					PrettyManager.sharedManager().DNADict = new NSDictionary();
					specialDictionary = null;
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Stores the locale under the same matching rule as setCurrentLocale but leaves currentLocale
	 * and the caches untouched, so it only takes effect when a new instance reads the profile.
	 */
	public boolean saveLocale(String localeString){
		boolean returnValue = false;
		for (String locale : availableLocale){
			if (locale.equals(localeString) || locale.equals(localeString.split("_")[0])){
				Log.i("localized","saveLocale "+localeString);
				DCProfileManager profileManager = DCProfileManager.sharedManager();
				DCSystemProfile SysProfile = profileManager.getSystemProfile();
				if (SysProfile != null) {
					SysProfile.dict().setObject(localeString, currentLocaleKey);
					profileManager.saveAllProfiles();
				}
				returnValue = true;
				break;
			}
		}
		
		return returnValue;
	}

	public String[] getAvailableLocale(){
		return availableLocale;
	}

	public String replaceSpecialKey(String str) {
		if (str != null) {
			// Loaded lazily and cached until setCurrentLocale clears it.
			if (specialDictionary == null)
				specialDictionary = (NSDictionary) PrettyManager.sharedManager().getDNADict("ButtonLocalizedDict.plist").getData("SpecialKey");
			if (specialDictionary != null) {
				Iterator<Object> s = specialDictionary.allKeys().iterator();
				while (s.hasNext()) {
					String key = (String) s.next();
					// Each non-empty key is replaced everywhere by its value, in the dictionary's
					// key order, so one replacement's output can be matched by a later key; a null
					// input is returned as null.
					if (!key.equals(""))
						str = str.replace(key, (String) specialDictionary.getData(key));
				}
			}
		}
		return str;
	}

	public String replaceValueBackSlash(String str) {
		// Turns two-character escapes read from plists into control characters; for example, a
		// backslash followed by n becomes a newline.
		return str.replace("\\n", "\n").replace("\\b", "\b").replace("\\t", "\t").replace("\\f", "\f").replace("\\r", "\r");
	}
	
	public static String localizingLabel(String StringIDinPlist) {
		return localizingLabel(StringIDinPlist, StringIDinPlist);
	}

	public static String localizingLabel(String StringIDinPlist, String defaultValue) {
		// Looks the id up in LocalizationDict with defaultValue as the fallback, then rewrites
		// "%@" placeholders for String.format: "Hi %@" becomes "Hi %s".
		String loclizedString = (String) ((NSDictionary) PrettyManager.sharedManager().getDNADict("ButtonLocalizedDict.plist").getData("LocalizationDict")).objectForKey(StringIDinPlist, defaultValue);
		return loclizedString.replace("%@", "%s");
	}
	
	public static View findViewByIdANDLocalize(int id, View target) {
		// The view's current text serves as the lookup id and is replaced by its translation;
		// views that are not TextViews are returned unchanged.
		View v = target.findViewById(id);
		if (v instanceof TextView) {
			TextView textView = (TextView) v;
			textView.setText(Localization.localizingLabel(textView.getText()
					+ ""));
		}
		return v;
	}
}
