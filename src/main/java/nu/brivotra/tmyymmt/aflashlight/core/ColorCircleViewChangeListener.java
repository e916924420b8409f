/*
 * Receives ColorCircleView's hue in degrees and distance-from-centre ratio.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

public interface ColorCircleViewChangeListener
{
    void valueChanged( float value1, float value2 );
}
