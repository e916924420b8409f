/*
 * Reports device and platform details read from android.os.Build: the SDK level as an int, the
 * manufacturer in lower case, and the model name.
 */
package nu.brivotra.tmyymmt.android.util;

import android.os.Build;

/**
 * システム情報クラス
 */
public class SystemInfo {

	public static int getSDK() {
		// Uses the string-based reading rather than the reflective one.
		return getSDKImpl1();
	}
	public static int getSDKImpl1() {
		String release = Build.VERSION.SDK;
		// Cuts the string at its first dot, so a value such as "8.1" yields 8; a non-numeric
		// remainder makes parseInt throw NumberFormatException.
		int pos = release.indexOf(".");
		if (pos != -1) {
			release = release.substring(0,pos);
		}
		return Integer.parseInt(release);
	}
	public static int getSDKImpl2() {
		// falls back to 0 when SDK_INT cannot be read
		try {
			// Reads SDK_INT by reflection, so any failure to find or read the field ends in the 0
			// fallback instead of an error.
			return (Integer)Build.VERSION.class.getField("SDK_INT").get(null);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		return 0;
	}
	
	public static String getManufacturer() {
		try {
			// Lower-cases the value with the default locale and returns null if any reflection
			// step fails.
			return ((String)Build.class.getField("MANUFACTURER").get(null)).toLowerCase();
		} catch (SecurityException e) {
			return null;
		} catch (NoSuchFieldException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}
	
}
