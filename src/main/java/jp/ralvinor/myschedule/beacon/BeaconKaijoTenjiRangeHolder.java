/*
 * Builds a map from a packed beacon major/minor key to a BeaconKaijoTenjiRange by reading beacon
 * rows, joined with place and exhibitor tables, from SQLite, and then refreshes each entry's
 * proximity and accuracy from ranging results. createBeaconKaijoTenjiRange must run first, because
 * updateBeaconKaijoTenjiRange returns false while the map is empty. getKaijoTenjiData turns each
 * row into a KaijoTenjiData according to the major value, and a row it rejects never enters the
 * map. An update that changes a proximity sets a flag, and getKaijoTenjiRangeHolder clears that
 * flag whenever it hands out the map.
 */
package jp.ralvinor.myschedule.beacon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.util.TenjiUtil;

public class BeaconKaijoTenjiRangeHolder {
	
	/******************************/
	/* Member Variable            */
	/******************************/
	
	// デバッグ用フラグ
	private final boolean DEBUG = false;
	// ログ用定数定義
	private final String LOG_TAG = "BeaconActivity";
	private final String LOG_NAME = BeaconKaijoTenjiRangeHolder.class.getSimpleName() + ".";
	
	// Major&Minorから会場掲出物をキーに、Proximity/Accuracyを取り扱うMap
	private SparseArray<BeaconKaijoTenjiRange> BeaconKaijoTenjiRangeMap_ = new SparseArray<BeaconKaijoTenjiRange>();

	// 更新された場合のflag
	private boolean IsUpdateBeaconKaijoTenjiRange_ = false;
	
	// BEACON PROXIMITY KBN
	private final int BEACON_IMMEDIATE = 0;						// 距離キワドイ
	private final int BEACON_NEAR = 1;							// さきほど
	private final int BEACON_FAR = 2;							// とおくのもの
	/**
	 * The ranks are compared numerically, and a smaller rank means closer: immediate 0, near 1,
	 * far 2. Unknown is Integer.MAX_VALUE, so it ranks behind all of them.
	 */
	public final int BEACON_UNKNOWN = Integer.MAX_VALUE;		// 判別できず
	/**
	 * Starting accuracy for a newly built entry, so that any real reading is smaller.
	 */
	private final float BEACON_ACCURACY_UNKNOWN = Float.MAX_VALUE;		// 判別不明
	// Beaconのmajor値から会場掲出物を取り扱う
	// 0=使用なし 1=会場の総合案内 2=企業ブース index=BeaconのMajor値となる
	final int[] BEACON_PLACE_EXHIBITOR_TABLE = new int[] { 0, 1, 2 };
	
	/******************************/
	/* Method                     */
	/******************************/
	
	// コンストラクタ
	public BeaconKaijoTenjiRangeHolder() {
	}
	
