/*
 * Turns a solution string into a new camera light and gives it the context before returning it.
 * The auto detector calls it once for each candidate and once for the "none" fallback. Any string
 * not listed below, "none" included, yields the base CameraLight.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.content.Context;

/**
 * Makes the light whose getMode() is the given solution, the entry values of the solution list.
 */
public class CameraLightFactory {

	/**
	 * A null solution throws NullPointerException, since equals is called on it.
	 */
	public static CameraLight createCameraLight(String solution, Context context) {
		CameraLight light;
		if (solution.equals("1")) {
			light = new Android6Api23CameraLight();
		} else if (solution.equals("4")) {
			light = new MotorolaCameraLight();
		} else if (solution.equals("5")) {
			light = new BasicCameraLight(BasicCameraLight.FLASH_MODE_TORCH);
		} else if (solution.equals("6")) {
			light = new SharpCameraLight();
		} else if (solution.equals("8")) {
			light = new BasicCameraLight(BasicCameraLight.FLASH_MODE_ON);
		} else if (solution.equals("9")) {
			light = new PreviewCameraLight(BasicCameraLight.FLASH_MODE_TORCH);
		} else if (solution.equals("10")) {
			light = new PreviewCameraLight(BasicCameraLight.FLASH_MODE_ON);
		} else if (solution.equals("11")) {
			light = new MotorolaOldCameraLight();
		} else if (solution.equals("12")) {
			light = new LgCameraLight();
		} else if (solution.equals("13")) {
			light = new AutoFocusCameraLight(BasicCameraLight.FLASH_MODE_ON);
		} else {
			// "none" and any unknown value
			light = new CameraLight();
		}
		// This runs on every branch, so each light has its context before a caller checks
		// isSupport() or getMode().
		light.setContext(context);
		return light;
	}
}
