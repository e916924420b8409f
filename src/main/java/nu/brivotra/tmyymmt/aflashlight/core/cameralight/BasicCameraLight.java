/*
 * Lights the LED through the legacy Camera API by opening a camera and setting its flash mode to
 * torch or on. turnOnImpl opens a camera with setupCameraParam, maps the chosen mode with
 * setupFlashMode and applies the parameters. turnOffImpl sets the flash off and releases the
 * camera. camera_ and params_ are shared with subclasses, which reuse both helpers.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.hardware.Camera;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import nu.brivotra.tmyymmt.android.util.LogUtil;
import nu.brivotra.tmyymmt.android.util.SystemInfo;

public class BasicCameraLight extends CameraLight {
	public static final String FLASH_MODE_TORCH = "torch";
	public static final String FLASH_MODE_ON = "on";

	protected String flashMode_ = FLASH_MODE_TORCH;
	protected Camera camera_ = null;
	protected Camera.Parameters params_ = null;

	public BasicCameraLight() {
		super();
	}
	public BasicCameraLight(String flashMode) {
		flashMode_ = flashMode;
	}
	public void setFlashMode(String flashMode) {
		flashMode_ = flashMode;
	}
	public String getFlashMode() {
		return flashMode_;
	}

	protected void release() {
		camera_ = null;
		params_ = null;
	}

	@Override
	public int isSupport(){
		// Answers from the SDK level alone, without opening a camera: 1 from level 5 up, -1 below.
		return 5 <= SystemInfo.getSDK() ? 1 : -1;
	}

	@Override
	public String getMode() {
		if(flashMode_.equals(FLASH_MODE_TORCH))
			return "5";
		else if(flashMode_.equals(FLASH_MODE_ON))
			return "8";
		return null;
	}

	@Override
	protected void turnOnImpl(){
		try {
			turnOnImplBase();
			// Exceptions from opening the camera are not caught here; the finally runs first, then
			// they reach the catch in turnOn, which shows the failure dialog.
			if(!setupCameraParam()) return;
			if(!setupFlashMode()) return;

			camera_.setParameters(params_);
			on_ = true;
		} finally {
			finishTurnOn();
		}
	}

	/**
	 * Returns true only when a camera is open; an already open camera just has its parameters read
	 * again.
	 */
	protected boolean setupCameraParam() {
		if (camera_ == null) {
			if (9 <= SystemInfo.getSDK()) {//Android 2.3以上
				//カメラが複数ある場合、指定のフラッシュモードをサポートするカメラを探す
				try {
					int num = (Integer) Camera.class.getMethod("getNumberOfCameras").invoke(null);

					// Keeps the first camera whose supported flash modes include flashMode_,
					// releasing the others. For example, index 0 reporting null modes is released,
					// and index 1 listing "torch" is kept.
					for(int i = 0; i < num; i++){
						camera_ = Camera.open(i);//ここのopenは引数付でやっている
						params_ = camera_.getParameters();
						boolean isNotSupport = true;
						List<String> modes = params_.getSupportedFlashModes();//カメラが複数あったとしてもライトをサポートしていなかったら意味がない
						// A camera without a flash lists no modes (null) and is passed over.
						if(modes != null) for(String s : modes){
							if(s.equals(flashMode_)){
								isNotSupport = false;
								break;
							}
						}

						if(isNotSupport == false){
							break;
						}else{
							camera_.release();
							camera_ = null;
							params_ = null;
						}
					}

				} catch (NoSuchMethodException e) {
					LogUtil.log(this, "1", e);
				} catch (IllegalArgumentException e) {
					LogUtil.log(this, "2", e);
				} catch (IllegalAccessException e) {
					LogUtil.log(this, "3", e);
				} catch (InvocationTargetException e) {
					LogUtil.log(this, "4", e);
				}
			}else{//1台前提
				try{
					camera_ = Camera.open();
					params_ = camera_.getParameters();
				}catch(Exception e){
					LogUtil.log(this, "5", e);
					return false;
				}
			}
		}else{
			try{
				params_ = camera_.getParameters();
			}catch(Exception e){
				LogUtil.log(this, "6", e);
				return false;
			}
		}
		return camera_ != null;
	}
	protected boolean setupFlashMode() {
		if(flashMode_.equals(FLASH_MODE_TORCH)){
			params_.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			return true;
		}else if(flashMode_.equals(FLASH_MODE_ON)){
			params_.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			return true;
		}
		// Any other value of flashMode_ has no mapping, so turnOnImpl returns before applying
		// parameters and on_ stays false.
		return false;
	}
	@Override
	protected void turnOffImpl(){
		try{
			if(camera_ != null){
				// The flash is set off and applied before release; params_ keeps its last value
				// after the camera is dropped.
				params_.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera_.setParameters(params_);
				camera_.release();
				camera_ = null;
			}
		}catch(Exception e){
			LogUtil.log(this, "7", e);
		}finally{
			turnOffImplBase();
		}
	}
}
