/*
 * Holds one beacon key's proximity rank and accuracy together with the KaijoTenjiData entries that
 * the beacon maps to, as a plain mutable holder with no checks of its own.
 */
package jp.ralvinor.myschedule.beacon;

import java.util.ArrayList;

public class BeaconKaijoTenjiRange {
	private ArrayList<KaijoTenjiData> KaijoTenjiDataList_ = null;	// bluetooth加えた情報格納
	private int Proximity_;											// 近接具合
	private float Accuracy_;										// 距離
	
	// コンストラクタ
	public BeaconKaijoTenjiRange() {
	}

	// コンストラクタ
	public BeaconKaijoTenjiRange(int proximity, float accuracy, ArrayList<KaijoTenjiData> kaijotenjidata) {
		Proximity_ = proximity;
		Accuracy_ = accuracy;
		// The list is kept by reference, so entries a caller adds through getKaijoTenjiDataList()
		// become part of this object. The no-argument constructor leaves the list null.
		KaijoTenjiDataList_ = kaijotenjidata;
	}

	// getter/setter
	// Proximity
	public int getProximity() { return Proximity_;	}
	public void setProximity(int proximity) { Proximity_ = proximity; }

	// Accuracy
	public float getAccuracy() { return Accuracy_;	}
	public void setAccuracy(float accuracy) { Accuracy_ = accuracy; }
	
	// KaijoTenjiData
	public ArrayList<KaijoTenjiData> getKaijoTenjiDataList() { return KaijoTenjiDataList_; }
	public void setKaijoTenjiData_(ArrayList<KaijoTenjiData> kaijotenjidatalist) { KaijoTenjiDataList_ = kaijotenjidatalist; }

}
