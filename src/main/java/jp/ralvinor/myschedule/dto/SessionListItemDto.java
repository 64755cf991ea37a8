package jp.ralvinor.myschedule.dto;

/**
 * SessionListItemデータ抽出に使用するデータクラス.<br>
 */
public class SessionListItemDto
{
	/** 全幅ハイフン */
	private final String FULL_WIDTH_HYPHEN = "\uff0d";
	/** 空文字 */
	private final String NONE = "";
	
	/* タイトル */
	private String Title_ = "";
	/* キー */
	private String Key_ = "";
	/* 時刻 */
	private String Time_ = "";
	/* 会場 */
	private String Kaijo_ = "";
	/* カウント */
	private int Count_ = 0;
	/* 進行中か */
	private boolean IsNowOn_ = false;
	
	/**
	 * コンストラクタ
	 * @param key     キー
	 * @param title   タイトル
	 * @param count   カウント
	 * @param time    時刻
	 * @param kaijo   会場
	 * @param isNowOn 進行中か
	 */
	public SessionListItemDto(String key, String title, int count, String time, String kaijo, boolean isNowOn){
		// Argument order (key, title, count, time, kaijo, isNowOn) differs from field order, so
		// key must be passed first.
		Title_ = title;
		Key_ = key;
		Time_ = time;
		Kaijo_ = kaijo;
		Count_ = count;
		IsNowOn_ = isNowOn;
	}
	
	/**
	 * タイトルを取得
	 * @return タイトル
	 */
	public String getTitle()
	{
		// A null or empty title is returned as a full-width hyphen, so this getter never yields an
		// empty title; the other getters return values unchanged, null included.
		if( Title_ == null || Title_.equals(NONE) ){
			return FULL_WIDTH_HYPHEN;
		}
		return Title_;
	}
	
	/**
	 * カウントを取得
	 * @return カウント
	 */
	public int getCount()
	{
		return Count_;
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
	public boolean isNowOn() {
		return IsNowOn_;
	}
}
