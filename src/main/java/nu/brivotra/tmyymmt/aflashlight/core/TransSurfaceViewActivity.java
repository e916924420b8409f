/*
 * A short-lived activity that carries out a light on or off request passed in the TURN_CAMERA
 * extra. A PreviewCameraLight needs a preview surface to turn on, so onResume passes it the
 * layout's SurfaceView and this activity as callback, and surfaceChanged then calls turnOnImpl and
 * finishes. Other light types are switched directly, and the activity finishes at once. Any
 * exception shows the camera-failure message and finishes. Checker is checked on each resume and
 * notified in onDestroy.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import nu.brivotra.tmyymmt.aflashlight.core.cameralight.CameraLight;
import nu.brivotra.tmyymmt.aflashlight.core.cameralight.PreviewCameraLight;

public class TransSurfaceViewActivity extends Activity implements SurfaceHolder.Callback {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.trans);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Checker.getInstance(this).check();
			CameraLight.getInstance().setContext(this);
	        Intent i = this.getIntent();
			String ext = i.getStringExtra(CameraLight.TURN_CAMERA);
	        if (ext != null) {
	        	if (CameraLight.getInstance() instanceof PreviewCameraLight) {
		        	PreviewCameraLight cl = (PreviewCameraLight)CameraLight.getInstance();
		        	if (ext.equals(CameraLight.ON)) {
			        	// Clears the extra before acting, so a later onResume on the same intent
			        	// does not repeat the request.
			        	i.putExtra(CameraLight.TURN_CAMERA, (String)null);
		        		cl.setSurfaceView((SurfaceView)this.findViewById(R.id.sv), this);
		        	} else if (ext.equals(CameraLight.OFF)) {
			        	i.putExtra(CameraLight.TURN_CAMERA, (String)null);
		        		cl.turnOffImpl();
				        this.setResult(RESULT_CANCELED);
						finish();
		        	}
	        	} else {
		        	if (ext.equals(CameraLight.ON)) {
		        		CameraLight.getInstance().turnOn();
		        	} else if (ext.equals(CameraLight.OFF)) {
		        		CameraLight.getInstance().turnOff();
		        	}
			        this.setResult(RESULT_CANCELED);
					finish();
	        	}
	        }
		} catch (Exception ex) {
			CameraLight.showFailToInitializeTheCamera(this, CameraLight.getInstance().getMode(), ex);
	        finish();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			if (CameraLight.getInstance() instanceof PreviewCameraLight) {
				PreviewCameraLight cl2 = (PreviewCameraLight)CameraLight.getInstance();
				// Turns on only when a request is pending; otherwise a surface change just
				// finishes.
				if (cl2.isTurningOn()) {
					cl2.turnOnImpl();
			        this.setResult(RESULT_CANCELED);
				}
			}
		} catch (Throwable t) {
			// If even the failure message throws, the activity finishes and the second throwable
			// propagates.
			try {
				CameraLight.showFailToInitializeTheCamera(this, CameraLight.getInstance().getMode(), t);
			} catch (Throwable t2) {
				finish();
				throw t2;
			}
		}
		// Reached after a successful turn-on and after a failure message is shown, so the activity
		// does not stay open.
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Checker.getInstance(this).onDestroy();
	}
	
}
