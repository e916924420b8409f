/*
 * Declares an empty class with no fields or methods.
 */
package nu.brivotra.tmyymmt.android.util;

public class DisplayUtil
{
}
