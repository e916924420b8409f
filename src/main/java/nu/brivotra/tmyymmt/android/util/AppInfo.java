package nu.brivotra.tmyymmt.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * アプリ自身の情報
 */
public class AppInfo {

	/**
	 * @return versionName, or null when the package info cannot be read
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	/**
	 * @return versionCode, or 0 when the package info cannot be read
	 */
	public static int getAppBuildNumber(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static boolean isInstalledOnSdCard(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.log(AppInfo.class, "1", e);
			return null;
		}
	}
}
