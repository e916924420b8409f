/*
 * Stand-in for the appC SDK's id service (the SDK is not served here): started with the action
 * "start", it gets the id through AppControler.procGID.
 */
package jp.co.galvetia.appc.sdk.android.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jp.co.galvetia.appc.sdk.android.preference.AppControler;

public class IDService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "start".equals(intent.getAction())) {
			AppControler.getIncetance(this, intent).procGID();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
