/*
 * Formats and parses date-time strings through one shared SimpleDateFormat, whose pattern starts
 * as DEFAULT_DATE_FORMAT and can be replaced with setDateFormat. Both conversion methods switch
 * the JVM default locale to US and put the saved locale back afterwards. getDateTimeByUTC also
 * sets the shared formatter's zone to UTC, and that zone stays in force for later parse calls
 * until setDateFormat builds a new formatter.
 */
package nu.brivotra.tmyymmt.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtility {
	public static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss z";
	
	private static String dateFormat_ = DEFAULT_DATE_FORMAT;
	private static SimpleDateFormat sdf = new SimpleDateFormat(dateFormat_, Locale.US);

	/**
	 * Builds a new formatter instead of changing the pattern, so a UTC zone set earlier by
	 * getDateTimeByUTC is dropped and the new formatter starts in the default zone.
	 */
	public static void setDateFormat(String dateFormat) {
		sdf = new SimpleDateFormat(dateFormat, Locale.US);
		dateFormat_ = dateFormat;
	}

	public static String getDateFormat() {
		return dateFormat_;
	}

	public static Date parseDateTimeByUTC(String d) throws ParseException {
		// 現在のロケールを退避
		Locale bak = Locale.getDefault();
		try {
			// ロケールを米国に変更
			Locale.setDefault(Locale.US);

			// The string is read in whatever zone the shared formatter holds at this moment; this
			// method never sets UTC itself.
			Date date = sdf.parse(d);

			// ロケールを元に戻す
			Locale.setDefault(bak);

			return date;
		} catch (ParseException e) {
			// ロケールを元に戻す
			Locale.setDefault(bak);

			e.printStackTrace();
			// The trace is printed and the same exception is rethrown, so callers still have to
			// handle the failure.
			throw e;
		}
	}

	/**
	 * Formats the current instant in UTC with the shared pattern, then puts the saved default
	 * locale back before returning.
	 */
	public static String getDateTimeByUTC() {
		// 現在のロケールを退避
		Locale bak = Locale.getDefault();
		// ロケールを米国に変更
		Locale.setDefault(Locale.US);

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// This zone change is kept on the shared formatter, so it also affects later parses.
		sdf.setTimeZone(cal.getTimeZone());
		String s = sdf.format(cal.getTime());

		// ロケールを元に戻す
		Locale.setDefault(bak);

		return s;
	}
}
