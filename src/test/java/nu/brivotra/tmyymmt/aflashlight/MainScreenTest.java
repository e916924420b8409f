/*
 * Runs MyAFlashlight from its launch intent against shared preferences and Robolectric's camera,
 * power and package managers. It checks preset colour and brightness, tap switching of the screen
 * and the torch, the wake lock, the links and menu targets, and what leaving does to the light.
 * ReportTest reuses launch, backCameraWithTorch, tap and background.
 */
package nu.brivotra.tmyymmt.aflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashLightPreference;
import nu.brivotra.tmyymmt.aflashlight.core.Setting;
import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.android.util.WakeLockUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The main screen, its light, links, menu and leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// CameraLight keeps its instance in a static field, so without this reset the light chosen
		// in one test would carry into the next.
		CameraLight.refleshCameraLightInstance2None();
	}

	static ActivityController<MyAFlashlight> launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so tests see the state
		// after the first resume, such as the torch already on.
		return Robolectric.buildActivity(MyAFlashlight.class, intent).setup();
	}

	/** Solution "1" on a device whose back camera has a torch. */
	public static CameraManager backCameraWithTorch(SharedPreferences prefs) {
		// A camera facing back is registered under id "0".
		CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
		CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
		shadowOf(manager).addCamera("0", back);
		// The flash feature is declared too, because on SDK 7 and later auto detection clears
		// every candidate when it is missing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// The solution is fixed to "1" instead of being left to detection; it must be committed
		// before launch reads it.
		prefs.edit().putString("camera_light_solution", "1").commit();
		return manager;
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up are sent at (1, 1) with the same time, a tap with no movement, because these
		// views react to touch events and not to performClick.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static int background(MyAFlashlight activity) {
		// The cast expects the lit or dark screen to be a plain ColorDrawable.
		return ((ColorDrawable) activity.findViewById(R.id.main_layout_root).getBackground()).getColor();
	}

	@Test
	public void launchShowsTheLitPresetWithVersionAndBanner() {
		// Preset 2 is selected, and its keys end in "-2": hue 120, saturation 1, value 0.5 and
		// window brightness 0.4.
		prefs.edit().putInt("pref.select", 2).putFloat("pref.hsv1-2", 120f).putFloat("pref.hsv2-2", 1f)
				.putFloat("pref.hsv3-2", 0.5f).putFloat("pref.brightness-2", 0.4f).commit();

		MyAFlashlight activity = launch().get();

		// HSV (120, 1, 0.5) is pure green at half value, and the root background must equal
		// exactly that colour.
		assertEquals(Color.HSVToColor(new float[] {120f, 1f, 0.5f}), background(activity));
		assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0f);
		TextView version = activity.findViewById(R.id.app_ver_text);
		assertEquals(" ver. 2.3.11", version.getText().toString());
		// Index 1 of the compound drawables is the top one, so an icon is expected above the
		// version text.
		assertNotNull(version.getCompoundDrawables()[1]);
		View banner = ((ViewGroup) activity.findViewById(R.id.adview)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		// The banner view is added to the layout but starts invisible.
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void tapSwitchesTheScreenAndCameraLight() {
		CameraManager camera = backCameraWithTorch(prefs);
		MyAFlashlight activity = launch().get();
		View touchArea = activity.findViewById(R.id.touch_area);
		// Launching alone turns the torch on, before any tap.
		assertTrue(shadowOf(camera).getTorchMode("0"));

		// The first tap gives a black screen, shows the texts, sets brightness to -1 (hand back to
		// the system setting) and turns the torch off.
		tap(touchArea);
		assertEquals(Color.BLACK, background(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.presented_by_text).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.app_ver_text).getVisibility());
		assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
		assertFalse(shadowOf(camera).getTorchMode("0"));

		// The second tap lights the screen white again, hides the link and turns the torch back
		// on.
		tap(touchArea);
		assertEquals(Color.WHITE, background(activity));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.link_url).getVisibility());
		assertTrue(shadowOf(camera).getTorchMode("0"));
	}

	@Test
	public void tapDoesNothingWithTheTouchSwitchOff() {
		// With the touch switch off, a tap leaves the screen lit white.
		prefs.edit().putBoolean("touch_screen_switch", false).commit();
		MyAFlashlight activity = launch().get();

		tap(activity.findViewById(R.id.touch_area));

		assertEquals(Color.WHITE, background(activity));
	}

	@Test
	public void screenLightAloneHoldsTheWakeLockUnlessPowerManaged() {
		// The camera light is off, so the screen light alone runs: the wake lock is expected to be
		// held while lit and released on the tap.
		prefs.edit().putBoolean("camera_light", false).commit();
		// WakeLockUtil keeps its lock across activities; start this test with none.
		ReflectionHelpers.setStaticField(WakeLockUtil.class, "wl_", null);
		MyAFlashlight activity = launch().get();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		tap(activity.findViewById(R.id.touch_area));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// With power management on, the tap that lights the screen again is expected to leave the
		// wake lock released.
		prefs.edit().putBoolean("power_management", true).commit();
		tap(activity.findViewById(R.id.touch_area));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void linksOpenABrowser() {
		MyAFlashlight activity = launch().get();
		// The light is switched off first, since the link texts are hidden while it is lit (as the
		// tap test shows).
		tap(activity.findViewById(R.id.touch_area));

		// Both the "presented by" text and the link open the same link_url page.
		tap(activity.findViewById(R.id.presented_by_text));
		assertView(app.getString(R.string.link_url), shadowOf(app).getNextStartedActivity());
		tap(activity.findViewById(R.id.link_url));
		assertView(app.getString(R.string.link_url), shadowOf(app).getNextStartedActivity());
		tap(activity.findViewById(R.id.privacy_policy_url));
		assertView(app.getString(R.string.privacy_policy_url), shadowOf(app).getNextStartedActivity());
		// One tap, one page.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	@Test
	public void menuLeadsToEachScreen() {
		MyAFlashlight activity = launch().get();
		// RoboMenu lets the items that onCreateOptionsMenu adds be counted; five are expected,
		// menu_1 to menu_5.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(5, menu.size());

		shadowOf(activity).clickMenuItem(R.id.menu_1);
		assertEquals(Setting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_2);
		assertEquals(AFlashLightPreference.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(activity).clickMenuItem(R.id.menu_3);
		// The third item shows a dialog instead of starting an activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(activity).clickMenuItem(R.id.menu_4);
		Intent about = shadowOf(app).getNextStartedActivity();
		// The about intent is checked by resolving it through the manifest, since it names an
		// action and not a class.
		assertEquals(MyAbout.class.getName(),
				app.getPackageManager().resolveActivity(about, 0).activityInfo.name);
		shadowOf(activity).clickMenuItem(R.id.menu_5);
		// The fifth item opens a market search for the publisher.
		assertView("market://search?q=pub:Example Developer", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aboutOpensByItsActionWithVersionLinksAndBanner() {
		Intent intent = new Intent("nu.brivotra.tmyymmt.aflashlight.MyAbout");
		// Resolving through the manifest proves the action is declared for MyAbout; the controller
		// then runs the activity with that same intent.
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(MyAbout.class.getName(), name);
		ActivityController<MyAbout> controller = Robolectric.buildActivity(MyAbout.class, intent).setup();
		MyAbout about = controller.get();

		assertEquals(" ver. 2.3.11", ((TextView) about.findViewById(R.id.app_name_text)).getText().toString());
		assertTrue(((ViewGroup) about.findViewById(R.id.adview)).getChildAt(0) instanceof AdView);
		tap(about.findViewById(R.id.about_text));
		assertView(app.getString(R.string.link_url), shadowOf(app).getNextStartedActivity());
		tap(about.findViewById(R.id.about_url));
		assertView(app.getString(R.string.link_url), shadowOf(app).getNextStartedActivity());
		tap(about.findViewById(R.id.privacy_policy_url));
		assertView(app.getString(R.string.privacy_policy_url), shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Runs the rest of the lifecycle, including a second pause, so the screen and its banner
		// must get through pausing twice and being destroyed without throwing.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void leavingFinishesAndTurnsTheLightsOff() {
		CameraManager camera = backCameraWithTorch(prefs);
		ActivityController<MyAFlashlight> controller = launch();

		// With default preferences, pausing and stopping is expected to finish the activity, turn
		// the torch off and leave the screen black.
		controller.pause().stop();

		assertTrue(controller.get().isFinishing());
		assertFalse(shadowOf(camera).getTorchMode("0"));
		assertEquals(Color.BLACK, background(controller.get()));
	}

	@Test
	public void leavingKeepsTheLightWithAutoTurnOffOffAndAfterAMenuAction() {
		CameraManager camera = backCameraWithTorch(prefs);
		// Auto turn-off is off, so the torch is expected to stay on after leaving.
		prefs.edit().putBoolean("auto_turn_off_camera_light", false).commit();
		ActivityController<MyAFlashlight> controller = launch();
		// After a menu item is used, the next stop does not finish the activity; after it comes
		// back and leaves again, it finishes with the torch still on.
		shadowOf(controller.get()).clickMenuItem(R.id.menu_1);

		controller.pause().stop();
		assertFalse(controller.get().isFinishing());

		controller.restart().resume().pause().stop();
		assertTrue(controller.get().isFinishing());
		assertTrue(shadowOf(camera).getTorchMode("0"));
	}
}
