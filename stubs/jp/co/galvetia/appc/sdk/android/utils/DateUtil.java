/*
 * Stand-in for the appC SDK's date helper (the SDK is not served here).
 */
package jp.co.galvetia.appc.sdk.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getCurrentDateString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}
}
