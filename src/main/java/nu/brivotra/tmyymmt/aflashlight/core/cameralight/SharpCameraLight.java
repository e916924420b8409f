/*
 * Turns the flash on and off through a class loaded by name and called through reflection. init
 * builds one instance and looks up its on method, which takes an int, and its off method. It also
 * reads the int in the class's LIGHT_COLOR_WHITE static field. turnOnImpl passes that int to the
 * on method, and release clears all of these so the next init loads them again.
 */
package nu.brivotra.tmyymmt.aflashlight.core.cameralight;

import java.lang.reflect.Method;

import nu.brivotra.tmyymmt.android.util.LogUtil;
import nu.brivotra.tmyymmt.android.util.ReflectionUtil;

public class SharpCameraLight extends CameraLight {
  private static final String CLASS_NAME = "jp.co.welrirel.android.hardware.FlashLight";
  private static final String ON_METHOD_NAME = "setFlashLightOn";
  private static final String OFF_METHOD_NAME = "setFlashLightOff";
  private static final String FIELD_NAME = "LIGHT_COLOR_WHITE";


  private Object sharpFlashLight_ = null;
  private Method onMethod_ = null;
  private Method offMethod_ = null;
  private int lightWhiteColor_ = 0;


  @Override
  protected void init() throws Throwable {
    // The lookups run once and are not repeated until release clears sharpFlashLight_.
    if (sharpFlashLight_ == null) {
      sharpFlashLight_ = ReflectionUtil.constractor(CLASS_NAME);
      onMethod_ = ReflectionUtil.getMethod(sharpFlashLight_, ON_METHOD_NAME, int.class);
      offMethod_ = ReflectionUtil.getMethod(sharpFlashLight_, OFF_METHOD_NAME);
      lightWhiteColor_ = ((Integer)ReflectionUtil.fieldS(CLASS_NAME, FIELD_NAME)).intValue();
    }
  }

  @Override
  protected void release() {
    super.release();
    sharpFlashLight_ = null;
    onMethod_ = null;
    offMethod_ = null;
    lightWhiteColor_ = 0;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void turnOnImpl() {
    try {
      turnOnImplBase();
      LogUtil.log(this,
        "C1 sharpFlashLight_=" + sharpFlashLight_ + " onMethod_=" + onMethod_ + " lightWhiteColor_=" + lightWhiteColor_);
      // on_ is set only if this call returns; an exception still reaches finishTurnOn through the
      // finally block.
      ReflectionUtil.method(sharpFlashLight_, onMethod_, lightWhiteColor_);

      on_ = true;
    } finally {
      finishTurnOn();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void turnOffImpl() {
    try {
      // turnOffImplBase runs even if the off call throws.
      ReflectionUtil.method(sharpFlashLight_, offMethod_);

    } finally {
      turnOffImplBase();
    }
  }

  @Override
  public String getMode() {
    return "6";
  }
}
