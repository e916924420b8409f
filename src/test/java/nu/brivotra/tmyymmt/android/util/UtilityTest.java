/*
 * Checks VersionUtility.compareVersion, DateUtility's UTC format and parse round trip, and
 * ImageUtility's replaceColor and downColor.
 */
package nu.brivotra.tmyymmt.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules of the util classes that the report and the icon chooser rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void versionsCompareByNumericParts() {
		// Parts are compared as numbers, so 10 beats 9 and "1.10" is newer than "1.9". A missing
		// part counts as 0, so "1.2" equals "1.2.0". The results are exactly 1, 0 and -1.
		assertEquals(1, VersionUtility.compareVersion("1.10", "1.9"));
		assertEquals(0, VersionUtility.compareVersion("1.2", "1.2.0"));
		assertEquals(-1, VersionUtility.compareVersion("2.3.11", "2.3.12"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void anEmptyVersionIsRefused() {
		VersionUtility.compareVersion("", "2.3.11");
	}

	@Test
	public void anAfternoonTimeSurvivesFormatAndParse() throws Exception {
		// The date format is set through a static call, so it is reset here in case another test
		// changed it.
		DateUtility.setDateFormat(DateUtility.DEFAULT_DATE_FORMAT);
		SimpleDateFormat format = new SimpleDateFormat(DateUtility.DEFAULT_DATE_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date afternoon = new Date(1797519600000L); // 2026/12/17 15:00:00 UTC
		// A date formatted in UTC with the same pattern must parse back to the same instant.
		assertEquals(afternoon, DateUtility.parseDateTimeByUTC(format.format(afternoon)));
		// getDateTimeByUTC parsed back must lie within 1000 ms of now.
		assertEquals(System.currentTimeMillis(), DateUtility.parseDateTimeByUTC(DateUtility.getDateTimeByUTC()).getTime(), 1000);
	}

	@Test
	public void replaceColorChangesEachPixelOnceAndDownColorStopsAtBlack() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixels(new int[] {Color.RED, Color.BLUE}, 0, 2, 0, 0, 2, 1);
		Bitmap dst = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);

		// Red turns blue and blue turns red in a single pass. Each pixel is read from src, so a
		// pixel already changed is not swapped back, and dst ends as blue then red.
		ImageUtility.replaceColor(src, Color.RED, Color.BLUE, dst, Color.BLUE, Color.RED);

		int[] pixels = new int[2];
		dst.getPixels(pixels, 0, 2, 0, 0, 2, 1);
		assertArrayEquals(new int[] {Color.BLUE, Color.RED}, pixels);
		// Darkening dark grey by 0.5 stops at black, not below it.
		assertEquals(Color.BLACK, ImageUtility.downColor(Color.DKGRAY, 0.5f));
	}
}
