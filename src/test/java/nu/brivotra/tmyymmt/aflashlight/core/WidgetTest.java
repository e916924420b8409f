/*
 * Exercises the home-screen widget under Robolectric. A configure intent must resolve to
 * WidgetConfigureActivity, whose dialog leads to IconChooserActivity, and the colour picked there
 * is drawn into the widget's image. Taps on the widget then switch the back camera's torch on and
 * off. The nested shadow lets provider-wide updates reach each created widget id, so getViewFor
 * can read what the widget shows. setUp resets the shared camera light to none, so each test
 * starts without a light.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import nu.brivotra.tmyymmt.aflashlight.MainScreenTest;
import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.android.util.ImageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;

/** Adding, configuring and tapping the widget. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.ProviderUpdates.class)
public class WidgetTest {
	/** Robolectric hands updates by provider to an app widget service it lacks: give them to its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ProviderUpdates extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds gives the ids that createWidget registered for this provider, so an
			// update reaches only widgets that already exist.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * The Robolectric application that every intent, preference and resource lookup here goes
	 * through.
	 */
	private Application app;
	/**
	 * Shadow of the widget manager, used both to create widgets and to read back the view each one
	 * shows.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		new File("/data/data/" + app.getPackageName()).mkdirs();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		CameraLight.refleshCameraLightInstance2None();
	}

	/**
	 * Builds the configure intent as a launcher would and checks that the manifest resolves it to
	 * WidgetConfigureActivity. It then runs that activity through setup, which covers create,
	 * start and resume, and returns it so callers can read its result code or finishing state.
	 */
	private Activity configure(int widgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(WidgetConfigureActivity.class.getName(), name);
		return Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
	}

	/**
	 * Idling the main looper runs the work the click posts, such as dismissing the dialog and
	 * starting activities, before the caller asserts on it.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the centre pixel of the bitmap shown by the widget's root view, so that root must be
	 * an ImageView holding a BitmapDrawable or the casts throw. For a 1×1 bitmap the point is (0,
	 * 0).
	 */
	private int shownColour(int widgetId) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) widgets.getViewFor(widgetId)).getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	@Test
	public void addedWidgetShowsTheChosenIconAndSwitchesTheCameraLight() throws Exception {
		XmlResourceParser provider = app.getResources().getXml(R.xml.widget);
		// The two next() calls move the parser onto the provider element, so its android:configure
		// attribute can be read.
		provider.next();
		provider.next();
		assertEquals(WidgetConfigureActivity.class.getName(),
				provider.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		// The manager returned here is used later to read the torch state of camera "0".
		CameraManager cameraManager = MainScreenTest.backCameraWithTorch(PreferenceManager.getDefaultSharedPreferences(app));
		int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);

		Activity configure = configure(widgetId);
		// The configure activity reports RESULT_OK before its dialog is answered. The positive
		// button then starts the icon chooser.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent chooserIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(IconChooserActivity.class.getName(), chooserIntent.getComponent().getClassName());

		Robolectric.buildActivity(IconChooserActivity.class, chooserIntent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A touch straight below the centre of the colour circle, at the rim: hue 180, saturation 1.
		View circle = dialog.findViewById(R.id.icon_color_color_circle);
		// Laying the circle out as 100×100 puts its centre at (50, 50), so an ACTION_UP at (50,
		// 100) lands 50 px straight below it.
		circle.layout(0, 0, 100, 100);
		long now = SystemClock.uptimeMillis();
		circle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100, 0));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// After the chooser's OK, the next started intent carries CATEGORY_HOME.
		assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());

		// Hue 180 with saturation and value 1 is the colour the touch picked. While the light is
		// off, the widget shows that colour after downColor with REPLACED_COLORS_DIFF, and while
		// the light is lit it shows the colour itself.
		int chosen = Color.HSVToColor(new float[] {180f, 1f, 1f});
		int off = ImageUtility.downColor(chosen, IconChooserBaseActivity.REPLACED_COLORS_DIFF);
		assertEquals(off, shownColour(widgetId));

		widgets.getViewFor(widgetId).performClick();
		// Idling delivers what the tap sends, so the provider has handled it before the torch and
		// the image are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(cameraManager).getTorchMode("0"));
		assertEquals(chosen, shownColour(widgetId));

		widgets.getViewFor(widgetId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, shadowOf(cameraManager).getTorchMode("0"));
		assertEquals(off, shownColour(widgetId));
	}

	@Test
	public void legacyIconsAreSavedWhenChosen() {
		// With do_not_show_widget_alert already true, configure skips its warning and starts the
		// chooser itself, as the last test also shows.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("do_not_show_widget_alert", true).commit();
		int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget);
		configure(widgetId);
		Robolectric.buildActivity(IconChooserActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		dialog.findViewById(R.id.legacy_checkbox).performClick();
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("legacy_icon", false));
		// With the legacy box ticked, the centre pixel is 0xff404040, whatever colour the chooser
		// holds.
		assertEquals(0xff404040, shownColour(widgetId));
	}

	@Test
	public void sdCardInstallIsRefusedAndDontShowAgainSkipsTheWarning() {
		// The external-storage flag is set only around configure(1) and cleared right after it, so
		// widgets 2 and 3 see a normal install.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		Activity refused = configure(1);
		app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
		assertEquals("The widget cannot be used. The app is installed on the SD card.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		configure(2);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("do_not_show_widget_alert", false));
		// Dropping the activities started so far means the later getNextStartedActivity returns
		// only what configure(3) starts.
		shadowOf(app).clearNextStartedActivities();

		Activity again = configure(3);
		assertTrue(again.isFinishing());
		assertEquals(IconChooserActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
