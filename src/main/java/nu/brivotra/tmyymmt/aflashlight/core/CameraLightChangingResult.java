/*
 * Mutable holder for the outcome of changing the camera light. It holds whether the light is
 * active, an optional throwable and a mode string. The constructor sets all three, and each field
 * has its own getter and setter.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

public class CameraLightChangingResult
{
    private boolean active_ = false;
    private Throwable throwable_ = null;
    private String mode_ = null;

    public CameraLightChangingResult(Throwable t, boolean active, String mode)
    {
        active_ = active;
        throwable_ = t;
        mode_ = mode;
    }

    public boolean isActive()
    {
        return active_;
    }

    public void setActive(boolean active)
    {
        active_ = active;
    }

    public Throwable getThrowable()
    {
        return throwable_;
    }

    public void setThrowable(Throwable throwable)
    {
        throwable_ = throwable;
    }

    public String getMode()
    {
        return mode_;
    }

    public void setMode(String mode)
    {
        mode_ = mode;
    }
}
