/*
 * Stand-in for the appC SDK's consent screen (the SDK is not served here): asks for consent,
 * records it, then starts the class named by the extra "redirect_class".
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AgreementStarter extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AgreementDialogHelper.ask(this, new Runnable() {
			@Override
			public void run() {
				String redirect = getIntent().getStringExtra("redirect_class");
				if (redirect != null) {
					startActivity(new Intent().setClassName(AgreementStarter.this, redirect));
				}
				finish();
			}
		});
	}
}
