/*
 * Stand-in for the appC SDK's package receiver (the SDK is not served here): reports the install
 * of the package in the intent's data through AppControler.
 */
package jp.co.galvetia.appc.sdk.android.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;

public class BgAppChange extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("target_package", intent.getData().getSchemeSpecificPart());
		AppControler.getIncetance(context, intent).registCPI(context, map, "install");
	}
}
