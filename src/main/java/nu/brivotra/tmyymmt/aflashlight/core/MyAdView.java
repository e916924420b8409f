/*
 * Empty interface that declares no methods or constants.
 */
package nu.brivotra.tmyymmt.aflashlight.core;

public interface MyAdView
{
}
