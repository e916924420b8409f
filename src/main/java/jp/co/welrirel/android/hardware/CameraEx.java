package jp.co.welrirel.android.hardware;

import android.hardware.Camera;

/**
 * The Class CameraEx.
 */
public class CameraEx {

	/** The Constant CAMERA_POSITION_MAIN. */
	public static final int CAMERA_POSITION_MAIN = 0;
	
	/** The Constant CAMERA_POSITION_SUB. */
	public static final int CAMERA_POSITION_SUB = 1;
	
	/**
	 * Instantiates a new camera ex.
	 */
	CameraEx() {
	}
	
	/**
	 * Open.
	 *
	 * @return the camera
	 */
	public static Camera open() {
		// Static-only facade over Camera_Ex: the package-private constructor keeps outside code
		// from creating instances.
		return Camera_Ex.open();
	}
	
	/**
	 * Open.
	 *
	 * @param cameraPosition the camera position
	 * @return the camera
	 */
	public static Camera open(int cameraPosition) {
		// cameraPosition is expected to be CAMERA_POSITION_MAIN (0) or CAMERA_POSITION_SUB (1).
		return Camera_Ex.open(cameraPosition);
	}
	
}
