/*
 * Receives the finished icon bitmap, its colour int, the HSV triple and the legacy choice.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

import android.graphics.Bitmap;

public interface IconColorChooserListener
{
    // 作成したbitmap, 
    void iconColorChoosed( final Bitmap bitmap, final int color, final float[] hsv, final boolean useLegacy );
}
