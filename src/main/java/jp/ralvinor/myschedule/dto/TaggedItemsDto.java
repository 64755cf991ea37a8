package jp.ralvinor.myschedule.dto;

public class TaggedItemsDto
{
	//カテゴリ用定数
	public static int CATEGORY_TITLE = 0;
	/**
	 * CATEGORY_TITLE is 0, this is 1 and CATEGORY_CONTENTS is 2; the constructor does not check
	 * that a category is one of these.
	 */
	public static int CATEGORY_DATE = 1;
	public static int CATEGORY_CONTENTS = 2;


	/* カテゴリ */
	private int Category_;

	/* タイトル */
	private String Title_;
	/* キー */
	private String Key_;
	/* 時刻 */
	private String Time_;
	/* 会場 */
	private String Kaijo_;
	/* 進行中か */
	private boolean isNowOn_;
	/* タイプ*/
	private int Type_;

	/**
	 * コンストラクタ
	 * @param category カテゴリ
	 * @param title タイトル
	 * @param key	キー
	 * @param time  時間
	 * @param kaijo 会場
	 * @param isNowOn 進行中か
	 * @param type	種類
	 */
	public TaggedItemsDto(int category, String title, String key, String time, String kaijo, boolean isNowOn, int type)
	{
		// Values are stored unchecked; null strings are kept and returned as null by the getters.
		Category_ = category ;
		Title_ = title;
		Key_ = key;
		Time_ = time;
		Kaijo_ = kaijo;
		isNowOn_ = isNowOn;
		Type_ = type;
	}

	/**
	 * カテゴリを取得
	 * @return カテゴリ
	 */
	public int getCategory()
	{
		return Category_;
	}
	/**
	 * タイトルを取得
	 * @return タイトル
	 */
	public String getTitle()
	{
		return Title_;
	}

	/**
	 * キーを取得
	 * @return キー
	 */
	public String getKey()
	{
		return Key_;
	}

	/**
	 * 時刻を取得
	 * @return 時刻
	 */
	public String getTime()
	{
		return Time_;
	}

	/**
	 * 会場を取得
	 * @return 会場
	 */
	public String getKaijo()
	{
		return Kaijo_;
	}

	/**
	 * 進行中かを取得
	 * @return 進行中か
	 */
	public boolean isNowOn()
	{
		return isNowOn_;
	}

	/**
	 * タイプを取得
	 * @return タイプ
	 */
	public int getType()
	{
		return Type_;
	}
}
