/*
 * Builds a bug-report email and hands it to a mail app through a SENDTO intent. The body has an
 * optional header, app version and build lines, device build fields read at call time, an optional
 * footer, and the contents of the saved error log, if one exists. If checkVersionBeforeSend has
 * been called and the network reports any usable state, send first fetches the latest version name
 * in the background. It then either shows the ID_NEW_VERSION_EXISTS dialog instead of sending or
 * goes on to sendImpl.
 */
package nu.brivotra.tmyymmt.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;

import nu.brivotra.tmyymmt.aflashlight.core.R;

public class MailReport {
	/**
	 * Every field starts as an empty string, so a value that is never filled in prints as empty
	 * text in the body.
	 */
	public static class Report {
		public String result = "";
		public String solution = "";
		public String appVersion = "";
		public String appBuild = "";
		public String buildVersionRelease = "";
		public String buildVersionSdkInt = "";
		public String buildManufacturer = "";
		public String buildModel = "";
		public String buildProduct = "";
		public String other = "";
	}
	
	//送信を中止したときに表示するダイアログのID
	public static final int ID_NEW_VERSION_EXISTS = 1;

	private static final String VER = "App version: ";
	private static final String BUILD_N = "App build number: ";

	private Activity activity_;
	private String to_ = "";
	private String subject_ = "";
	private String bodyHeader_ = "";
	private String bodyFooter_ = "";
	/**
	 * The three fields stay null until checkVersionBeforeSend is called. While versionCheckUrl_ is
	 * null, send goes straight to sendImpl.
	 */
	private String versionCheckUrl_ = null;
	private String version_ = null;
	private String newVersionChecking_ = null;

	@SuppressWarnings("unused")
	private MailReport() {
	};

	public MailReport(Activity act) {
		activity_ = act;
	}
	
	public MailReport(Activity act, String subject, String bodyHeader,
			String bodyFooter) {
		activity_ = act;
		subject_ = subject;
		bodyHeader_ = bodyHeader;
		bodyFooter_ = bodyFooter;
	}
	
	public void checkVersionBeforeSend(String url, String version, String newVersionChecking) {
		versionCheckUrl_ = url;
		version_ = version;
		newVersionChecking_ = newVersionChecking;
	}

	public void setTo(String to) {
		to_ = to;
	}
	public void setSubject(String subject) {
		subject_ = subject;
	}
	public void setBodyHeader(String bodyHeader) {
		bodyHeader_ = bodyHeader;
	}
	public void setBodyFooter(String bodyFooter) {
		bodyFooter_ = bodyFooter;
	}
	public String getTo() {
		return to_;
	}
	public String getSubject() {
		return subject_;
	}
	public String getBodyHeader() {
		return bodyHeader_;
	}
	public String getBodyFooter() {
		return bodyFooter_;
	}
	
	public Report getReportInfo() {
		Report r = new Report();
		r.appVersion = AppInfo.getAppVersion(activity_);
		if(r.appVersion == null) {
			r.appVersion = "unknown";
		}
		r.appBuild = Integer.toString(AppInfo.getAppBuildNumber(activity_));
		r.buildVersionRelease = Build.VERSION.RELEASE;

		// Starts at 2 so that an unparsable release string still counts as newer than 1.55, and
		// the reflection lookup below is still attempted.
		float fv = 2;
		try {
			String sv = Build.VERSION.RELEASE.trim();
			int i = sv.indexOf('-');
			if(i != -1) {
				sv = sv.substring(0, i);
			}
			i = sv.indexOf(' ');
			if(i != -1) {
				sv = sv.substring(0, i);
			}
			// Cuts the string down to at most one dot. For example, "4.0.4-r1" becomes "4.0.4" at
			// the dash and then "4.0", which parses to 4.0. "2.3.3" becomes 2.3, "5" has no dot
			// and parses to 5, and "1.5" gives 1.5, so the fields below are skipped.
			while(true) {
				int firstDot = sv.indexOf('.');
				int lastDot = sv.lastIndexOf('.');
				if(firstDot == lastDot) {
					break;
				}
				else {
					sv = sv.substring(0, lastDot);
				}
			}
			fv = Float.parseFloat(sv);
		}
		catch(NumberFormatException e) {
			//数値として解析できないときは既定値のまま
		}

		//SDK_INTとMANUFACTURERは古いOSに無いので、リフレクションで取得する。
		if(1.55 < fv) {
			try {
				Field field = Build.VERSION.class.getField("SDK_INT");
				// field.get(null) reads a static field; the unboxing cast expects an Integer.
				r.buildVersionSdkInt = Integer.toString((Integer)field.get(null));
				field = Build.class.getField("MANUFACTURER");
				r.buildManufacturer = (String)field.get(null);
			} catch (SecurityException e) {
				LogUtil.log(this, "1", e);
			} catch (NoSuchFieldException e) {
				LogUtil.log(this, "2", e);
			} catch (IllegalArgumentException e) {
				LogUtil.log(this, "3", e);
			} catch (IllegalAccessException e) {
				LogUtil.log(this, "4", e);
			}
		}
		r.buildModel = Build.MODEL;
		r.buildProduct = Build.PRODUCT;
		
		return r;
	}

