/*
 * Asks for a society's password before the caller may continue, and reports the outcome through an
 * AlertDialogOnPasswordListener. showPasswordCheckDialog reports success at once when SysSettei
 * holds no password or the Gakkai table already records a match for this society. Otherwise it
 * shows a masked text dialog whose message names the society. OK checks the entry with the
 * inherited checkPassword and reports success, or shows an error dialog whose OK reports failure;
 * Cancel reports the negative click. Set the listener before showing the dialog, because every
 * path calls back only when a listener is set.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import jp.ralvinor.myschedule.dbaccess.Gakkai;
import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.R;

/**
 * 学会情報パスワードチェッククラス。
 *
 */
public class GakkaiPasswordChecker extends PasswordChecker {

	/**
	 * While null, outcomes are dropped without notice.
	 */
	protected AlertDialogOnPasswordListener Listener_ = null;
	
	/**
	 * コンストラクタ
	 * @param act
	 * @param gakkaiId
	 */
	public GakkaiPasswordChecker(Activity act, int gakkaiId) {
		// Passes null for the two remaining superclass arguments and keeps the society ID in the
		// inherited GakkaiId_.
		super(act, null, null);
		GakkaiId_ = gakkaiId;
	}

	/**
	 * パスワードダイアログ表示<br/>
	 * パスワードなしの場合、処理は進める。
	 */
	public void showPasswordCheckDialog() {
		
		if (SysSettei.isExistPassword(Context_)) {
			
			// パスワードがある場合
			if (! isPassedPassword()) {
				
				// パスワードチェックが未通過の場合、パスワードダイアログを出す
				
				// メッセージ内の学会名タグ置換
				String message =
						Common.toPlainText(SysSettei.getPasswordMessage(Context_));
				message = message.replace(
						"{GAKKAI_NAME}", 
						(GakkaiName_ != null ? GakkaiName_ : Gakkai.getGakkaiName(Context_, GakkaiId_)));
				
				// パスワードダイアログ表示
				final EditText editView = new EditText(activity_);
				editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				final AlertDialog dialog = new AlertDialog.Builder(activity_)
						.setTitle(activity_.getString(ResourceConverter.convertId(R.string.ja_passwordTitle)))
						.setMessage(message)
						.setView(editView)
						.setPositiveButton(
								activity_.getString(ResourceConverter.convertId(R.string.ja_ok)),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										
										InputMethodManager inputMethodManager = (InputMethodManager)activity_.getSystemService(Context.INPUT_METHOD_SERVICE);
										// Hides the soft keyboard opened for the text field before
										// the dialog closes.
										inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
										dialog.dismiss();
										
										// パスワード判定
										if (checkPassword(editView.getText().toString())) {
											
											// パスワード通過の場合
											if (Listener_ != null) {
												
												// Listener利用元に処理を渡す
												Listener_.onDialogPasswordPassed();
											}
										} else {
											
											// パスワードエラーの場合
											new AlertDialog.Builder(activity_)
											.setTitle(activity_.getString(
													ResourceConverter.convertId(R.string.ja_downloadingFileErrorDetail)))
											.setMessage(activity_.getString(
													ResourceConverter.convertId(R.string.ja_passwordErrorSentence)))
											.setPositiveButton(activity_.getString(
													ResourceConverter.convertId(R.string.ja_ok)),
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													// Failure is reported only when the error dialog's
													// OK is pressed, not at the moment the password is
													// rejected.
													if (Listener_ != null) {
														
														// Listener利用元に処理を渡す
														Listener_.onDialogPasswordInvalid();
													}
												}
											})
											.show();
										}
									}
								}
						)
						.setNegativeButton(activity_.getApplicationContext().getString(ResourceConverter.convertId(R.string.ja_cancel)), new
								DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										// callback を呼ぶ
										if (Listener_ != null) {
											Listener_.onDialogNegativeClick();
										}
									}
								}
						)
						.create();
				dialog.show();
			} else {
				
				// パスワードチェック通過済みの場合、Listener利用元に処理を渡す
				if (Listener_ != null) {
					Listener_.onDialogPasswordPassed();
				}
			}
		} else {
			
			// パスワードなしの場合、Listener利用元に処理を渡す
			if (Listener_ != null) {
				Listener_.onDialogPasswordPassed();
			}
		}
	}
	
	/**
	 * パスワードが学会テーブルにHITしていたらtrue<br/>
	 * HITしていなかったらfalse
	 */
	protected boolean isPassedPassword() {
		// Decides whether the dialog can be skipped, from the Gakkai table's record for GakkaiId_.
		return Gakkai.IsMatchedPassword(Context_, GakkaiId_);
	}
	
	/**
	 * パスワードチェック結果を返すCallbackの設定
	 * @param listener
	 */
	public void setDialogInterfaceOnClickListener(AlertDialogOnPasswordListener listener) {
		try {
			// Passing null clears any earlier listener.
			Listener_ = (AlertDialogOnPasswordListener)listener;
		} catch(ClassCastException e) {
			Listener_ = null;
		}
	}
}
