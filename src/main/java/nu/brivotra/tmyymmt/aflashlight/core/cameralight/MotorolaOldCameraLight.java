/*
 * Controls the flash through a single sysfs brightness file: writing ON turns it on and writing
 * OFF turns it off. init checks that the file is readable and can be opened for output before any
 * turn call. release clears file_, so the next init checks again.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MotorolaOldCameraLight extends CameraLight {
  private static final byte[] OFF = { '0' };
  private static final byte[] ON = { '1', '0', '0' };

  private static final String FILE_NAME = "/sys/class/leds/flashlight/brightness";


  private File file_ = null;


  @Override
  protected void init() throws Throwable {
    // Once init has succeeded, later calls skip the checks until release clears file_.
    if (file_ == null) {
      file_ = new File(FILE_NAME);
      if (file_.canRead()) {
        // check that the brightness file can be opened for writing
        FileOutputStream fos = null;
        try {
          fos = new FileOutputStream(file_);
        } catch (Throwable t) {
          throw t;
        } finally {
          if (fos != null) {
            try {
              fos.close();
            } catch (Exception e) {
            }
          }
        }
      } else {
        // An unreadable file makes init fail with FileNotFoundException.
        throw new FileNotFoundException();
      }
    }
  }

  @Override
  protected void release() {
    super.release();
    file_ = null;
  }

  @Override
  protected void turnOnImpl() {
    turnOnImplBase();
    // Each turn call opens a new stream and closes it in finally, so no file handle is held
    // between calls; failures on close are ignored.
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file_);
      fos.write(ON);
      // on_ is set only after the write returns; a failed write throws, and finishTurnOn still
      // runs with on_ unchanged.
      on_ = true;
    } catch (FileNotFoundException e) {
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
      finishTurnOn();
    }
  }

  @Override
  protected void turnOffImpl() {
    try {
      // Turning off is skipped when isSupport() is negative, but turnOffImplBase still runs.
      if (isSupport() < 0) return;
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(file_);
        fos.write(OFF);
      } catch (FileNotFoundException e) {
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
      }
    } finally {
      turnOffImplBase();
    }
  }

  @Override
  public String getMode() {
    return "11";
  }
}
