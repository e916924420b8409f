/*
 * Stand-in for the appC SDK's shared lock (the SDK is not served here).
 */
package jp.co.galvetia.appc.sdk.android.preference;

public class Global {
	public static final Object lock = new Object();
}
