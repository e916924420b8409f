/*
 * Writes a single exception to a per-app file named error.txt under /data/data/<package>/. Each
 * save overwrites the file, so it holds only the newest exception: a timestamp line followed by
 * the stack trace. MailReport reads the same path through getFileName.
 */
package nu.brivotra.tmyymmt.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public class LogFileUtility
{
	private static final String FILE_PREFIX = "/data/data/";
	private static final String FILE_SUFFIX = "/error.txt";

	/**
	 * For example, "com.example.app" gives "/data/data/com.example.app/error.txt".
	 */
	public static String getFileName(String appPackageName) {
		return FILE_PREFIX + appPackageName + FILE_SUFFIX;
	}

	public static void save(String appPackageName, Throwable e) {
		PrintWriter writer = null;
		try
		{
			// FileOutputStream is opened without append mode, so an earlier log at this path is
			// replaced.
			writer = new PrintWriter(new FileOutputStream(new File(
					getFileName(appPackageName))));
			Calendar date = Calendar.getInstance();
			// Date.toString prints the time in the device's default zone.
			writer.println(date.getTime().toString());

			e.printStackTrace(writer);
		} catch (FileNotFoundException ex)
		{
			Log.d("devlog", "devlog ", ex);
		}

		// writer is null only when the file could not be opened; closing is what flushes the trace
		// to disk.
		if (writer != null)
		{
			try
			{
				writer.close();
			} catch (Exception ex)
			{
				Log.d("devlog", "devlog ", ex);
			}
		}
	}

	
}
