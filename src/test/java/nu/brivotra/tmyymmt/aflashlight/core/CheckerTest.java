/*
 * Makes a running activity report a donation package name, then runs Checker's licence check and
 * onDestroy. It expects the activity not to be finishing after the licence is refused.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The licence check of a donation package, which the licence server refuses. */
@RunWith(RobolectricTestRunner.class)
public class CheckerTest {
	public static class DonationActivity extends Activity {
		/**
		 * Set only after setup, so the activity is created under the real package name and only
		 * the check sees the donation name.
		 */
		boolean donation = false;

		@Override
		public String getPackageName() {
			return donation ? "nu.brivotra.tmyymmt.aflashlight.donation" : super.getPackageName();
		}
	}

	@Test
	public void refusedLicenceLeavesTheDonationAppRunning() {
		DonationActivity activity = Robolectric.buildActivity(DonationActivity.class).setup().get();
		activity.donation = true;

		Checker checker = Checker.getInstance(activity);
		checker.check();
		checker.onDestroy();

		assertFalse(activity.isFinishing());
	}
}
