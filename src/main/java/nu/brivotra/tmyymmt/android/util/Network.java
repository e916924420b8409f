/*
 * Three yes/no probes of the active network from ConnectivityManager. Each returns false when
 * there is no active network, and otherwise reports one state of that network.
 */
package nu.brivotra.tmyymmt.android.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class Network {
	/**
	 * Reports whether a connection on the active network is possible, which can be true before it
	 * is actually connected.
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Also true while a connection is still being set up.
	 */
	public static boolean isConnectedOrConnecting(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	/**
	 * The strictest of the three: true only once the connection is up and data can pass.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm.getActiveNetworkInfo() != null) {
			return cm.getActiveNetworkInfo().isConnected();
		} else {
			return false;
		}
	}
}
