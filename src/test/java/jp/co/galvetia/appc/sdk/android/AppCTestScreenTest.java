/*
 * Drives the SDK's test activity under Robolectric. It checks the labels and order of the layout's
 * children, and that the first button shows an alert dialog while the second starts FloatContents.
 * It also checks that the back key needs two presses: the first adds a view to the content frame
 * and leaves the activity running, and the second finishes it.
 */
package jp.co.galvetia.appc.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import nu.brivotra.tmyymmt.aflashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK's test screen. */
@RunWith(RobolectricTestRunner.class)
public class AppCTestScreenTest {

	@Test
	public void buttonsMarqueeAndTheBackKey() {
		AppCTest activity = Robolectric.buildActivity(AppCTest.class).setup().get();
		LinearLayout layout = activity.findViewById(R.id.main_layout);
		// Children are read by position, so reordering main_layout's children breaks these casts
		// and asserts; the child at index 0 is not checked.
		Button dialogButton = (Button) layout.getChildAt(1);
		assertEquals("ダイアログ起動", dialogButton.getText().toString());
		Button cutInButton = (Button) layout.getChildAt(2);
		assertEquals("Cut In スタート！", cutInButton.getText().toString());
		assertEquals(Color.RED, ((TextView) layout.getChildAt(3)).getCurrentTextColor());

		dialogButton.performClick();
		assertEquals("content 27722", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		cutInButton.performClick();
		assertEquals(FloatContents.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The count is taken before the first back key, so the assert can tell that exactly one
		// view was added instead of the activity closing.
		int children = content.getChildCount();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(children + 1, content.getChildCount());
		assertFalse(activity.isFinishing());

		// The second press comes while the added view is showing and is expected to finish the
		// activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
