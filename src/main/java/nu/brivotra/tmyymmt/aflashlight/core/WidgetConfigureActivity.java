/*
 * Configuration step run when a home-screen widget is added. The result is set to RESULT_CANCELED
 * first, so that a missing widget id, the SD-card case or leaving early tells the host not to add
 * the widget. Otherwise it returns RESULT_OK with the id, then either shows a warning dialog or
 * opens IconChooserActivity directly. The "do_not_show_widget_alert" preference, set by the
 * warning's negative button, decides which. Dialogs are built in onCreateDialog on demand through
 * showDialog, and every way out of the warning leads to addWidgetWarningMessageGoToHome.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import nu.brivotra.tmyymmt.android.util.AppInfo;

/**
 * ウィジェット設定アクティビティ
 */
public class WidgetConfigureActivity extends Activity {

	public static final int ID_ADD_WIDGET_WARNING_MESSAGE = 101;
	public static final int ID_CANT_USE_WIDGET_MESSAGE = 102;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bg_trans_color);
		this.setResult(RESULT_CANCELED);
		Bundle extras = this.getIntent().getExtras();
		int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a valid id there is no widget to configure.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Installed on SD card: the cancelled result stays, and the dialog only explains why.
		if (AppInfo.isInstalledOnSdCard(this)) {
			this.showDialog(ID_CANT_USE_WIDGET_MESSAGE);
		} else {
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			// Set before the dialog appears, so the widget is accepted whatever the user then does
			// in the warning.
			setResult(RESULT_OK, resultValue);
			// The default of false shows the warning until the user presses the dont_show button.
			if (! prefs.getBoolean("do_not_show_widget_alert", false)) {
				this.showDialog(ID_ADD_WIDGET_WARNING_MESSAGE);
			} else {
				Intent iconChooserIntent = new Intent(this, IconChooserActivity.class);
				iconChooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iconChooserIntent);
				finish();
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called by showDialog the first time each id is shown for this activity.
		switch(id) {
		case ID_ADD_WIDGET_WARNING_MESSAGE:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Dismissing with back acts like pressing OK.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WidgetConfigureActivity.this.addWidgetWarningMessageGoToHome();
				}
			});
			builder.setMessage(this.getResources().getString(R.string.add_widget_msg));
			builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			WidgetConfigureActivity.this.addWidgetWarningMessageGoToHome();
	    		}
	    	});
			// Stores the opt-out flag, then continues the same way as OK.
			builder.setNegativeButton(this.getResources().getString(R.string.dont_show), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WidgetConfigureActivity.this.getApplicationContext()).edit();
	    			editor.putBoolean("do_not_show_widget_alert", true);
	    			editor.commit();
	    			WidgetConfigureActivity.this.addWidgetWarningMessageGoToHome();
	    		}
	    	});
			return builder.create();
		}
		case ID_CANT_USE_WIDGET_MESSAGE:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					WidgetConfigureActivity.this.finish();
				}
			});
			// Fills the literal "%1" in the message. The SD-card text is added only when the app
			// is installed there, which is the case in which onCreate shows this dialog.
			String sdCardStr = "";
			if (AppInfo.isInstalledOnSdCard(this)) {
				sdCardStr = this.getResources().getString(R.string.cant_use_widget_sdcard);
			}
			// String.replace swaps every literal "%1"; this is not format-string processing.
			builder.setMessage(this.getResources().getString(R.string.cant_use_widget_msg).
					replace("%1", sdCardStr));
			builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			WidgetConfigureActivity.this.finish();
	    		}
	    	});
			return builder.create();
		}
		default:
			break;
		}
		// Ids other than the two above produce no dialog.
		return null;
	}
	
	/**
	 * NEW_TASK plus CLEAR_TOP opens the icon chooser as a fresh task, brings an existing one to
	 * the front, and this activity then closes.
	 */
	protected void addWidgetWarningMessageGoToHome() {
		Intent iconChooserIntent = new Intent(this, IconChooserActivity.class);
		iconChooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(iconChooserIntent);
		finish();
	}

}