	// BeaconKaijoTenjiRangeHolder生成。
	//   出力結果は、BeaconKaijoTenjiRangeMap_
	public boolean createBeaconKaijoTenjiRange(Context context) {
		SQLiteDatabase sqdb = null;
		Cursor kaijocursor = null;
		boolean result;

		// mst_beaconを元にDBからKaijo情報を取得してくる
		MySQLiteOpenHelper dbhelper = new MySQLiteOpenHelper(context);
		// If the database cannot be opened, the method returns false and the map is left
		// untouched.
		try {
			sqdb = dbhelper.getReadableDatabase();
		} catch (SQLiteException e) {
			Log.e(LOG_TAG, LOG_NAME + "createBeaconKaijoTenjiRange() getReadableDatabase() failed.");
			if(sqdb != null) dbhelper.close();
			return false;
		}

		// SQL文字列取得
		String query = getSQLiteQuery();

		// SQL発行
		Cursor cursor = sqdb.rawQuery(query, null);

		// Major&MinorのIndexを取得
		final int MAJOR_INDEX = cursor.getColumnIndex("major");
		final int MINOR_INDEX = cursor.getColumnIndex("minor");
		
		// 結果をループしてセット
		while( cursor.moveToNext() ) {
			// mst_beaconのmajor/minor取得
			int major = cursor.getInt(MAJOR_INDEX);
			int minor = cursor.getInt(MINOR_INDEX);
			// Rows and ranging readings are both matched through this same packed key.
			int key = getKey(major, minor);
			// KaijoTenjiData setting
			KaijoTenjiData kaijotenjidata = getKaijoTenjiData(cursor, major);
			// 企業ブースの場合はエリア情報/ブース番号(経由テーブルを参照)が必要なので、別途取得
			// 会場掲出物・ブースが設定されていない場合は、エリア情報が空の場合あり
			// そこでエリア情報なかったら該当テーブルを参照にいく仕組み
			if(kaijotenjidata != null){
				String areaboothname = kaijotenjidata.getExhibitorBoothName();
				// An empty booth name sends getPlaceExhibitorId (the place id for category 1, the
				// exhibitor id for category 2) through getTenjiKaijoQuery. The first category_name
				// returned replaces the name. A null result or no rows leaves the name as it was.
				if("".equals(areaboothname)){
					// trn_exhibitorのpkから企業エリア・企業ブース検索
					int exhibitorid = kaijotenjidata.getPlaceExhibitorId();
					// 該当する検索SQL
					String kaijoquery = getTenjiKaijoQuery();
					// SQL発行
					kaijocursor = sqdb.rawQuery(kaijoquery, new String[]{ Integer.toString(exhibitorid) });
					result = kaijocursor.moveToFirst();
					if(result) {
						try{
							areaboothname = kaijocursor.getString(0);
							if(null != areaboothname){
								kaijotenjidata.setExhibitorBoothName(areaboothname);
							}
						} catch (Exception e) {
							Log.e(LOG_TAG, LOG_NAME + "createBeaconKaijoTenjiRange() cursor.getString() Exception.");
						}
					}
					// A separate cursor is opened and closed for each row that needs this lookup.
					kaijocursor.close();
				}
			}
			if(kaijotenjidata != null){
				// 同じMajor&Minor Keyがすでに存在しているかチェック
				// すでに存在していたら追加分をKaijoTenjiDataListにセット
				// 存在していなかったら新規値をSparseArrayにセット
				BeaconKaijoTenjiRange bcnktrange = BeaconKaijoTenjiRangeMap_.get(key);
				// The first row for a key creates an entry with unknown proximity and maximum
				// accuracy. Later rows with the same key are appended to that entry's list, so one
				// beacon can point at several entries.
				if(bcnktrange == null) {
					int proximity = BEACON_UNKNOWN;
					float accuracy = BEACON_ACCURACY_UNKNOWN;
					ArrayList<KaijoTenjiData> kaijotenjidatalist = new ArrayList<KaijoTenjiData>();
					kaijotenjidatalist.add(kaijotenjidata);
					BeaconKaijoTenjiRange bcnktrange1 = new BeaconKaijoTenjiRange(proximity, accuracy, kaijotenjidatalist);
					BeaconKaijoTenjiRangeMap_.put(key, bcnktrange1);
				} else {
					ArrayList<KaijoTenjiData> kaijotenjidatalist = bcnktrange.getKaijoTenjiDataList();
					kaijotenjidatalist.add(kaijotenjidata);
				}
			}
		}
		// The method returns true even when the query yields no rows. The map is never cleared, so
		// a second call appends every row again to the existing lists.
		cursor.close();
		// すべて終了したのでMap＝KaijoTenjiRange作成完了
		if(dbhelper != null) dbhelper.close();

		// 成功したらtrue
		return true;
	}
	
	// BeaconKaijoTenjiRangeMapの更新
	public boolean updateBeaconKaijoTenjiRange(BeaconWatcher.RegionStateHolder holder) {
		boolean result = false;
		
		// Logic
		// Bluetoothから受け取ったRegion毎にState(rangingなどなど)
		// region内にあるBeaconの中でUUIDが同じものは、Major,Minorでユニーク(ありえないけど)
		// SparseArrayのkeyをMajor+Minorで生成して、対比
		// sizeが0だったら一度も初期設定していない
		if(BeaconKaijoTenjiRangeMap_.size() == 0) {
			// An empty map means no build has happened yet, so nothing can be matched.
			return result;
		}
		
		// Bluetoothから受け取ったBeaconsとRegion情報が存在するか
		if(holder != null && holder.isRanging()) {
			ArrayList<Beacon> beacons = holder.getBeacons();
			if(beacons != null) {
				// Major,Minor順にsortしなおす
				Collections.sort(beacons, new MajorMinorComparator());
				// Starting at 0 does no harm: only majors 1 and 2 are accepted when building, so
				// key 0 is never in the map.
				Integer setkey = Integer.valueOf(0);
				for(Beacon bcn : beacons) {
					Integer key = getKey(bcn.getMajor(), bcn.getMinor());
					int bcnproximity = getProximity(bcn.getProximity());
					float bcnaccuracy = (float)bcn.getAccuracy();
					BeaconKaijoTenjiRange brange = BeaconKaijoTenjiRangeMap_.get(key.intValue());
					if(brange != null) {	// 取得したBluetoothが存在するかnullチェック
						// The first reading for a key in this batch overwrites the entry only when
						// its rank differs, and then takes that reading's accuracy too. For
						// example, stored near (1) at 1.2 followed by a new near (1) at 0.9 stays
						// at 1.2. A change to unknown also counts as a change.
						if(!setkey.equals(key)) {
							// 同じキーでないなら、新しいのでそのまま値セットするが、あくまで比較対象なので新値があれば変更したことを意味する
							if(brange.getProximity() != bcnproximity){
								brange.setProximity(bcnproximity);
								brange.setAccuracy(bcnaccuracy);
								BeaconKaijoTenjiRangeMap_.put(key.intValue(), brange);
								result = true;	// 新しいProximity
								IsUpdateBeaconKaijoTenjiRange_ = true;
							}
							setkey = key;
						} else {
							// 前と同じキーなので比較のうえ採用
							if(brange.getProximity() > bcnproximity){
								brange.setProximity(bcnproximity);
								brange.setAccuracy((float)bcn.getAccuracy());
								BeaconKaijoTenjiRangeMap_.put(key, brange);
								result = true;
								IsUpdateBeaconKaijoTenjiRange_ = true;
							} else if( brange.getProximity() == bcnproximity ) {
								// A smaller accuracy at the same rank is stored but does not set
								// result or the update flag.
								if(brange.getAccuracy() > (float)bcn.getAccuracy()){
									brange.setAccuracy((float)bcn.getAccuracy());
									BeaconKaijoTenjiRangeMap_.put(key, brange);
								}
							}
							setkey = key;
						}
					}
				}	
			}
		}
		// Returns true when at least one entry's proximity rank changed in this batch.
		return result;
	}
	
