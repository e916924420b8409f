/*
 * Drives the LED through the camera service's torch mode, without opening a camera. init picks a
 * rear-facing camera id, turnOnImpl switches that id's torch on and marks the light on, and
 * turnOffImpl switches it off.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import nu.brivotra.tmyymmt.android.util.LogUtil;

public class Android6Api23CameraLight extends CameraLight {
	private CameraManager cameraManager_ = null;
	private String cameraId_ = null;

	@Override
	protected void init() throws Throwable {
		cameraManager_ = (CameraManager) context_.getSystemService(Context.CAMERA_SERVICE);
		String[] list = cameraManager_.getCameraIdList();
		// There is no break, so with several rear cameras the last one listed wins; with none,
		// cameraId_ stays null and turning on lights nothing.
		for (String id : list) {
			CameraCharacteristics characteristics = cameraManager_.getCameraCharacteristics(id);
			int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
			if (lensFacing == CameraCharacteristics.LENS_FACING_BACK)
				cameraId_ = id;
		}
	}

	@Override
	protected void release() {
		super.release();
		cameraManager_ = null;
		cameraId_ = null;
	}

	@Override
	protected void turnOnImpl() {
		try {
			// The inner catch logs any failure so the outer finally still ends the turning-on
			// state; on_ is set only after setTorchMode returns.
			try {
				turnOnImplBase();
				if (cameraId_ != null) {
					cameraManager_.setTorchMode(cameraId_, true);
					on_ = true;
				}
			} catch(Throwable e) {
				LogUtil.log(this, "2", e);
			}
		} finally {
			finishTurnOn();
		}
	}

	@Override
	protected void turnOffImpl() {
		try {
			if(cameraId_ != null) {
				cameraManager_.setTorchMode(cameraId_, false);
			}
		}catch(Throwable e) {
			LogUtil.log(this, "3", e);
		}finally {
			// Runs even when setTorchMode throws, so on_ is cleared and the notification removed
			// in every case.
			turnOffImplBase();
		}
	}

	public String getMode() {
		return "1";
	}

}
