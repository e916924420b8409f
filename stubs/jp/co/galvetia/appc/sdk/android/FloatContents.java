/*
 * Stand-in for the appC SDK's floating content screen (an ad service's screen, not served here):
 * it shows one plain placeholder, a solid shape with a word on it.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FloatContents extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView placeholder = new TextView(this);
		placeholder.setText("Cut in");
		placeholder.setTextColor(Color.WHITE);
		placeholder.setBackgroundColor(Color.rgb(0x30, 0x3f, 0x9f));
		placeholder.setGravity(Gravity.CENTER);
		setContentView(placeholder);
	}
}
