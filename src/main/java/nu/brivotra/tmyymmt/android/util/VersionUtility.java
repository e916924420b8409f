/*
 * Compares dotted numeric version strings part by part and returns -1, 0 or +1.
 */
package nu.brivotra.tmyymmt.android.util;

public class VersionUtility {
	public static int compareVersion(String ver1, String ver2) {
		if (ver1 == null || ver2 == null || ver1.length() == 0 || ver2.length() == 0) {
			throw new IllegalArgumentException("ver1=" + ver1 + " ver2=" + ver2);
		}
		String[] s1 = ver1.split("\\.");
		String[] s2 = ver2.split("\\.");
		// Pads the shorter version with zero parts, so "1.2" equals "1.2.0".
		int len = Math.max(s1.length, s2.length);
		int[] x1 = new int[len];
		int[] x2 = new int[len];
		for (int i = 0; i < len; i++) {
			if (i < s1.length) {
				// A part that is not an integer, including the empty part in "1..2", makes
				// parseInt throw NumberFormatException.
				x1[i] = Integer.parseInt(s1[i]);
			} else {
				x1[i] = 0;
			}
			if (i < s2.length) {
				x2[i] = Integer.parseInt(s2[i]);
			} else {
				x2[i] = 0;
			}
		}
		// The first differing part decides numerically, so "1.10" against "1.9" compares 10 with 9
		// and returns +1.
		for (int i = 0; i < len; i++) {
			if (x1[i] < x2[i]) {
				return -1;
			} else if (x2[i] < x1[i]) {
				return +1;
			}
		}
		return 0;
	}
}
