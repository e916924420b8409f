/*
 * Stand-in for the appC SDK's content dialogs (an ad service's screen, not served here): a plain
 * dialog of the content in the map.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.util.HashMap;

public class cfc {
	private static final cfc instance = new cfc();

	public static cfc getInstance(Context context) {
		return instance;
	}

	/** @return false when the map names no content_id */
	public boolean getContentDialog(Activity activity, HashMap<String, String> content) {
		if (content.get("content_id") == null) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setTitle(content.get("celeb"))
				.setMessage("content " + content.get("content_id"))
				.setPositiveButton(android.R.string.ok, null)
				.show();
		return true;
	}
}
