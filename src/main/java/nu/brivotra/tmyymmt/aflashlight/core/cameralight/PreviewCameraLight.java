/*
 * Lights the flash by running a camera preview, with the flash mode given to the constructor, onto
 * a SurfaceView supplied from outside. turnOn and turnOff do not touch the camera themselves: they
 * start TransSurfaceViewActivity with ON or OFF in the TURN_CAMERA extra. turnOnImpl and
 * turnOffImpl do the camera work on the holder stored by setSurfaceView. The holder, its callback
 * and the camera are fields shared by these steps, and turnOffImpl removes the callback before
 * releasing the camera.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import nu.brivotra.tmyymmt.aflashlight.core.AFlashlight;
import nu.brivotra.tmyymmt.aflashlight.core.TransSurfaceViewActivity;
import nu.brivotra.tmyymmt.android.util.LogUtil;

public class PreviewCameraLight extends BasicCameraLight {
  /**
   * When true, setSurfaceView marks the holder as SURFACE_TYPE_PUSH_BUFFERS before adding the
   * callback.
   */
  protected boolean callSetType_;
  protected SurfaceView sv_;
  protected SurfaceHolder svHolder_;
  protected SurfaceHolder.Callback svCallback_;


  public PreviewCameraLight() {
    callSetType_ = false;
    this.sv_ = null;
    this.svHolder_ = null;
    this.svCallback_ = null;
  }

  public PreviewCameraLight(final String flashMode) {
    // Defaults callSetType to false, so the holder type is left unchanged.
    this(flashMode, false);
  }

  public PreviewCameraLight(final String flashMode, final boolean callSetType) {
    super(flashMode);
    callSetType_ = callSetType;
  }

  public void setSurfaceView(final SurfaceView sv, final SurfaceHolder.Callback svCallback) {
    // Detaches the callback from any previous call from its old holder before the fields are
    // overwritten, so the old holder no longer calls it.
    removeSurfaceHolderCallback();

    sv_ = sv;
    svCallback_ = svCallback;
    svHolder_ = sv_.getHolder();
    if (callSetType_) {
      svHolder_.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    svHolder_.addCallback(svCallback_);
  }

  public void removeSurfaceHolderCallback() {
    // svCallback_ also marks that a callback is registered; clearing it makes a second call do
    // nothing.
    if (svCallback_ != null) {
      svHolder_.removeCallback(svCallback_);
      svCallback_ = null;
    }
  }

  @Override
  public String getMode() {
    if (flashMode_.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
      return "9";
    } else if (flashMode_.equals(Camera.Parameters.FLASH_MODE_ON)) {
      return "10";
    }

    // Reached for any flash mode other than torch or on.
    return null;
  }

  @Override
  protected void release() {
    super.release();
    sv_ = null;
    svHolder_ = null;
    svCallback_ = null;
  }

  @Override
  public void turnOn() {
    try {
      // The matching finishTurnOn is called in turnOnImpl, not here.
      startTurnOn();
      Intent intent = new Intent(context_, TransSurfaceViewActivity.class);
      intent.putExtra(TURN_CAMERA, ON);

      if (context_ instanceof AFlashlight) {
        // AFlashlight starts the activity for a result with CALL_FROM_AFLASHLIGHT. Other contexts
        // add FLAG_ACTIVITY_NEW_TASK, which startActivity requires outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ((AFlashlight)context_).startActivityForResult(intent, AFlashlight.CALL_FROM_AFLASHLIGHT);
      } else {
        intent
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context_.startActivity(intent);
      }
    } catch (Throwable t) {
      // Any failure to start the activity is reported through showFailToInitializeTheCamera with
      // this light's mode code.
      showFailToInitializeTheCamera(context_, getMode(), t);
    }
  }

  @Override
  public synchronized void turnOnImpl() {
    turnOnImplBase();
    try {
      // When setupCameraParam reports failure, the method returns early; the finally block still
      // calls finishTurnOn, and on_ stays false.
      if (!setupCameraParam())
        return;

      // The preview starts only when setupFlashMode succeeds; otherwise on_ stays false and no
      // error is raised.
      if (setupFlashMode()) {
        camera_.setPreviewDisplay(svHolder_);
        // Frames delivered to this callback are ignored; turnOffImpl sets the callback back to
        // null.
        camera_.setPreviewCallback(new Camera.PreviewCallback() {
          @Override
          public void onPreviewFrame(final byte[] data, final Camera camera) {
          }
        });


        // params_ is applied after the preview display is set and before startPreview.
        camera_.setParameters(params_);

        camera_.startPreview();
        on_ = true;
      }
    } catch (final IOException e) {
      // An IOException from setPreviewDisplay is logged and not rethrown, so callers only see on_
      // staying false.
      LogUtil.log(this, "1", e);
    } finally {
      finishTurnOn();
    }
  }

  @Override
  public void turnOff() {
    try {
      final Intent intent = new Intent(context_,
        TransSurfaceViewActivity.class);
      intent.putExtra(TURN_CAMERA, OFF);
      // Unlike turnOn, the flag is set before the branch; the else branch replaces it with
      // NEW_TASK plus NO_HISTORY.
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      if (context_ instanceof AFlashlight) {
        ((AFlashlight)context_).startActivityForResult(intent, AFlashlight.CALL_FROM_AFLASHLIGHT);
      } else {
        intent
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context_.startActivity(intent);
      }
    } catch (final Throwable t) {
      showFailToInitializeTheCamera(context_, getMode(), t);
    }
  }

  @Override
  public void turnOffImpl() {
    try {
      // With no camera open, only turnOffImplBase runs, so repeated turn-offs do nothing more.
      if (camera_ != null) {
        // The flash is set off and the preview stopped before the callback and display are
        // detached; then the camera is released and camera_ cleared.
        params_.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera_.setParameters(params_);
        camera_.stopPreview();
        camera_.setPreviewCallback(null);
        camera_.setPreviewDisplay(null);
        removeSurfaceHolderCallback();
        camera_.release();
        camera_ = null;
      }
    } catch (final Exception e) {
      // Failures are only logged; turnOffImplBase still runs in the finally block.
      LogUtil.log(this, "2", e);
    } finally {
      turnOffImplBase();
    }
  }
}
