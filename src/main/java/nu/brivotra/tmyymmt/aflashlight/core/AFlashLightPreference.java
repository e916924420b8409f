/*
 * Shows the settings screen from the preference XML and keeps at least one of the camera light and
 * screen light turned on. When a click on either checkbox leaves both off, the other option is
 * switched back on and committed. The screen is then restarted so its checkboxes show the stored
 * values.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class AFlashLightPreference extends PreferenceActivity {

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
    }
    
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The stored values are read after the clicked checkbox has saved its new state. For
        // example, unticking the camera light while the screen light is already off reads false
        // for both, so the screen light is set back to true.
        if (preference.getKey().equals(getResources().getString(R.string.pk_camera_light))) {
        	SharedPreferences sp = preference.getSharedPreferences();
        	boolean cameraLight = sp.getBoolean(
            		getResources().getString(R.string.pk_camera_light), true);
            boolean screenLight = sp.getBoolean(
            		getResources().getString(R.string.pk_screen_light), true);
        	if (!cameraLight && !screenLight) {
        		// カメラライトと画面ライト両方非選択時に実行される。
        		SharedPreferences.Editor edt = sp.edit();
        		edt.putBoolean(
        				getResources().getString(R.string.pk_screen_light), true);
        		edt.commit();
        		// Restarting the screen makes the checkbox show the value just written; commit
        		// writes synchronously, so the new screen reads the corrected value.
        		finish();
        		startActivity(new Intent(this, AFlashLightPreference.class));
        	}
        	// Returning true marks the click as handled, so the base class does nothing more for
        	// it.
        	return true;
        } else if (preference.getKey().equals(getResources().getString(R.string.pk_screen_light))) {
        	SharedPreferences sp = preference.getSharedPreferences();
        	boolean cameraLight = sp.getBoolean(
            		getResources().getString(R.string.pk_camera_light), true);
            boolean screenLight = sp.getBoolean(
            		getResources().getString(R.string.pk_screen_light), true);
        	if (!cameraLight && !screenLight) {
        		// カメラライトと画面ライト両方非選択時に実行される。
        		SharedPreferences.Editor edt = sp.edit();
        		edt.putBoolean(
        				getResources().getString(R.string.pk_camera_light), true);
        		edt.commit();
        		finish();
        		startActivity(new Intent(this, AFlashLightPreference.class));
        	}
        	return true;
        } else {
        	// Other preferences keep the default handling.
        	return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
    }

}
