/*
 * Guards the presentation detail screen with its society's password. The constructor looks up the
 * society from the presentation id. showPasswordCheckDialog then either opens EndaiActivity
 * directly or asks for a password, and checkPassword compares the input against
 * getAcceptedPasswords. A wrong entry shows an error dialog whose OK button shows the password
 * dialog again, so the loop ends only on a match or on cancel. GakkaiId_ and GakkaiName_ are set
 * only in the constructor and are read by every later step.
 */
package jp.ralvinor.myschedule.jsmo2015.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.ralvinor.myschedule.dbaccess.Gakkai;
import jp.ralvinor.myschedule.dbaccess.SysSettei;
import jp.ralvinor.myschedule.dto.IdNameDto;
import jp.ralvinor.myschedule.dto.IdNamePassListDto;
import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.EndaiActivity;
import jp.ralvinor.myschedule.jsmo2015.R;

/**
 * 演題表示前のパスワードチェッククラス。<br/>
 * 演題の属する学会のパスワードを確認し、通過したら演題詳細（EndaiActivity）を開く。
 */
public class PasswordChecker {

	/** 呼び出し元Activity */
	protected Activity activity_ = null;
	/** アプリケーションコンテキスト */
	protected Context Context_ = null;
	/** 学会ID（演題に学会が無い場合は0） */
	protected int GakkaiId_ = 0;
	/** 学会名（nullの場合はGakkaiId_から取得） */
	protected String GakkaiName_ = null;
	/** 演題ID */
	private String EndaiId_ = null;
	/** ページ送り用の演題ID一覧（"[1, 2]" 形式、null可） */
	private String Items_ = null;

	/**
	 * コンストラクタ
	 * @param act 呼び出し元Activity
	 * @param endaiId 演題ID（null可）
	 * @param items 演題ID一覧（List&lt;Integer&gt;.toString() 形式、null可）
	 */
	public PasswordChecker(Activity act, String endaiId, String items) {
		activity_ = act;
		Context_ = act.getApplicationContext();
		EndaiId_ = endaiId;
		Items_ = items;
		if (endaiId != null) {
			// 演題の学会を取得
			IdNameDto dto = Gakkai.getGakkaiNameFromEndai(Context_, Integer.parseInt(endaiId));
			if (dto != null) {
				GakkaiId_ = dto.getId();
				GakkaiName_ = dto.getName();
			}
		}
	}

	/**
	 * コンストラクタ
	 * @param act 呼び出し元Activity
	 * @param endaiId 演題ID
	 * @param items 演題ID一覧（null可）
	 * @param content 呼び出し元のリスト領域（null可、判定には使わない）
	 */
	public PasswordChecker(Activity act, String endaiId, String items, LinearLayout content) {
		// The content layout is ignored; this only delegates to the three-argument constructor.
		this(act, endaiId, items);
	}

