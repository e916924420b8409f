/*
 * Tests NumberPreference inside an AFlashLightPreference screen. open stores the preference under
 * "number", adds it, taps its row and returns its dialog, and ok presses the positive button so
 * the value is stored. Normally the dialog holds a NumberPicker. A preference built while SDK
 * reads "10" gets a text field with up and down buttons, kept between 0 and 60 as the second test
 * shows.
 */
package nu.brivotra.tmyymmt.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashLightPreference;
import nu.brivotra.tmyymmt.aflashlight.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** An integer preference edited in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class NumberPreferenceTest {

	/** Adds the preference to a preference screen and taps it there. */
	private static AlertDialog open(NumberPreference preference, AFlashLightPreference screen) {
		// The key is set before the preference is added, so the value is stored under "number".
		preference.setKey("number");
		screen.getPreferenceScreen().addPreference(preference);
		// Idling lets the list take in the added row. The new preference is the last one, so its
		// position is getPreferenceCount() - 1.
		shadowOf(Looper.getMainLooper()).idle();
		screen.getListView().performItemClick(null, screen.getPreferenceScreen().getPreferenceCount() - 1, 0);
		return (AlertDialog) preference.getDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pickerStoresThePickedValue() {
		AFlashLightPreference screen = Robolectric.buildActivity(AFlashLightPreference.class).setup().get();
		NumberPreference preference = new NumberPreference(screen, Robolectric.buildAttributeSet().build());
		AlertDialog dialog = open(preference, screen);

		LinearLayout parent = dialog.findViewById(R.id.number_pref_input_parent);
		((NumberPicker) parent.getChildAt(0)).setValue(42);
		ok(dialog);

		assertEquals(42, preference.getSharedPreferences().getInt("number", 0));
	}

	@Test
	public void belowApi11TheButtonsStepWithinTheBounds() {
		String sdk = Build.VERSION.SDK;
		// SDK is changed only around the constructor and restored before the dialog opens. The
		// old-style views still appear, so the constructor fixes which dialog is built.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "10");
		AFlashLightPreference screen = Robolectric.buildActivity(AFlashLightPreference.class).setup().get();
		NumberPreference preference = new NumberPreference(screen, Robolectric.buildAttributeSet().build());
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		AlertDialog dialog = open(preference, screen);

		TextView input = dialog.findViewById(R.id.number_pref_old_input);
		assertEquals("0", input.getText().toString());
		dialog.findViewById(R.id.number_pref_old_down).performClick();
		// Down from 0 stays at 0, and two ups from 59 give 60, not 61, so both ends are bounds.
		assertEquals("0", input.getText().toString());
		input.setText("59");
		dialog.findViewById(R.id.number_pref_old_up).performClick();
		dialog.findViewById(R.id.number_pref_old_up).performClick();
		assertEquals("60", input.getText().toString());
		ok(dialog);

		assertEquals(60, preference.getSharedPreferences().getInt("number", 0));
	}
}
