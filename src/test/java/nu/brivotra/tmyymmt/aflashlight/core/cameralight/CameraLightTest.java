/*
 * Drives the CameraLight solutions through the preference "camera_light_solution". refresh stores
 * a solution, rebuilds the shared instance and gives it the application context. The tests cover
 * auto detection, the mode of each fixed solution, and the failure path, in which
 * CustomDialogActivity resets the solution to "none". They also cover the file-writing, preview
 * and hardware-service lights, and the ongoing notification whose tap turns the light off. setUp
 * and tearDown clear the static state (the instance, CustomDialogActivity.showing_ and
 * ShadowCamera's camera info) so it does not carry from one test to the next.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import nu.brivotra.tmyymmt.aflashlight.MainScreenTest;
import nu.brivotra.tmyymmt.aflashlight.core.CustomDialogActivity;
import nu.brivotra.tmyymmt.aflashlight.core.R;
import nu.brivotra.tmyymmt.aflashlight.core.TransSurfaceViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The camera light solutions, the notification and the preview lights. */
@RunWith(RobolectricTestRunner.class)
public class CameraLightTest {
	private Application app;
	private SharedPreferences prefs;
	private CameraManager cameraManager;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		cameraManager = app.getSystemService(CameraManager.class);
		CameraLight.refleshCameraLightInstance2None();
		CustomDialogActivity.showing_ = false;
	}

	@After
	public void tearDown() {
		ShadowCamera.clearCameraInfo();
	}

	/**
	 * The preference is committed before refleshCameraLightInstance runs, because the instance is
	 * built from the stored value. For "auto", the instance writes the detected solution back to
	 * the preference.
	 */
	private CameraLight refresh(String solution) {
		prefs.edit().putString("camera_light_solution", solution).commit();
		CameraLight.refleshCameraLightInstance(app);
		CameraLight.getInstance().setContext(app);
		return CameraLight.getInstance();
	}

	@Test
	public void autoDetectsTheBackCameraTorchAndKeepsIt() {
		// No flash reported: no light to try, and none kept.
		refresh("auto").turnOn();
		// Auto writes back what it finds: with no torch, the stored solution becomes "none".
		assertEquals("none", prefs.getString("camera_light_solution", null));
		assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(CameraLight.FLASH_LIGHT_NOTIFICATION_ID));

		MainScreenTest.backCameraWithTorch(prefs);
		CameraLight light = refresh("auto");
		// With a back camera that has a torch, auto settles on "1" and stores it, so later
		// refreshes no longer detect.
		assertEquals("1", light.getMode());
		assertEquals("1", prefs.getString("camera_light_solution", null));

		light.switchLight();
		assertTrue(shadowOf(cameraManager).getTorchMode("0"));

		// A fresh instance built from the stored "1" still switches off the torch that the
		// previous instance lit.
		CameraLight.refleshCameraLightInstance(app);
		CameraLight.getInstance().switchLight();
		assertFalse(shadowOf(cameraManager).getTorchMode("0"));
	}

	@Test
	public void eachFixedSolutionGivesALightOfItsMode() {
		// Every value of cls_entryvalues except "auto" must come back as the light's mode. Auto is
		// skipped because it replaces itself with whatever it detects.
		for (String solution : app.getResources().getStringArray(R.array.cls_entryvalues)) {
			if (!solution.equals("auto")) {
				assertEquals(solution, refresh(solution).getMode());
			}
		}
	}

	@Test
	public void failureShowsTheErrorDialogWhoseResetSetsSolutionNone() {
		// No LG flash file on this machine.
		refresh("12").turnOn();

		// A failed turnOn starts CustomDialogActivity instead of throwing.
		Intent error = shadowOf(app).getNextStartedActivity();
		assertEquals(CustomDialogActivity.class.getName(), error.getComponent().getClassName());
		CustomDialogActivity activity = Robolectric.buildActivity(CustomDialogActivity.class, error).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.failed_to_initialize_the_camera), shadowOf(dialog).getMessage().toString());

		// The negative button shows a second dialog naming the solution, and it has already stored
		// "none" before that dialog's OK is pressed.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog solutionDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("'Solution 12 (LG)' does not work on this device. The camera light solution is set to None.",
				shadowOf(solutionDialog).getMessage().toString());
		assertEquals("none", prefs.getString("camera_light_solution", null));
		solutionDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// OK rebuilds the instance as "none" and finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("none", CameraLight.getInstance().getMode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyClosesTheErrorDialogAndTheNextFailureShowsItAgain() {
		// The second pass checks that a new failure shows the dialog again after the back key
		// closed the first one. ShadowAlertDialog.reset makes sure the second getLatestAlertDialog
		// is a new dialog.
		for (int i = 0; i < 2; i++) {
			refresh("12").turnOn();
			Intent error = shadowOf(app).getNextStartedActivity();
			CustomDialogActivity activity = Robolectric.buildActivity(CustomDialogActivity.class, error).setup().get();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			dialog.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void aCameraWithoutAFlashIsPassedOverAndReleased() {
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// A camera without a flash lists no flash modes.
		Camera.open(0).getParameters().remove("flash-mode-values");
		// Solution "5" is a BasicCameraLight. When turnOn finds no flash modes, it stays off,
		// leaves camera_ null and starts no error dialog.
		BasicCameraLight light = (BasicCameraLight) refresh("5");

		light.turnOn();
		assertFalse(light.isOn());
		assertNull(light.camera_);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void lgLightWritesOnAndOffToItsFlashFileAndReleasesItsCamera() throws Exception {
		File flash = File.createTempFile("flash", null);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		CameraLight light = refresh("12");
		// Pointing file_ at a temporary file lets the test read back what the light writes: "100"
		// for on and "0" for off.
		ReflectionHelpers.setField(light, "file_", flash);
		ReflectionHelpers.setField(light, "mode_", 1);

		light.turnOn();
		assertTrue(light.isOn());
		assertEquals("100", new String(Files.readAllBytes(flash.toPath())));
		light.turnOff();
		assertEquals("0", new String(Files.readAllBytes(flash.toPath())));

		light.turnOn();
		Camera camera = ReflectionHelpers.getField(light, "camera_");
		// Set to none while lit.
		CameraLight.refleshCameraLightInstance2None();
		// Switching to none while this light is lit releases the camera it holds.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void notificationTapTurnsTheCameraLightOff() {
		MainScreenTest.backCameraWithTorch(prefs);
		CameraLight light = refresh("1");
		light.turnOn();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(manager).getNotification(CameraLight.FLASH_LIGHT_NOTIFICATION_ID);
		// FLAG_NO_CLEAR is set, so the notification stays until the light goes off.
		assertEquals(Notification.FLAG_NO_CLEAR, notification.flags & Notification.FLAG_NO_CLEAR);

		// The notification's content intent opens TransSurfaceViewActivity with turn_camera "off".
		// Creating that activity turns the light off, cancels the notification and finishes the
		// activity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("off", tap.getStringExtra("turn_camera"));
		TransSurfaceViewActivity activity = Robolectric.buildActivity(TransSurfaceViewActivity.class, tap).setup().get();

		assertFalse(light.isOn());
		assertFalse(shadowOf(cameraManager).getTorchMode("0"));
		assertNull(shadowOf(manager).getNotification(CameraLight.FLASH_LIGHT_NOTIFICATION_ID));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewLightTurnsOnAndOffThroughTheSurface() {
		PreviewCameraLight light = (PreviewCameraLight) refresh("9");
		// Robolectric's camera lists no torch: hand the light a camera with one.
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// Adding "torch" to the supported flash modes and assigning camera_ directly gives
		// solution "9" a camera it can light.
		shadowOf(parameters).setSupportedFlashModes("off", "torch", "on");
		camera.setParameters(parameters);
		light.camera_ = camera;

		light.turnOn();
		// turnOn does not light the camera at once. It starts TransSurfaceViewActivity with
		// turn_camera "on", and the torch and the preview are checked only after the surface
		// reports a 1×1 change.
		Intent on = shadowOf(app).getNextStartedActivity();
		assertEquals("on", on.getStringExtra("turn_camera"));
		TransSurfaceViewActivity activity = Robolectric.buildActivity(TransSurfaceViewActivity.class, on).setup().get();
		SurfaceView surface = activity.findViewById(R.id.sv);
		((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()).emitSurfaceChanged(0, 1, 1);
		assertTrue(light.isOn());
		assertEquals("torch", camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(activity.isFinishing());

		light.turnOff();
		// turnOff also goes through the activity: once that activity is created, the light is off
		// and its camera is released.
		Intent off = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(TransSurfaceViewActivity.class, off).setup();
		assertFalse(light.isOn());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void sharpLightTurnsOnAndOffThroughTheHardwareService() {
		CameraLight light = refresh("6");
		light.turnOn();
		assertTrue(light.isOn());
		light.turnOff();
		assertFalse(light.isOn());
	}
}
