/*
 * Stand-in for the appC SDK's settings (the SDK is not served here): the app's version and the
 * SDK's parameters from the manifest meta-data.
 */
package jp.co.galvetia.appc.sdk.android.preference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppPreference {
	/** The broadcast action by which the apps holding the SDK find each other. */
	public static final String SDK_PACKAGE_ID = "jp.co.galvetia.appc.sdk.android.SDK_PACKAGE";

	public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static int loadAppCParameterInt(Context context, String key, int defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? defaultValue : metaData.getInt(key, defaultValue);
		} catch (PackageManager.NameNotFoundException e) {
			return defaultValue;
		}
	}
}
