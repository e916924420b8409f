/*
 * Drives the flash by writing ASCII digits to one of two sysfs files, and in one of the two modes
 * it also runs a camera preview. init picks the first readable file and records its position in
 * mode_. turnOnImpl and turnOffImpl use mode_ to choose the bytes to write and whether to start or
 * stop the preview. turnOnImpl opens a camera and keeps it in camera_ until turnOffImpl or release
 * frees it. Both turn methods need init to have set file_ first.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.hardware.Camera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import nu.brivotra.tmyymmt.android.util.ReflectionUtil;
import nu.brivotra.tmyymmt.android.util.SystemInfo;

public class LgCameraLight extends CameraLight {
  /**
   * Invoked through reflection, and only when the SDK level is 9 or newer; older levels use the
   * no-argument Camera.open().
   */
  private static final String GET_NUMBERS_OF_CAMERAS = "getNumberOfCameras";

  /**
   * Written in MODE1; MODE2 writes ON_MODE2 instead, and both modes write OFF to turn the light
   * off.
   */
  private static final byte[] ON_MODE1 = { '1', '0', '0' };
  private static final byte[] ON_MODE2 = { '1' };
  private static final byte[] OFF = { '0' };


  private static final int MODE1 = 1;
  private static final int MODE2 = 2;

  // sysfs flash control files; the mode is the index of the readable one plus 1
  private static final String[] FILENAMES = {
      "/sys/bus/i2c/devices/3-0028/flash",
      "/sys/devices/platform/i2c-gpio.3/i2c-adapter/i2c-3/3-0028/flash"
  };


  /**
   * 0 means no file has been found; init sets it to 1 or 2, and release puts it back to 0.
   */
  private int mode_ = 0;
  private File file_ = null;
  private android.hardware.Camera camera_ = null;


  @Override
  protected void init() throws Throwable {
    // Repeated init calls keep the file chosen earlier; only release clears file_ and forces a new
    // search.
    if (file_ == null) {
      Throwable last = null;
      for (int i = 0; i < FILENAMES.length; i++) {
        try {
          file_ = new File(FILENAMES[i]);
          // An unreadable path leaves mode_ at 0 and the loop moves on; for example, if only the
          // second path is readable, i is 1 and mode_ becomes 2.
          if (file_.canRead()) {
            mode_ = i + 1;
            break;
          }
        } catch (Throwable t) {
          last = t;
        }
      }
      // When no path was readable, file_ is cleared so it does not point at the last path tried.
      // The last exception caught in the loop is rethrown, or FileNotFoundException if there was
      // none.
      if (mode_ == 0) {
        file_ = null;
        if (last != null) {
          throw last;
        }
        throw new FileNotFoundException();
      }
    }
  }

  @Override
  protected void release() {
    super.release();
    mode_ = 0;
    file_ = null;
    // Besides turnOffImpl, this is where the camera opened in turnOnImpl is freed, so it is
    // released even if the light was left on.
    if (camera_ != null) {
      camera_.release();
    }
    camera_ = null;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void turnOnImpl() {
    turnOnImplBase();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file_);

      // The camera is opened once per on/off cycle; turnOffImpl sets camera_ back to null, so the
      // next turn-on opens it again.
      if (camera_ == null) {
        if (9 <= SystemInfo.getSDK()) {
          final int numOfCameras = ((Integer)ReflectionUtil
            .methodS(android.hardware.Camera.class, GET_NUMBERS_OF_CAMERAS))
            .intValue();
          // Each camera is released before the next open(i), so camera_ ends up holding the
          // camera with the highest index.
          for (int i = 0; i < numOfCameras; i++) {
            if (camera_ != null) {
              camera_.release();
            }
            camera_ = android.hardware.Camera.open(i);
          }
        } else {
          camera_ = android.hardware.Camera.open();
        }
      }

      // MODE1 also starts the preview; MODE2 only writes the file, though a camera is still opened
      // and held. Any other mode_ throws before on_ is set.
      if (mode_ == MODE1) {
        fos.write(ON_MODE1);
        camera_.startPreview();

      } else if (mode_ == MODE2) {
        fos.write(ON_MODE2);

      } else {
        throw new RuntimeException();
      }

      on_ = true;
    } catch (FileNotFoundException e) {
      // Checked I/O failures are wrapped because the override declares no checked exceptions;
      // finishTurnOn still runs in the finally block.
      throw new RuntimeException(e);
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
        }
      }
      // Runs whether or not the write succeeded, so after a failure on_ is left unset.
      finishTurnOn();
    }
  }

  @Override
  protected void turnOffImpl() {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file_);
      fos.write(OFF);

      // Only MODE1 started a preview, so only it stops one; the camera is released in both modes.
      if (mode_ == MODE1) {
        camera_.stopPreview();
      }
      camera_.release();
      camera_ = null;

    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception e) {
        }
      }
      turnOffImplBase();
    }
  }

  @Override
  public String getMode() {
    return "12";
  }
}
