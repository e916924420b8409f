/*
 * Stand-in for the appC SDK's floating content screen (an ad service's screen, not served here).
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;

public class FloatContents extends Activity {
}