	public String getAppVersionLine(Report r) {
		return
				VER + r.appVersion + "\n" +
				BUILD_N + r.appBuild;
	}

	public String getSystemInfo(Report r) {
		return
		"Build.VERSION.RELEASE: " + r.buildVersionRelease + "\n"
		+ "Build.VERSION.SDK_INT: " + r.buildVersionSdkInt + "\n"
		+ "Build.MANUFACTURER: " + r.buildManufacturer + "\n"
		+ "Build.MODEL: " + r.buildModel + "\n"
		+ "Build.PRODUCT: " + r.buildProduct + "\n"
		;
	}

	public String getBody() {
		StringBuilder body = new StringBuilder();
		// An empty header adds nothing, not even a blank line.
		if(0 != getBodyHeader().length()) {
			body.append(getBodyHeader()).append("\n");
		}
		Report r = getReportInfo();

		// getSystemInfo ends with a newline, so the extra "\n" before the footer leaves one blank
		// line between the system info and the footer.
		body.append(getAppVersionLine(r)).append("\n")
				.append(getSystemInfo(r));

		if (0 != getBodyFooter().length()) {
			body.append("\n").append(getBodyFooter());
		}

		return body.toString();
	}

	/**
	 * The version check is skipped only when no URL is set or all three network tests are false.
	 * Any one of them being true starts the background check.
	 */
	public void send() {
		//最新バージョンの確認（非同期）を行う。
		if(versionCheckUrl_ == null ||
				(
						!Network.isAvailable(activity_) &&
						!Network.isConnectedOrConnecting(activity_) &&
						!Network.isConnected(activity_)
				)
			) {
			//ネットワーク経由で確認が取れないのなら送信に直行。
			sendImpl();
		}
		else {
			new CheckLatestVersionTask(activity_).execute();
		}
	}

	public void sendImpl() {
		File file = new File(LogFileUtility.getFileName(activity_.getPackageName()));
		String body = getBody();

		//エラーログがあれば送信用にリネームして本文に追加する。
		if (file.exists())
		{
			// Renaming moves the log aside, so the next crash writes a fresh error.txt and this
			// log is not reused as the current file. If the rename fails, the log is left out of
			// the body.
			File file2 = new File(file.getAbsolutePath() + ".send.txt");
			if (file.renameTo(file2))
			{
				StringBuilder str = new StringBuilder();

				try
				{
					BufferedReader r = new BufferedReader(new FileReader(file2));
					while (true)
					{
						String line = r.readLine();
						if (line == null)
						{
							break;
						}

						// Lines read before an IOException are kept, so a failed read can still
						// attach part of the log.
						str.append(line).append("\n");
					}
					r.close();
				} catch (IOException e)
				{
					Log.d("devlog", "devlog", e);
				}

				body = body + "\n" + str.toString();
			}
		}

		// getTo() is not URI-encoded and goes into the mailto address as it is.
		final Intent intent = new Intent(
				"android.intent.action.SENDTO");
		// Subject and body are encoded into the mailto URI, and are also passed as extras.
		intent.setData(Uri.parse("mailto:" + getTo() + "?subject="
				+ Uri.encode(getSubject()) + "&body="
				+ Uri.encode(body)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
		intent.putExtra(Intent.EXTRA_TEXT, body);
		activity_.startActivity(intent);
	}
	
	/**
	 * Runs the latest-version check while an indeterminate progress dialog is shown. The two flags
	 * pass the result from the background thread to onPostExecute.
	 */
	private class CheckLatestVersionTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog_ = null;
		boolean cancelSendReport_ = false;
		boolean failedtoget_ = false;
		private Activity act_;

		public CheckLatestVersionTask(final Activity parent) {
			act_ = parent;
		}

		@Override
		protected void onPreExecute() {
			progressDialog_ = ProgressDialog.show(act_, "", newVersionChecking_, true);
			
			// Reset here so a task object starts each run with both flags false.
			cancelSendReport_ = false;
			failedtoget_ = false;
		}

		@Override
		protected Void doInBackground(Void... e) {
			// The first line of the answer is the latest version name.
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(new URL(versionCheckUrl_).openStream()));
				// cancelSendReport_ becomes true only when VersionUtility.compareVersion returns a
				// positive value for the fetched line against version_.
				cancelSendReport_ = 0 < VersionUtility.compareVersion(r.readLine(), version_);
				r.close();
			} catch (Exception ex) {
				LogUtil.log(this, "5", ex);
				failedtoget_ = true;
			}
			return null;
		}

		/**
		 * 最新バージョンの確認が完了した時点に呼ばれる
		 */
		@Override
		protected void onPostExecute(Void e) {
			progressDialog_.dismiss();
		
			if (cancelSendReport_)
			{
				// The report is not sent in this branch; what happens next is up to the activity's
				// dialog.
				act_.showDialog(ID_NEW_VERSION_EXISTS);
			}
			else
			{
				if (failedtoget_)
				{
					Toast.makeText(act_,
							act_.getText(R.string.could_not_get_retry),
							Toast.LENGTH_SHORT).show();
				}
				// A failed check shows a toast first but still sends the report.
				sendImpl();
			}
		}

		@Override
		protected void onCancelled() {
			progressDialog_.dismiss();
			// Cancellation also sends the report without a version decision.
			sendImpl();
		}
	}
}
