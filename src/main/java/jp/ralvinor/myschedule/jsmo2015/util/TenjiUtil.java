package jp.ralvinor.myschedule.jsmo2015.util;

/**
 * 展示関連ユーティリティ。
 */
public final class TenjiUtil {

	private TenjiUtil() {
	}

	/**
	 * エリアとブース番号を表示用に連結する（例: "A 12"）。<br/>
	 * null と空文字は無いものとして扱う。どちらも無い場合は "" を返す（null は返さない）。
	 * @param area エリア
	 * @param booth ブース番号
	 * @return 表示用文字列
	 */
	public static String getAreaBooth(String area, String booth) {
		StringBuffer strBfr = new StringBuffer();
		if (area != null && "".equals(area) == false) {
			strBfr.append(area);
		}
		if (booth != null && "".equals(booth) == false) {
			if (strBfr.length() > 0) {
				strBfr.append(" ");
			}
			strBfr.append(booth);
		}
		return strBfr.toString();
	}
}
