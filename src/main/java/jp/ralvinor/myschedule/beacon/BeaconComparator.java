/*
 * Orders KaijoTenjiData entries by proximity rank, smaller first, and breaks ties with accuracy,
 * smaller first.
 */
package jp.ralvinor.myschedule.beacon;

import java.io.Serializable;
import java.util.Comparator;

public class BeaconComparator implements Comparator<KaijoTenjiData>, Serializable {
	private static final long serialVersionUID = 1L;

	// proximityを優先的に比較し、
	// 同じproximityであれば、accuracyの小さい方が優先(大きいほど遠い)
	@Override
	public int compare(KaijoTenjiData lhs, KaijoTenjiData rhs) {
		int lprox = lhs.getProximity();
		int rprox = rhs.getProximity();
		if(lprox < rprox) { return -1; }
		else if(lprox > rprox) { return 1; }
		else {
			// Reached only when the proximity ranks are equal. For example, ranks 1 and 1 with
			// accuracies 0.8 and 2.5 give -1, so the first entry sorts ahead. A NaN accuracy on
			// either side falls through to 0.
			float lacc = lhs.getAccuracy();
			float racc = rhs.getAccuracy();
			if(lacc < racc) { return -1; }
			else if(lacc > racc) { return 1; }
		}
		return 0;   // accuracy もeqaulsだったら同じ取扱
	}

}
