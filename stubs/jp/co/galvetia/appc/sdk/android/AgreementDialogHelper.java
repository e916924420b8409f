/*
 * Stand-in for the appC SDK's consent dialog (the SDK is not served here): on creation it asks
 * for consent when none is recorded yet, and records the answer with AppClient.setPermission.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AgreementDialogHelper {
	public AgreementDialogHelper(Activity activity) {
		if (new AppClient(activity).mySdk.getMyPrefLogPermission() == null) {
			ask(activity, null);
		}
	}

	/** Asks for consent, records it, then runs then (when not null). */
	static void ask(final Activity activity, final Runnable then) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new AppClient(activity).setPermission(which == DialogInterface.BUTTON_POSITIVE);
				if (then != null) {
					then.run();
				}
			}
		};
		new AlertDialog.Builder(activity)
				.setMessage("May appC use information on this device to show ads?")
				.setPositiveButton("Agree", listener)
				.setNegativeButton("Disagree", listener)
				.setCancelable(false)
				.show();
	}
}
