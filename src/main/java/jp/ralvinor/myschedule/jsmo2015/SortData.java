package jp.ralvinor.myschedule.jsmo2015;

/**
 * Holds a facility id and its distance.
 *
 */
class SortData {
	
	/**
	 * Both fields are package-private and set only by the constructor.
	 */
	int sisetuId_;
	int distance_;
	
	SortData(int sisetuId, int distance) {
		sisetuId_ = sisetuId;
		distance_ = distance;
	}

}
