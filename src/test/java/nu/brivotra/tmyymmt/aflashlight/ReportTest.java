/*
 * Opens the report dialog from the main screen's third menu item and checks each row. It covers
 * the success and failure mails, the new-version dialog, sending when the version cannot be got or
 * there is no network, and the preferences row. A local VersionServer answers the version request
 * when a test starts one. AsyncTask work runs inline and the main looper is idled, so each request
 * is done before the started intent is read. setUp removes any stored crash log and fixes the
 * camera to solution "1" with a back torch, so the mail names that solution.
 */
package nu.brivotra.tmyymmt.aflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashLightPreference;
import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import versionserver.VersionServer;

/** The report mail, the version check before it and the crash log in it. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	private Application app;
	private HttpServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The app's data directory is created and cleared of error.txt, so no crash log left by an
		// earlier test reaches the mail.
		File dir = new File("/data/data/" + app.getPackageName());
		dir.mkdirs();
		new File(dir, "error.txt").delete();
		CameraLight.refleshCameraLightInstance2None();
		MainScreenTest.backCameraWithTorch(PreferenceManager.getDefaultSharedPreferences(app));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Only tests that started a server have one to stop; stop(0) waits no time for open
		// exchanges, which frees the port for the next test.
		if (server != null) {
			server.stop(0);
		}
	}

	private Intent report(int row, String served) throws Exception {
		if (served != null) {
			// A null version starts no server, so the version request fails.
			server = VersionServer.start(served, VersionServer.DEFAULT_PORT);
		}
		MyAFlashlight activity = MainScreenTest.launch().get();
		shadowOf(activity).clickMenuItem(R.id.menu_3);
		// Row 0 is the success report, row 1 the failure report and row 2 the preferences.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		shadowOf(Looper.getMainLooper()).idle();
		// This is null when nothing was started, as when a newer version is found.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void successReportMailsHeaderVersionSystemInfoAndTheCrashLog() throws Exception {
		// An uncaught exception is thrown on a thread after a launch; its trace is expected later
		// in the mail body.
		MainScreenTest.launch();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash for the report");
		});
		crashing.start();
		crashing.join();

		// The served version equals the app's own, so the report goes ahead.
		Intent mail = report(0, "2.3.11");

		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getDataString().startsWith("mailto:report@example.com?subject=aFlashlight%20report&body="));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.startsWith("The camera light works with [1] 'Solution 1 (Android 6 torch)'.\n"
				+ "App version: 2.3.11\nApp build number: 112\nBuild.VERSION.RELEASE: "));
		assertTrue(body, body.contains("Build.VERSION.SDK_INT: 35\n"));
		assertTrue(body, body.contains("java.lang.IllegalStateException: crash for the report"));
		// The crash log file is expected to be gone once its content is in the mail.
		assertFalse(new File("/data/data/" + app.getPackageName() + "/error.txt").exists());
	}

	@Test
	public void newerVersionShowsTheDialogInsteadOfSending() throws Exception {
		// A newer served version shows the dialog and starts no activity.
		assertNull(report(1, "2.3.12"));
		assertEquals(app.getString(R.string.new_version_exists),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void failureReportStillSendsWhenTheVersionCannotBeGot() throws Exception {
		// With no server, a retry toast is shown and the failure mail is still sent.
		Intent mail = report(1, null);

		assertEquals(app.getString(R.string.could_not_get_retry), ShadowToast.getTextOfLatestToast());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The camera light does not work with [1] "));
	}

	@Test
	public void withoutANetworkTheReportIsSentAtOnce() throws Exception {
		// With no active network, the report is expected to be sent at once even though the
		// running server offers a newer version, 9.9.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		server = VersionServer.start("9.9", VersionServer.DEFAULT_PORT);

		assertEquals(Intent.ACTION_SENDTO, report(0, null).getAction());
	}

	@Test
	public void thirdRowOpensThePreferences() throws Exception {
		assertEquals(AFlashLightPreference.class.getName(), report(2, null).getComponent().getClassName());
	}
}
