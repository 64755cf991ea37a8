package jp.ralvinor.myschedule.beacon;

/**
 *  会場・展示企業：データクラス
 */

public class KaijoTenjiData {
	/**
	 * 候補アイテム項目のカテゴリ
	 */
	public static final int CATEGORY_NONE     = 0;		// なし
	/**
	 * A new instance has category 0, i.e. CATEGORY_NONE, until setCategory is called. The adapter
	 * disables such rows and shows the name as plain beacon ID text.
	 */
	public static final int CATEGORY_PLACE    = 1;		// 会場
	/**
	 * In the adapter, PLACE opens PinDropMapActivity and EXHIBITOR opens TenjiHallActivity, both
	 * with the map ID.
	 */
	public static final int CATEGORY_EXHIBITOR = 2;		// 展示企業ブース

	
	// メンバー変数の保存
	/**
	 * 属性カテゴリ
	 */
	private int Category_;
	/**
	 * アイテムの表示名称
	 */
	private String Name_;
	/**
	 * アイテムが展示企業ブースの場合のブース名称
	 */
	private String ExhibitorBoothName_;
	/**
	 * 会場・展示企業ID
	 */
	private int PlaceExhibitorId_;
	/**
	 * 地図ID
	 */
	private int PlaceExhibitorMapId_;
	/**
	 * 距離感：Beacon.getProximity()の値
	 */
	private int Proximity_;
	/**
	 * 距離：Beacon.getAccuracy()の値
	 */
	private float Accuracy_;



	/**
	 * 属性カテゴリの取得
	 * 
	 * @return 属性カテゴリ
	 */
	public int getCategory() {
		return Category_;
	}
	/**
	 * 属性カテゴリの設定
	 * 
	 * @param category 属性カテゴリ
	 */
	public void setCategory(int category) {
		this.Category_ = category;
	}
	
	/**
	 * アイテム名称の取得
	 * 
	 * @return アイテム名称
	 */
	public String getName() {
		return Name_;
	}
	/**
	 * アイテム名称の設定
	 * 
	 * @param name アイテム名称
	 */
	public void setName(String name) {
		// For CATEGORY_NONE items the adapter shows this name as the beacon ID text instead of a
		// place name.
		this.Name_ = name;
	}
	
	/**
	 * アイテムの展示企業ブース名称の取得
	 * 
	 * @return 展示企業ブース名称
	 */
	public String getExhibitorBoothName() {
		return ExhibitorBoothName_;
	}
	/**
	 * アイテムの展示企業ブース名称の設定
	 * 
	 * @param exhibitorboothname 展示企業ブース名称
	 */
	public void setExhibitorBoothName(String exhibitorboothname) {
		// Null hides the booth line in the adapter for exhibitor rows.
		this.ExhibitorBoothName_ = exhibitorboothname;
	}
	
	/**
	 * 会場・展示企業IDの取得
	 * 
	 * @return 会場・展示企業ID
	 */
	public int getPlaceExhibitorId() {
		return PlaceExhibitorId_;
	}
	/**
	 * 会場・展示企業IDの設定
	 * 
	 * @param placeexhibitorid 会場・展示企業ID
	 */
	public void setPlaceExhibitorId(int placeexhibitorid) {
		this.PlaceExhibitorId_ = placeexhibitorid;
	}
	
	/**
	 * 地図IDの取得
	 * 
	 * @return 地図ID
	 */
	public int getPlaceExhibitorMapId() {
		return PlaceExhibitorMapId_;
	}
	/**
	 * 地図IDの設定
	 * 
	 * @param placeexhibitormapid 地図ID
	 */
	public void setPlaceExhibitorMapId(int placeexhibitormapid) {
		this.PlaceExhibitorMapId_ = placeexhibitormapid;
	}
	
	/**
	 * 距離感の取得
	 * 
	 * @return 距離感
	 */
	public int getProximity() {
		return Proximity_;
	}
	/**
	 * 距離感の設定
	 * 
	 * @param proximity Beacon.getProximity()の値
	 */
	public void setProximity(int proximity) {
		this.Proximity_ = proximity;
	}
	
	/** 
	 * 距離の取得
	 * 
	 * @return 距離
	 */
	public float getAccuracy() {
		return Accuracy_;
	}
	/**
	 * 距離の設定
	 * 
	 * @param accuracy Beacon.getAccuracy()の値
	 */
	public void setAccuracy(float accuracy) {
		this.Accuracy_ = accuracy;
	}
	
}
