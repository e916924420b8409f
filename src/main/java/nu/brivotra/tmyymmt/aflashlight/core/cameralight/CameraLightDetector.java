package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashlight;
import nu.brivotra.tmyymmt.android.util.SystemInfo;

/**
 * Chooses the camera light that works on this device for the "auto" solution.
 */
public class CameraLightDetector {

	/**
	 * The first candidate for this SDK level and maker whose isSupport() passes becomes the
	 * instance, and its mode is kept as the solution, so the next refresh keeps it. With none,
	 * the instance is the "none" light; so it is on a device that reports no camera flash.
	 */
	public static void autoDetectAndCreateCameraLight(Context context) {
		String maker = SystemInfo.getManufacturer();
		List<String> candidates = new ArrayList<String>();
		if (23 <= SystemInfo.getSDK()) {
			candidates.add("1");
		}
		if ("motorola".equals(maker)) {
			candidates.add("4");
			candidates.add("11");
		} else if ("sharp".equals(maker)) {
			candidates.add("6");
		} else if ("lge".equals(maker)) {
			candidates.add("12");
		}
		if (isAFGalaxyTab()) {
			candidates.add("13");
		}
		if (5 <= SystemInfo.getSDK()) {
			candidates.add("5");
		}

		if (7 <= SystemInfo.getSDK()
				&& !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			candidates.clear();
		}

		CameraLight light = CameraLightFactory.createCameraLight(AFlashlight.CAMERA_SOLUTION_NONE, context);
		for (String solution : candidates) {
			CameraLight candidate = CameraLightFactory.createCameraLight(solution, context);
			if (0 < candidate.isSupport()) {
				light = candidate;
				break;
			}
			candidate.release();
		}
		CameraLight.myself_ = light;
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(AFlashlight.CAMERA_LIGHT_SOLUTION, light.getMode()).commit();
	}

	/**
	 * Galaxy Tab (GT-P series, docomo SC-01C), whose flash needs the auto focus light.
	 */
	public static boolean isAFGalaxyTab() {
		String model = SystemInfo.getModel();
		return "samsung".equals(SystemInfo.getManufacturer())
				&& model != null && (model.startsWith("GT-P") || model.equals("SC-01C"));
	}
}
