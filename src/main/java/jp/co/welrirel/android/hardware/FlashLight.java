package jp.co.welrirel.android.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IHardwareService;
import android.os.RemoteException;
import android.os.ServiceManager;

/**
 * The Class FlashLight.
 */
public class FlashLight {

    /** The Constant LIGHT_COLOR_WHITE. */
    public static final int LIGHT_COLOR_WHITE = 1;
    
    /** The Constant LIGHT_COLOR_RED. */
    public static final int LIGHT_COLOR_RED = 2;

    /** The token. */
    private IBinder token = new Binder();
    
    /** The m service. */
    IHardwareService mService = IHardwareService.Stub.asInterface(
            ServiceManager.getService("hardware"));

    /**
     * Set the flash light on.
     *
     * @param colormode the colormode
     */
    public void setFlashLightOn(int colormode) {
        // Brightness and pattern are passed as 0. A RemoteException is swallowed, so the caller
        // never learns whether the light came on.
        try {
            mService.setFlashLightEx(colormode, 0, 0, token);
        } catch (RemoteException e) {
        }
    }
    
    /**
     * Sets the flash light on.
     *
     * @param colormode the colormode
     * @param bright the bright
     * @param pattern the pattern
     */
    public void setFlashLightOn(int colormode, int bright, int pattern) {
        try {
            // The same token goes with every call, so the service sees on and off requests from
            // one FlashLight as coming from the same client.
            mService.setFlashLightEx(colormode, bright, pattern, token);
        } catch (RemoteException e) {
        }
    }

    /**
     * Sets the off.
     */
    public void setFlashLightOff() {
        try {
            // Off is sent as colour mode 0 with zero brightness and pattern, through the same
            // token as the on calls.
            mService.setFlashLightEx(0, 0, 0, token);
        } catch (RemoteException e) {
            // Too bad. The user will have to turn off the light.
        }
    }
}