	// holder取得
	public SparseArray<BeaconKaijoTenjiRange> getKaijoTenjiRangeHolder() {
		// set属性ではないので更新されたわけではないが、アクセスされたのでupdateを落とす
		IsUpdateBeaconKaijoTenjiRange_ = false;
		// Returns the live map that updates write into, and clears the update flag on every call.
		return BeaconKaijoTenjiRangeMap_;
	}
	
	// BeaconKaijoTenjiRangeMapがupdateされたか
	public boolean IsUpdateBeaconKaijoTenjiRange() {
		return IsUpdateBeaconKaijoTenjiRange_;
	}
	
	/******************************/
	/* Private Method             */
	/******************************/

	// BeaconKaijoTenjiRangeMapのKey生成
	private int getKey(int major, int minor) {
		// Major goes in the high 16 bits and minor in the low 16 bits. For example, major 2 and
		// minor 5 give 0x00020005, which is 131077. Only the low 16 bits of each value are kept.
		return ((major << 16) & 0xFFFF0000)|(minor & 0x0000FFFF);
		
	}
	
	// Proximity生成
	// immediate,near,far以外は判別不可
	private int getProximity(Beacon.Proximity beaconproximity) {
		// Any value other than Immediate, Near or Far, including null, maps to BEACON_UNKNOWN.
		if(beaconproximity == Beacon.Proximity.Immediate) {
			return BEACON_IMMEDIATE;
		} else if(beaconproximity == Beacon.Proximity.Near) {
			return BEACON_NEAR;
		} else if(beaconproximity == Beacon.Proximity.Far) {
			return BEACON_FAR;
		} else {
			return BEACON_UNKNOWN;
		}
	}
	
