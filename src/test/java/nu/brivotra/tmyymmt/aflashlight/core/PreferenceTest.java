/*
 * Opens the preference activity and expects its keys, plus a solution list that defaults to "auto"
 * with twelve entry values. It then unchecks both lights in turn. Unchecking the screen light
 * alone leaves the activity open; unchecking the camera light as well turns the screen light back
 * on, finishes the activity and starts it again.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The preference screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

	@Test
	public void showsItsItemsAndKeepsOneLightEnabled() {
		AFlashLightPreference activity = Robolectric.buildActivity(AFlashLightPreference.class).setup().get();
		for (String key : new String[] {"touch_screen_switch", "screen_light", "power_management", "auto_turn_off_camera_light"}) {
			assertNotNull(key, activity.findPreference(key));
		}
		ListPreference solution = (ListPreference) activity.findPreference("camera_light_solution");
		assertEquals("auto", solution.getValue());
		// Each entry value other than "auto" is passed on as a solution; one the factory does not
		// list gives the base light.
		assertEquals(12, solution.getEntryValues().length);

		CheckBoxPreference screen = (CheckBoxPreference) activity.findPreference("screen_light");
		CheckBoxPreference camera = (CheckBoxPreference) activity.findPreference("camera_light");
		screen.setChecked(false);
		// setChecked does not run the click handler, so it is called by hand, with the preference
		// screen as the parent.
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), screen);
		assertFalse(activity.isFinishing());

		camera.setChecked(false);
		activity.onPreferenceTreeClick(activity.getPreferenceScreen(), camera);
		// Turning the camera light off while the screen light is off is expected to switch the
		// screen light back on, so one light always stays enabled.
		assertTrue(camera.getSharedPreferences().getBoolean("screen_light", false));
		assertTrue(activity.isFinishing());
		assertEquals(AFlashLightPreference.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
