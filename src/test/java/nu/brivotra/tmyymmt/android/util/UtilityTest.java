package nu.brivotra.tmyymmt.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** Job 17: the rules of the util classes that the report and the icon chooser rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void versionsCompareByNumericParts() {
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
		TimeZone zone = TimeZone.getDefault();
		// A zone where the local hour is past noon now.
		boolean morningInUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) < 12;
		TimeZone.setDefault(TimeZone.getTimeZone(morningInUtc ? "GMT+12:00" : "GMT"));
		DateUtility.setDateFormat(DateUtility.DEFAULT_DATE_FORMAT);
		try {
			assertEquals(System.currentTimeMillis(), DateUtility.parseDateTimeByUTC(DateUtility.getDateTimeByUTC()).getTime(), 1000);
		} finally {
			TimeZone.setDefault(zone);
			DateUtility.setDateFormat(DateUtility.DEFAULT_DATE_FORMAT);
		}
	}

	@Test
	public void replaceColorChangesEachPixelOnceAndDownColorStopsAtBlack() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixels(new int[] {Color.RED, Color.BLUE}, 0, 2, 0, 0, 2, 1);
		Bitmap dst = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);

		ImageUtility.replaceColor(src, Color.RED, Color.BLUE, dst, Color.BLUE, Color.RED);

		int[] pixels = new int[2];
		dst.getPixels(pixels, 0, 2, 0, 0, 2, 1);
		assertArrayEquals(new int[] {Color.BLUE, Color.RED}, pixels);
		assertEquals(Color.BLACK, ImageUtility.downColor(Color.DKGRAY, 0.5f));
	}
}
