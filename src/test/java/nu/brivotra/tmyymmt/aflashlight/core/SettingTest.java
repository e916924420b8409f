/*
 * Drives the colour preset screen. Picking the third radio button selects preset 2, a touch on the
 * colour wheel sets its hue and saturation, and the two seek bars set its value and the window
 * brightness. Each change is expected in shared preferences at once, and a newly built main screen
 * then shows the same colour and brightness.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import nu.brivotra.tmyymmt.aflashlight.MyAFlashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The colour presets. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static void userMoves(SeekBar bar, int progress) {
		// setProgress reports fromUser as false, so the listener is called again with true, as a
		// user's drag would.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void eachChangeIsSavedAndTheMainScreenUsesTheSelectedPreset() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertTrue(((RadioButton) setting.findViewById(R.id.setting_radio1)).isChecked());

		// Presets count from 0 with radio1 as preset 0, so radio3 stores 2.
		setting.findViewById(R.id.setting_radio3).performClick();
		assertFalse(((RadioButton) setting.findViewById(R.id.setting_radio1)).isChecked());
		assertEquals(2, prefs.getInt("pref.select", 0));

		// A touch straight below the centre, at the rim: hue 180, saturation 1.
		View wheel = setting.findViewById(R.id.setting_image_view);
		long now = SystemClock.uptimeMillis();
		// Only an up event is sent, and it alone is expected to set the colour; the point is half
		// the width below the centre.
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
				wheel.getWidth() / 2, wheel.getHeight() / 2 + wheel.getWidth() / 2, 0));
		assertEquals(180f, prefs.getFloat("pref.hsv1-2", 0), 0.5f);
		assertEquals(1f, prefs.getFloat("pref.hsv2-2", 0), 0.01f);

		userMoves((SeekBar) setting.findViewById(R.id.setting_seek_bar1), 5);
		// The two bars use different scales: 5 steps give value 0.1 here, while 60 steps give
		// brightness 0.6 below.
		assertEquals(0.1f, prefs.getFloat("pref.hsv3-2", 0), 0f);
		userMoves((SeekBar) setting.findViewById(R.id.setting_seek_bar2), 60);
		assertEquals(0.6f, prefs.getFloat("pref.brightness-2", 0), 0f);
		assertEquals(0.6f, setting.getWindow().getAttributes().screenBrightness, 0f);
		// The expected colour is built from the stored hue and saturation, because the wheel gives
		// them only to about 180 and 1, while value is the 0.1 just set.
		int colour = Color.HSVToColor(new float[] {prefs.getFloat("pref.hsv1-2", 0), prefs.getFloat("pref.hsv2-2", 0), 0.1f});
		assertEquals(colour, ((ColorDrawable) setting.findViewById(R.id.setting_around).getBackground()).getColor());

		// Built without the launch intent, the main screen still reads preset 2 from preferences
		// and must match its colour and brightness.
		MyAFlashlight main = Robolectric.buildActivity(MyAFlashlight.class).setup().get();
		assertEquals(colour, ((ColorDrawable) main.findViewById(R.id.main_layout_root).getBackground()).getColor());
		assertEquals(0.6f, main.getWindow().getAttributes().screenBrightness, 0f);
	}
}
