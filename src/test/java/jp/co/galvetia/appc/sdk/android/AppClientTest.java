/*
 * Exercises AppClient and AppControler against Robolectric's application. It covers consent
 * starting IDService and giving an id, withdrawal queuing a logoff on a background thread, and a
 * CPI ad opening the market and recording a row in the database. It also covers the agreement
 * dialog leading on to a redirect activity, and the ad list with its cache. Work the SDK does on
 * its own threads is awaited by polling for up to about 5 seconds.
 */
package jp.co.galvetia.appc.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Looper;

import jp.co.galvetia.appc.sdk.android.background.IDService;
import jp.co.galvetia.appc.sdk.android.preference.AppControler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** AppClient, for a caller, over AppControler and the ad service. */
@RunWith(RobolectricTestRunner.class)
public class AppClientTest {
	private Application app;
	private AppClient client;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// As built for Android 7 and later, which refuses files that other apps can read or change.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		client = new AppClient(app);
	}

	@Test
	public void consentGivesTheIdFromTheAdService() throws Exception {
		assertTrue(client.isInitialized());
		assertFalse(client.isPermitted());

		client.setPermission(true);
		assertTrue(client.isPermitted());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(IDService.class.getName(), start.getComponent().getClassName());
		// AsyncTask work runs inline on the calling thread, so the service's task is done once the
		// main looper is idled below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The service is built from the very intent the client started, so it receives whatever
		// that intent carries.
		Robolectric.buildService(IDService.class, start).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The id is expected to be 36 characters of lowercase hex digits and hyphens, the length
		// of a UUID written as 8-4-4-4-12.
		assertTrue(client.getID().matches("[0-9a-f-]{36}"));

		client.setPermission(false);
		assertFalse(client.isPermitted());
		// The field is read by reflection from the client's mySdk, right after withdrawal and
		// before the send thread is awaited.
		assertEquals("send_logoff", ReflectionHelpers.getField(client.mySdk, "mLogType"));
		// Each send's thread ends once the log is sent.
		for (int i = 0; i < 100 && bgThreads() > 0; i++) {
			Thread.sleep(50);
		}
		// After up to 100 waits of 50 ms, about 5 seconds, no thread named BGThread may be left.
		assertEquals(0, bgThreads());
	}

	private static long bgThreads() {
		// Threads are matched by name alone, so any live thread called BGThread counts, whoever
		// started it.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("BGThread")).count();
	}

	@Test
	public void anAppWithoutMetaDataStillGetsAnId() {
		// The package's metaData is cleared so that getGIDByNetwork runs with no application
		// meta-data at all; the test still expects true.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertTrue(AppControler.getIncetance(app, new Intent("")).getGIDByNetwork(app, null));
	}

	@Test
	public void registCpiMove2MarketRecordsTheReportAndOpensTheMarket() throws Exception {
		client.setPermission(true);
		// Made before the report's thread opens it too.
		SQLiteDatabase db = new MySQLiteOpenHelper(app).getReadableDatabase();
		HashMap<String, String> ad = new HashMap<String, String>();
		ad.put("target_package", "com.example.app1");
		ad.put("ad_apps_id", "1");

		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		client.registCPI_Move2Market(caller, ad, "tag");

		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The referrer is "appC_" followed by the calling app's own package name.
		assertEquals("market://details?id=com.example.app1&referrer=appC_" + app.getPackageName(), market.getDataString());
		// The report goes on its own thread.
		long recorded = 0;
		for (int i = 0; i < 100 && recorded == 0; i++) {
			Thread.sleep(50);
			// The loop ends at the first nonzero count or after 100 tries of 50 ms; the assert
			// then expects exactly one row for the package.
			recorded = DatabaseUtils.queryNumEntries(db, "appc_regist_cpi", "package = ?", new String[] {"com.example.app1"});
		}
		// The database is closed before the assert, so a failing count does not leave the handle
		// open.
		db.close();
		assertEquals(1, recorded);
	}

	@Test
	public void goToAgreementLeadsThroughConsentToTheRedirectClass() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		client.goToAgreement(host, AppCTest.class.getName());
		Intent agreement = shadowOf(app).getNextStartedActivity();
		// The activity is built with the intent that goToAgreement started, so it receives
		// whatever redirect that intent carries.
		Activity starter = Robolectric.buildActivity(AgreementStarter.class, agreement).setup().get();

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets work posted by the positive button run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// A new AppClient is used, so consent must have been stored and not just held in the first
		// client.
		assertTrue(new AppClient(app).isPermitted());
		assertEquals(AppCTest.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(starter.isFinishing());
	}

	@Test
	public void adListIsHeldByHotAppDataManagerAndCached() {
		AppControler controler = AppControler.getIncetance(app, new Intent(""));

		// Empty parameters are passed. The asserts then expect three ads, the second named "Sample
		// app 2", and a cached list under the empty key that holds an <app> element.
		assertTrue(controler.getCPIList(app, new HashMap<String, String>()));

		HotAppDataManager ads = controler.getCpiListData();
		assertEquals(3, ads.size());
		assertEquals("Sample app 2", ads.getAllData().get(1).get("app_name"));
		assertNotNull(controler.checkCacheCpiList(""));
		assertTrue(controler.checkCacheCpiList("").contains("<app>"));
	}
}
