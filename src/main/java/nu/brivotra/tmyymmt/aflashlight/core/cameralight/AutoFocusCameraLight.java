/*
 * Lights the LED by running a camera preview with autofocus, then switches the flash mode to off
 * 100 ms later from a Handler. It builds on PreviewCameraLight's camera_, params_ and surface
 * holder, reusing BasicCameraLight's setupCameraParam and setupFlashMode. On devices that
 * CameraLightDetector flags, it first shows a warning toast.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;

import nu.brivotra.tmyymmt.aflashlight.core.R;
import nu.brivotra.tmyymmt.android.util.LogUtil;

public class AutoFocusCameraLight extends PreviewCameraLight {
	protected static Handler handler_ = null;

	public AutoFocusCameraLight() {
		super();
	}
	public AutoFocusCameraLight(String flashMode) {
		super(flashMode, false);
	}
	public AutoFocusCameraLight(String flashMode, boolean isSupportAutoFocus) {
		super(flashMode, isSupportAutoFocus);
	}

	@Override
	public String getMode () {
		// Only the on flash mode yields "13"; torch and any other value give null.
		if(flashMode_.equals(FLASH_MODE_TORCH))
			return null;
		else if(flashMode_.equals(FLASH_MODE_ON))
			return "13";
		return null;
	}

	/**
	 * handler_ is static, so clearing it here drops the handler shared by every instance, after
	 * the parent's release has run.
	 */
	protected void release() {
		super.release();
		handler_ = null;
	}

	public void turnOnImpl() {
		turnOnImplBase();
		try {
			if(CameraLightDetector.isAFGalaxyTab()) {//Galaxy Tab向け
				Toast toast = Toast.makeText(
						context_,
						context_.getResources().getText(R.string.turn_on_led) + "\n\n" + context_.getResources().getText(R.string.turn_on_led_warning),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, -200);
				toast.show();

			}

			// A false result from either helper leaves on_ unset, so finishTurnOn in the finally
			// adds no notification.
			if(!setupCameraParam()) return;
			if(!setupFlashMode()) return;

			params_.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
			camera_.setPreviewDisplay(svHolder_);
			camera_.setPreviewCallback(new Camera.PreviewCallback(){
				public void onPreviewFrame(byte[] data, Camera camera) {}
			});
			camera_.startPreview();
			camera_.autoFocus(new Camera.AutoFocusCallback(){
				public void onAutoFocus(boolean success, Camera camera) {}
			});

			//プレビュー開始から100ms後にフラッシュモードをオフに設定する
			handler_ = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// If the light was turned off and the camera released within the 100 ms,
					// camera_ is null and the flash-mode change is skipped.
					if(camera_ != null) {
						switch (msg.what) {
							case 0:
								params_.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								camera_.setParameters(params_);
								break;
							default:
								super.dispatchMessage(msg);
						}
					}
				}
			};
			// The handler above was created without a Looper argument, so it runs on the calling
			// thread's Looper, and turnOnImpl needs a thread that has one. on_ is set as soon as
			// the message is queued, before the change runs.
			handler_.sendEmptyMessageDelayed(0, 100);
			on_ = true;
		} catch (IOException e) {
			LogUtil.log(this, "1", e);
		} finally {
			finishTurnOn();
		}
	}


	/**
	 * Autofocus is cancelled first, and the parent's turnOffImpl runs in finally even if that
	 * throws.
	 */
	public void turnOffImpl() {
		try{
			if(camera_ != null)
				camera_.cancelAutoFocus();
		}catch (Exception e) {
			LogUtil.log(this, "2", e);
		}finally{
			super.turnOffImpl();
		}
	}
}
