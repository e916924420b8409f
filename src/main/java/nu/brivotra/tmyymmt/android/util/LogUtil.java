/*
 * Sends debug messages to the Android log under the tag "devlog". Each text begins with the tag
 * again, and it can also carry a class name and a throwable.
 */
package nu.brivotra.tmyymmt.android.util;

import android.util.Log;

public class LogUtil {
	public static final String KEY = "devlog";
	
	public static void log(String msg) {
		Log.d(KEY, KEY + " " + msg);
	}
	public static void log(String msg, Throwable th) {
		Log.d(KEY, KEY + " " + msg, th);
	}
	/**
	 * Uses the runtime class of obj, so obj must not be null. A subclass instance logs the
	 * subclass name.
	 */
	public static void log(Object obj, String msg) {
		log(obj.getClass(), msg);
	}
	public static void log(Object obj, String msg, Throwable th) {
		log(obj.getClass(), msg, th);
	}
	public static void log(Class<?> clazz, String msg) {
		Log.d(KEY, KEY + " " + clazz.getName() + " " + msg);
	}
	public static void log(Class<?> clazz, String msg, Throwable th) {
		Log.d(KEY, KEY + " " + clazz.getName() + " " + msg, th);
	}
}
