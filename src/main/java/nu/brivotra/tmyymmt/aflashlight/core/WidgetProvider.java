/*
 * On every widget update, points each widget's button at a SWITCH broadcast to WidgetReceiver that
 * carries the updated widget ids.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Intent it = new Intent(context, WidgetReceiver.class);
		it.setAction(WidgetReceiver.SWITCH);
		it.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		// Request code 0 and flags 0; when a matching PendingIntent already exists, Android
		// returns that one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, it, 0);
		RemoteViews rm = new RemoteViews(context.getPackageName(), R.layout.widget);
		rm.setOnClickPendingIntent(R.id.button, pi);
		appWidgetManager.updateAppWidget(appWidgetIds, rm);
	}
}