	// KaijoTenjiDataオブジェクト生成
	// ホルダー上で表示する値をKaijoTenjiDataに保持
	private KaijoTenjiData getKaijoTenjiData(Cursor cursor, int major) {
		KaijoTenjiData ktdata = new KaijoTenjiData();
		final int KAIJONAME_INDEX = cursor.getColumnIndex("kaijo_name");
		final int COMPANY_INDEX = cursor.getColumnIndex("company");
		final int AREA_INDEX = cursor.getColumnIndex("area");
		final int BOOTH_INDEX = cursor.getColumnIndex("booth");
		final int KAIJOID_INDEX = cursor.getColumnIndex("pk_mst_kaijo");
		final int EXHIBITORID_INDEX = cursor.getColumnIndex("pk_trn_exhibitor");
		String name = null;
		int placeid = 0;
		int exhibitorid = 0;
		// Beaconのmajor値からカテゴリをセット
		if(major > 0 && major < BEACON_PLACE_EXHIBITOR_TABLE.length) {
			ktdata.setCategory(BEACON_PLACE_EXHIBITOR_TABLE[major]);
			switch (ktdata.getCategory()) {
				case 1: // 掲出物
					try {
						placeid = cursor.getInt(KAIJOID_INDEX);
						// A place id of 0 or a null place name rejects the row. The break leaves
						// the switch with ktdata null.
						if (placeid == 0) {
							// place idが0はダメ
							ktdata = null;
							break;
						} else {
							name = cursor.getString(KAIJONAME_INDEX);
							if (name == null) {
								// 掲出物名称が取得できなかったら不正。ないのは無理
								ktdata = null;
								break;
							}
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, LOG_NAME + "getKaijoTenjiData() cursor.getInt() placeid/kaijo name index Exception.");
						ktdata = null;
						break;
					}
					// okなら値セット
					ktdata.setName(name);
					ktdata.setPlaceExhibitorId(placeid);
					// For places, the map id is the same as the place id.
					ktdata.setPlaceExhibitorMapId(placeid);
					break;
				case 2: // 企業掲出物
					try {
						exhibitorid = cursor.getInt(EXHIBITORID_INDEX);
						if (exhibitorid == 0) {
							// exhibitor idが0はダメ
							ktdata = null;
							break;
						} else {
							name = cursor.getString(COMPANY_INDEX);
							if (name == null) {
								// 企業掲出物名称が取得できなかったら不正。ないのは無理
								ktdata = null;
								break;
							}
						}
					} catch (Exception e) {
						Log.e(LOG_TAG, LOG_NAME + "getKaijoTenjiData() cursor.getInt() exhibitorid/exhibitor name Exception.");
						ktdata = null;
						break;
					}
					// okなら値セット
					ktdata.setName(name);
					ktdata.setPlaceExhibitorId(exhibitorid);
					ktdata.setPlaceExhibitorMapId(exhibitorid);	// 企業掲出物のmap_idはexhibitoridとする
					// Area and booth are merged by TenjiUtil.getAreaBooth. If this fails, it is
					// only logged and the booth name is left as it was. If that name is empty,
					// createBeaconKaijoTenjiRange falls back to its category lookup.
					try {
						String areaname = cursor.getString(AREA_INDEX);
						String boothname = cursor.getString(BOOTH_INDEX);
						ktdata.setExhibitorBoothName(TenjiUtil.getAreaBooth(areaname, boothname));
					} catch (Exception e) {
						// エリア/ブース取得時にExceptionの場合はログのみ
						Log.e(LOG_TAG, LOG_NAME + "getKaijoTenjiData() cursor.getString() areaname/boothname Exception");
					}
					break;
			}
		} else {
			ktdata.setCategory(0);
			Log.e(LOG_TAG, LOG_NAME + "getKaijoTenjiData() BEACON_PLACE_EXHIBITOR_TABLE unmatch.");
			ktdata = null;
		}
		return ktdata;
	}
	
	// SQL文字列生成
	private String getSQLiteQuery() {
		// The LEFT OUTER JOINs keep every beacon row. The same fk_kaijo_exhibitor value is joined
		// against both tables, and the major value later decides which side's columns are read.
		// ORDER BY major,minor places rows that share a key next to each other.
		String[] querywords = {
				"SELECT",
				"major,minor,kaijo_name,pk_mst_kaijo,company,area,booth,pk_trn_exhibitor",
				"FROM",
				"mst_beacon",
				"LEFT OUTER JOIN",
				"mst_kaijo",
				"ON",
				"mst_beacon.fk_kaijo_exhibitor = mst_kaijo.pk_mst_kaijo",
				"LEFT OUTER JOIN",
				"trn_exhibitor",
				"ON",
				"mst_beacon.fk_kaijo_exhibitor = trn_exhibitor.pk_trn_exhibitor",
				"ORDER BY",
				"major,minor",
			};
		// The query words are joined with single spaces.
		StringBuilder sb = new StringBuilder(querywords[0]);
		for(int i=1; i<querywords.length; i++) { sb.append(" ").append(querywords[i]); }
		return sb.toString();
	}

	// 会場・企業掲出物ブース番号検索SQL
	// trn_exhibitorの存在チェックは、cursor.moveToFirst()で行う
	private String getTenjiKaijoQuery() {
		// Returns the category_name rows for one exhibitor id, bound through the ? parameter. The
		// caller reads only the first row.
		String[] querywords = {
				"SELECT",
				"category_name",
				"FROM",
				"mst_exhibitor_category",
				"INNER JOIN",
				"trn_exhibitor_category",
				"ON",
				"mst_exhibitor_category.pk_mst_exhibitor_category = trn_exhibitor_category.fk_mst_exhibitor_category",
				"INNER JOIN",
				"trn_exhibitor",
				"ON",
				"trn_exhibitor_category.fk_trn_exhibitor = trn_exhibitor.pk_trn_exhibitor",
				"WHERE",
				"trn_exhibitor.pk_trn_exhibitor = ?"
			};
		StringBuilder sb = new StringBuilder(querywords[0]);
		for(int i=1; i<querywords.length; i++) { sb.append(" ").append(querywords[i]); }
		return sb.toString();
	}
	
}
