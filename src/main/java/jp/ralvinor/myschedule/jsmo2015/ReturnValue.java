package jp.ralvinor.myschedule.jsmo2015;

/**
 * 戻り値
 */
public class ReturnValue
{

	// エラー？
	public boolean error_ = false;

	// エラーメッセージ
	public String errorMessage_ = null;

}
