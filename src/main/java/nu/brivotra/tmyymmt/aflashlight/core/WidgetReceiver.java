/*
 * Handles widget broadcasts. SWITCH refreshes the CameraLight instance, draws the icon for the
 * state the light is about to enter, then toggles the light. UPDATE draws the icon for the light's
 * current state. The on and off bitmaps come from the files IconChooserActivity names and are
 * cached in fields; both are reloaded when either is missing.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.android.util.ImageUtility;
import nu.brivotra.tmyymmt.android.util.LogUtil;

public class WidgetReceiver extends BroadcastReceiver {

	public static final String SWITCH = "nu.brivotra.tmyymmt.aflashlight.core.WidgetReceiver.SWICTH";
	public static final String UPDATE = "nu.brivotra.tmyymmt.aflashlight.core.WidgetReceiver.UPDATE";

	private Bitmap onIcon_ = null;
	private Bitmap offIcon_ = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (onIcon_ == null || offIcon_ == null) {
			onIcon_ = ImageUtility.loadBitmapFile(ImageUtility.getFullPath(context, IconChooserActivity.ON_ICON_FILENAME));
			offIcon_ = ImageUtility.loadBitmapFile(ImageUtility.getFullPath(context, IconChooserActivity.OFF_ICON_FILENAME));
		}
		if (intent.getAction().equals(SWITCH)) {
			CameraLight.refleshCameraLightInstance(context);
			CameraLight.getInstance().setContext(context);
			RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget);
			// The icon shows the state after the switch below
			if (CameraLight.getInstance().isOn()) {
				rm.setImageViewBitmap(R.id.button, offIcon_);
			} else {
				rm.setImageViewBitmap(R.id.button, onIcon_);	
			}
			// Addresses every WidgetProvider widget by component rather than by id, so all
			// instances get the same icon.
			ComponentName cn = new ComponentName(context, WidgetProvider.class);
			AppWidgetManager.getInstance(context).updateAppWidget(cn, rm);
			// Toggles only after the icon is set, which is why the branch above shows the opposite
			// of isOn.
			CameraLight.getInstance().switchLight();
		} else if (intent.getAction().equals(UPDATE)) {
			RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget);
			// Shows the current state, so the mapping is the reverse of the SWITCH branch.
			if (CameraLight.getInstance().isOn()) {
				rm.setImageViewBitmap(R.id.button, onIcon_);
			} else {
				rm.setImageViewBitmap(R.id.button, offIcon_);	
			}
			AppWidgetManager wm = AppWidgetManager.getInstance(context);
			try {
				ComponentName cn = new ComponentName(context, WidgetProvider.class);
				wm.updateAppWidget(cn, rm);
			} catch (Exception e) {
				// A failed widget update is only logged, and the broadcast ends normally.
				LogUtil.log(this, "1", e);
			}
		}
	}
}
