/*
 * Switches the flash by calling a setFlashlightEnabled(boolean) method, found through reflection,
 * on the object held in the Vibrator's mService field. init stores that object and method, the
 * turn methods invoke it with true or false, and release drops both references.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import android.content.Context;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import nu.brivotra.tmyymmt.android.util.ReflectionUtil;

public class MotorolaCameraLight extends CameraLight {
  private static final String SET_FLASHLIGHT_ENABLED_METHOD = "setFlashlightEnabled";


  private Object service_ = null;
  private Method method_ = null;


  @Override
  protected void init() throws Throwable {
    // the flashlight switch is reached through the vibrator's hidden service object
    Vibrator vibrator = (Vibrator)context_.getSystemService(Context.VIBRATOR_SERVICE);
    try {
      Field field = ReflectionUtil.getFieldS(vibrator,"mService");
      field.setAccessible(true);
      service_ = field.get(vibrator);

      method_ = ReflectionUtil.getMethod(service_, SET_FLASHLIGHT_ENABLED_METHOD, boolean.class);
    } catch (Throwable t) {
      throw t;
    }
  }

  @Override
  protected void release() {
    super.release();
    service_ = null;
    method_ = null;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void turnOnImpl() {
    try {
      turnOnImplBase();

      // Returns without setting on_ when isSupport() is negative; finishTurnOn still runs in the
      // finally block.
      if (isSupport() < 0) return;
      ReflectionUtil.method(service_, method_, true);

      on_ = true;
    } finally {
      finishTurnOn();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void turnOffImpl() {
    try {
      // Same guard as in turnOnImpl; turnOffImplBase runs even when the call is skipped.
      if (isSupport() < 0) return;
      ReflectionUtil.method(service_, method_, false);

    } finally {
      turnOffImplBase();
    }
  }

  @Override
  public String getMode() {
    return "4";
  }
}
