/*
 * Sorts beacons by major, then by minor, in ascending order. For example, (1,5) against (1,3)
 * gives 1, and (1,3) against (2,0) gives -1.
 */
package jp.ralvinor.myschedule.beacon;

import java.io.Serializable;
import java.util.Comparator;

import jp.abidarma.android.ble.beacon.Beacon;

/**
 * Beaconのソート処理
 */
public class MajorMinorComparator implements Comparator<Beacon>, Serializable  {
	private static final long serialVersionUID = 1L;

	@Override
	public int compare(Beacon b1, Beacon b2) {
		int ret = -1;
		int b1major = b1.getMajor();
		int b2major = b2.getMajor();
		if (b1major >= b2major) {
			if (b1major > b2major) {
				ret = 1;
			} else {
				int b1minor = b1.getMinor();
				int b2minor = b2.getMinor();
				// This is reached only when the majors are equal. Equal minors give 0.
				if (b1minor >= b2minor) {
					ret = 0;
					if (b1minor > b2minor) {
						ret = 1;
					}
				}
			}
		}
		return ret;
	}
	
}
