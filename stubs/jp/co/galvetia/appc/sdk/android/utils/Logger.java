/*
 * Stand-in for the appC SDK's logger (the SDK is not served here): logcat under the given tag.
 */
package jp.co.galvetia.appc.sdk.android.utils;

import android.util.Log;

public class Logger {
	private final String tag_;

	public Logger(String tag) {
		tag_ = tag;
	}

	public void info(String msg) {
		Log.i(tag_, String.valueOf(msg));
	}
}