	/**
	 * パスワードダイアログ表示<br/>
	 * パスワードなし・学会にパスワードなし・入力済みの場合は、そのまま演題を開く。
	 */
	public void showPasswordCheckDialog() {
		// Any of three conditions skips the dialog: no password is configured, the society is
		// already marked as passed, or no non-empty password applies to this society.
		if (!SysSettei.isExistPassword(Context_)
				|| Gakkai.IsMatchedPassword(Context_, GakkaiId_)
				|| getAcceptedPasswords().isEmpty()) {
			openEndai();
			return;
		}

		// メッセージ内の学会名タグ置換
		String message = SysSettei.getPasswordMessage(Context_);
		if (message == null || "".equals(message)) {
			message = activity_.getString(ResourceConverter.convertId(R.string.ja_passwordSentence));
		}
		// Converts the message to plain text, then replaces each "{GAKKAI_NAME}" with the name
		// from the constructor. When that name is null, it uses the name looked up by GakkaiId_
		// instead.
		message = Common.toPlainText(message).replace(
				"{GAKKAI_NAME}",
				(GakkaiName_ != null ? GakkaiName_ : Gakkai.getGakkaiName(Context_, GakkaiId_)));

		// パスワードダイアログ表示
		final EditText editView = new EditText(activity_);
		editView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(activity_)
				.setTitle(activity_.getString(ResourceConverter.convertId(R.string.ja_passwordTitle)))
				.setMessage(message)
				.setView(editView)
				.setPositiveButton(
						activity_.getString(ResourceConverter.convertId(R.string.ja_ok)),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Hides the keyboard and dismisses this dialog before opening the
								// detail screen or the error dialog.
								InputMethodManager inputMethodManager = (InputMethodManager)activity_.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
								dialog.dismiss();

								// パスワード判定
								if (checkPassword(editView.getText().toString())) {
									openEndai();
								} else {
									showPasswordErrorDialog();
								}
							}
						})
				.setNegativeButton(
						activity_.getString(ResourceConverter.convertId(R.string.ja_cancel)),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						})
				.create()
				.show();
	}

	/**
	 * パスワード判定<br/>
	 * 学会自身のパスワード、またはこの学会を所属学会に含む学会のパスワードと一致したら、
	 * 学会をパスワード入力済みにしてtrueを返す。
	 * @param input 入力されたパスワード
	 * @return 一致したらtrue
	 */
	protected boolean checkPassword(String input) {
		List<String> accepted = getAcceptedPasswords();
		// The match is exact and case-sensitive, because List.contains uses String.equals. An
		// empty list also gives true. In both cases makeGakkaiPassOK marks the society as passed
		// before returning.
		if (accepted.isEmpty() || (input != null && accepted.contains(input))) {
			Gakkai.makeGakkaiPassOK(Context_, GakkaiId_);
			return true;
		}
		return false;
	}

	/**
	 * この学会を開けるパスワード一覧（空のパスワードは除く）
	 * @return パスワード一覧（学会にパスワードが無ければ空）
	 */
	private List<String> getAcceptedPasswords() {
		List<String> accepted = new ArrayList<String>();
		SparseArray<IdNamePassListDto> passwords = Gakkai.getGakkaiPasswords(Context_);
		for (int i = 0; i < passwords.size(); i++) {
			IdNamePassListDto dto = passwords.valueAt(i);
			if ("".equals(dto.getPassword())) {
				continue;
			}
			// An entry applies if its own id equals GakkaiId_ or if its gakkaiIds contain it.
			// Example with GakkaiId_ 5: entries {id 5, "a", []}, {id 8, "b", [5, 6]} and {id 9,
			// "", [5]} give ["a", "b"], because the third has an empty password and was skipped
			// above.
			boolean isTarget = (dto.getId() == GakkaiId_);
			for (int id : dto.getGakkaiIds()) {
				if (id == GakkaiId_) {
					isTarget = true;
				}
			}
			if (isTarget) {
				accepted.add(dto.getPassword());
			}
		}
		return accepted;
	}

	/**
	 * パスワードエラーダイアログ表示（OKで再入力）
	 */
	private void showPasswordErrorDialog() {
		new AlertDialog.Builder(activity_)
				.setTitle(activity_.getString(ResourceConverter.convertId(R.string.ja_passwordErrorTitle)))
				.setMessage(activity_.getString(ResourceConverter.convertId(R.string.ja_wrongPassword))
						+ "\n" + activity_.getString(ResourceConverter.convertId(R.string.ja_pleaseInputAgain)))
				.setPositiveButton(
						activity_.getString(ResourceConverter.convertId(R.string.ja_ok)),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Runs showPasswordCheckDialog from the top, which re-evaluates
								// the skip conditions and rebuilds the message.
								showPasswordCheckDialog();
							}
						})
				.show();
	}

	/**
	 * 演題詳細を開く
	 */
	private void openEndai() {
		Intent intent = new Intent(activity_, EndaiActivity.class);
		// EndaiId_ goes under the "text" key even when it is null; "items" is added only when a
		// list was given.
		intent.putExtra("text", EndaiId_);
		if (Items_ != null) {
			intent.putExtra("items", Items_);
		}
		activity_.startActivity(intent);
	}
}
