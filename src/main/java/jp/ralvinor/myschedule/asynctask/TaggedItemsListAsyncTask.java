/*
 * Builds, off the UI thread, one flat display list of the items carrying a given tag, in up to
 * four sections for type codes 1 to 4: sessions, endai, persons and exhibitors. The SparseIntArray
 * passed in decides which sections are built and, in onPreExecute, whether a spinner dialog
 * appears. Each section starts with a CATEGORY_TITLE row holding its count, followed by its rows.
 * Session and endai rows are split by CATEGORY_DATE rows. Person and exhibitor rows are bucketed
 * by initial and furigana, then sorted and de-duplicated by title. onPostExecute dismisses the
 * dialog and hands the list to the Activity through TaggedItemsListCallbackInterface.onReadResult.
 */
package jp.ralvinor.myschedule.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.ralvinor.myschedule.dto.TaggedItemsDto;
import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * タグが付与されたセッション・演題・人・展示会社のリストを作成するためのAsyncTask
 */
public class TaggedItemsListAsyncTask extends AsyncTask<Integer, Integer, List<TaggedItemsDto>> {

	// Contextはリストを作成するソースとして使用します。
	private Context Context_ = null;
	// Activityはプログレスダイアログ表示時に使用します。
	private Activity Activity_ = null;
	// コールバック先のインターフェイス
	private TaggedItemsListCallbackInterface Callback_ = null;

	// 表示データ件数がこの件数を上回る場合にプログレスダイアログを表示する
	private final int MAX_COUNT = 50;
	// プログレスダイアログ
	private ProgressDialog progressDialog_ = null;

	// 種別毎の件数を記録しておき、バックグラウンドスレッド起動時に、
	// データ件数が多い場合はプログレスダイアログを表示するために
	// 使用します。
	private SparseIntArray Counts_ = null;

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            処理の完了時にコールバックを行う先のActivity
	 * @param counts
	 *            タグ種別毎の件数
	 */
	public TaggedItemsListAsyncTask(Activity activity, SparseIntArray counts) {
		Activity_ = activity;
		// The application context serves the database helper and string lookups in doInBackground;
		// the Activity itself is kept for the dialog and the callback.
		Context_ = Activity_.getApplicationContext();
		Counts_ = counts;

		// If the Activity does not implement the callback interface, Callback_ stays null and the
		// finished list is never delivered.
		try {
			// 処理の完了時にコールバックを受け取るActivity
			Callback_ = (TaggedItemsListCallbackInterface) Activity_;
		} catch (ClassCastException e) {
			Callback_ = null;
		}
	}

	/**
	 * doInBackground
	 */
	@Override
	protected List<TaggedItemsDto> doInBackground(Integer... params) {
		List<TaggedItemsDto> ret = new ArrayList<TaggedItemsDto>();
		List<TaggedItemsDto> contents = new ArrayList<TaggedItemsDto>();

		// params[0] is the tag name id matched against trn_tag.fk_trn_tag_name; calling execute
		// with no argument throws here, before any database work.
		int id = params[0];

		String title;
		int count = 0;

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(Context_);
		SQLiteDatabase db = null;

		try {
			// Keys 1 to 4 of Counts_ match the trn_tag type each getter queries. A section appears
			// only when its count is nonzero, and its header shows that stored count rather than
			// the number of rows returned. For example, a count of 3 adds the session title plus
			// "3" passed through Common.addBothParenthesis.
			db = helper.getReadableDatabase();

			// セッション
			Integer temp1 = Counts_.get(1);
			if (temp1 != null && temp1 != 0) {
				count = temp1;
				title = Context_
						.getString(ResourceConverter
								.convertId(R.string.ja_tagTitleSession))
						+ Common.addBothParenthesis(Integer.toString(count));
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_TITLE,
						title, null, null, null, false, 1));

				// Rows are appended directly after their header, so the list order is header, then
				// that section's rows, section by section in type order 1 to 4.
				contents = getTaggedSessions(db, id);
				ret.addAll(contents);
			}

			// 演題
			Integer temp2 = Counts_.get(2);
			if (temp2 != null && temp2 != 0) {
				count = temp2;
				title = Context_
						.getString(ResourceConverter
								.convertId(R.string.ja_tagTitleEndai))
						+ Common.addBothParenthesis(Integer.toString(count));
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_TITLE,
						title, null, null, null, false, 2));

				contents = getTaggedEndais(db, id);
				ret.addAll(contents);
			}

			// 人
			Integer temp3 = Counts_.get(3);
			if (temp3 != null && temp3 != 0) {
				count = temp3;
				title = Context_
						.getString(ResourceConverter
								.convertId(R.string.ja_tagTitlePerson))
						+ Common.addBothParenthesis(Integer.toString(count));
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_TITLE,
						title, null, null, null, false, 3));

				contents = getTaggedPersons(db, id);
				ret.addAll(contents);
			}

			// 展示会社
			Integer temp4 = Counts_.get(4);
			if (temp4 != null && temp4 != 0) {
				count = temp4;
				title = Context_
						.getString(ResourceConverter
								.convertId(R.string.ja_tagTitleTenji))
						+ Common.addBothParenthesis(Integer.toString(count));
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_TITLE,
						title, null, null, null, false, 4));

				contents = getTaggedTenjis(db, id);
				ret.addAll(contents);
			}
		} catch (Exception e) {
			// 例外時はそれまでに作成したリストを返す
		} finally {
			// Closing the helper also closes the database it opened; it is skipped when
			// getReadableDatabase never returned.
			if (db != null) {
				helper.close();
			}
		}

		return ret;
	}

	/**
	 * onPreExecute
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// プログレスダイアログを表示するかどうかを決めるために、
		// データ件数を取得します。
		int count = 0;
		// Runs on the UI thread before doInBackground and sums every stored count. For example,
		// counts 30 and 25 give 55, which exceeds 50 and shows the dialog; a total of exactly 50
		// shows none.
		int size = Counts_.size();

		for (int i = 0; i < size; i++) {
			Integer temp = Counts_.valueAt(i);
			if (temp != null) {
				count += temp;
			}
		}

		if (count > MAX_COUNT) {
			showProgressDialog();
		}
	}

	/**
	 * onPostExecute
	 */
	@Override
	protected void onPostExecute(List<TaggedItemsDto> result) {
		super.onPostExecute(result);
		// The dialog is dismissed before the callback, so the Activity receives the list with the
		// dialog already gone.
		dismissProgressDialog();
		if (Callback_ != null) {
			Callback_.onReadResult(result);
		}
	}

	/**
	 * onCancelled
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task only removes the dialog; onReadResult is never called, so the Activity
		// gets no list.
		dismissProgressDialog();
	}

	/**
	 * プログレスダイアログを表示
	 */
	private void showProgressDialog() {
		// 既に表示されていれば何もしない
		if ((progressDialog_ != null) && progressDialog_.isShowing()) {
			return;
		}

		// A ProgressDialog needs an Activity window, which is why Activity_ is used here instead
		// of Context_.
		progressDialog_ = new ProgressDialog(Activity_);
		String title = Activity_
				.getString(ResourceConverter
						.convertId(R.string.ja_searchingTitle));
		progressDialog_.setTitle(title);
		String message = Activity_
				.getString(ResourceConverter
						.convertId(R.string.ja_searchingDetail));
		progressDialog_.setMessage(message);
		// Because it is not cancelable, the back key cannot close the dialog; only
		// dismissProgressDialog does, after the task finishes or is cancelled.
		progressDialog_.setCancelable(false);
		progressDialog_.setIndeterminate(false);
		progressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog_.show();
	}

	/**
	 * プログレスダイアログを消去
	 */
	private void dismissProgressDialog() {
		// 表示されていなければ何もしない
		if ((progressDialog_ == null) || !progressDialog_.isShowing()) {
			return;
		}

		progressDialog_.dismiss();
	}

	/**
	 * タグが付与されたセッションを取得
	 */
	private List<TaggedItemsDto> getTaggedSessions(SQLiteDatabase db, int id) {
		List<TaggedItemsDto> ret = new ArrayList<TaggedItemsDto>();
		Cursor cursor = null;

		try {
			String query = "";

			query += "SELECT ";
			query += "vw.pk_trn_session, vw.session_name, mn.kaisaibi, ";
			query += "vw.start_time, vw.end_time, mk.kaijo_name, ";
			query += "mn.kaisaibi_naibu, vw.kyosaisha_name ";
			query += "FROM vw_session AS vw, mst_nittei AS mn, ";
			query += "mst_kaijo AS mk, ";
			// The subquery restricts vw_session to the ids tagged with this tag name and type.
			query += "(SELECT id FROM trn_tag WHERE fk_trn_tag_name=%s AND type=%s) AS tt ";
			query += "WHERE vw.pk_trn_session = tt.id ";
			query += "AND vw.fk_mst_nittei = mn.pk_mst_nittei ";
			query += "AND vw.fk_mst_kaijo = mk.pk_mst_kaijo ";
			// Ordering by schedule day first keeps each date's rows together, which the
			// date-header check in the loop depends on.
			query += "ORDER BY vw.fk_mst_nittei, vw.start_time, vw.fk_mst_kaijo";

			// The two %s placeholders are filled in order with the tag id and type 1.
			String sql = String.format(query, Integer.toString(id),
					Integer.toString(1));
			cursor = db.rawQuery(sql, null);

			String workDate = "";
			boolean nowOn = false;
			String session = "";
			String time = "";
			String place = "";

			while (cursor.moveToNext()) {
				// A CATEGORY_DATE row is inserted whenever column 2 (kaisaibi) differs from the
				// previous row's date.
				if (!workDate.equals(cursor.getString(2))) {
					// 表示日付が変わった場合はその日付を設定
					ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_DATE,
							cursor.getString(2), null, null, null, false,
							1));
					workDate = cursor.getString(2);
				}

				// セッション名
				session = cursor.getString(1);
				// 共催プログラムの場合は共催者付きのセッション名に変換
				if ((cursor.getString(7) != null)
						&& !"".equals(cursor.getString(7))) {
					// A non-empty co-sponsor in column 7 changes the row title through
					// Common.toSessionNameWithKyosai.
					session = Common.toSessionNameWithKyosai(
							Context_.getResources(), session,
							cursor.getString(7));
				}

				// 会場
				place = cursor.getString(5);

				// 開始〜終了時間
				String startTime = cursor.getString(3).replaceAll("^0", "");
				String endTime = cursor.getString(4).replaceAll("^0", "");

				time = startTime + " - " + endTime;

				// 現在開催中かどうかを判定
				nowOn = Common.isNowOn(cursor.getString(6),
						cursor.getString(3), cursor.getString(4));

				// セッションを設定
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_CONTENTS,
						session, cursor.getString(0), time, place, nowOn,
						1));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * タグが付与された演題を取得
	 */
	private List<TaggedItemsDto> getTaggedEndais(SQLiteDatabase db, int id) {
		List<TaggedItemsDto> ret = new ArrayList<TaggedItemsDto>();
		Cursor cursor = null;

		try {
			String query = "";

			query += "SELECT ";
			query += "te.pk_trn_endai, te.endai_name, mn.kaisaibi, ";
			query += "vs.start_time, vs.end_time, mk.kaijo_name, ";
			query += "mn.kaisaibi_naibu, vs.kyosaisha_name ";
			query += " FROM trn_endai AS te ";
			query += "INNER JOIN vw_session AS vs ON te.fk_trn_session = vs.pk_trn_session ";
			query += " INNER JOIN mst_kaijo AS mk ON vs.fk_mst_kaijo = mk.pk_mst_kaijo ";
			query += "INNER JOIN mst_nittei AS mn ON vs.fk_mst_nittei = mn.pk_mst_nittei ";
			// Each endai joins through its owning session, so its date, time, venue and co-sponsor
			// all come from that session.
			query += "INNER JOIN (SELECT id FROM trn_tag WHERE fk_trn_tag_name=%s AND type=%s) AS tt ON tt.id=te.pk_trn_endai ";
			query += "ORDER BY vs.fk_mst_nittei, vs.start_time, vs.fk_mst_kaijo";

			// Type 2 selects endai tags; the rest of the row building mirrors getTaggedSessions.
			String sql = String.format(query, Integer.toString(id),
					Integer.toString(2));
			cursor = db.rawQuery(sql, null);

			String workDate = "";
			boolean nowOn = false;
			String endai = "";
			String time = "";
			String place = "";

			while (cursor.moveToNext()) {
				if (!workDate.equals(cursor.getString(2))) {
					// 表示日付が変わった場合はその日付を設定
					ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_DATE,
							cursor.getString(2), null, null, null, false,
							2));
					workDate = cursor.getString(2);
				}

				// 演題を抽出
				endai = cursor.getString(1);
				// 共催プログラムの場合は共催者付きの演題名に変換
				if ((cursor.getString(7) != null)
						&& !"".equals(cursor.getString(7))) {
					endai = Common.toSessionNameWithKyosai(
							Context_.getResources(), endai, cursor.getString(7));
				}

				// 会場を抽出
				place = cursor.getString(5);

				// 開始〜終了時間
				String startTime = cursor.getString(3).replaceAll("^0", "");
				String endTime = cursor.getString(4).replaceAll("^0", "");

				time = startTime + " - " + endTime;

				// 現在開催中かどうかを判定
				nowOn = Common.isNowOn(cursor.getString(6),
						cursor.getString(3), cursor.getString(4));

				// 演題を設定
				ret.add(new TaggedItemsDto(TaggedItemsDto.CATEGORY_CONTENTS,
						endai, cursor.getString(0), time, place, nowOn,
						2));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * タグが付与された人を取得
	 */
	private List<TaggedItemsDto> getTaggedPersons(SQLiteDatabase db, int id) {
		List<TaggedItemsDto> ret = new ArrayList<TaggedItemsDto>();
		Cursor cursor = null;

		// 重複チェックのためにリストを宣言
		List<String> onList = new ArrayList<String>();

		// フリガナ頭辞ごとのマップ
		HashMap<String, HashMap<String, List<TaggedItemsDto>>> listItemsMap = new HashMap<String, HashMap<String, List<TaggedItemsDto>>>();

		try {
			String query = "";

			query += "SELECT ";
			query += "name ";
			query += "FROM trn_tag ";
			query += "WHERE fk_trn_tag_name=?";
			query += " AND type=? ";
			query += "ORDER BY name";

			// Only the stored name is read from trn_tag; furigana, initial and display name are
			// all derived from it in Java.
			cursor = db.rawQuery(query, new String[] { Integer.toString(id),
					Integer.toString(3) });

			// Rows are bucketed into a map from initial to a map from furigana to rows, so people
			// sharing a reading share one list.
			while (cursor.moveToNext()) {
				// 名前からフリガナを取得
				String furigana = Common.getKanaFromName(cursor.getString(0));

				// 頭文字を抽出
				String initial = Common.convertKana(furigana);

				// 頭文字がmapに存在するか確認
				HashMap<String, List<TaggedItemsDto>> work = listItemsMap
						.get(initial);
				// In the existing-bucket branches, work and tempList are the objects already
				// stored, so the puts there only re-store the same references.
				if (work != null) {
					// 存在した場合
					List<TaggedItemsDto> tempList = work.get(furigana);
					if (tempList != null) {
						// フリガナが存在した場合
						tempList.add(new TaggedItemsDto(
								TaggedItemsDto.CATEGORY_CONTENTS, Common
										.toDisplayName(cursor.getString(0)),
								cursor.getString(0), "", "", false,
								3));

						// The inner map is keyed by the furigana, so the inner sort below
						// orders entries by reading.
						work.put(furigana,
								tempList);
						listItemsMap.put(initial, work);
					} else {
						// フリガナが存在しなかった場合
						tempList = new ArrayList<TaggedItemsDto>();
						tempList.add(new TaggedItemsDto(
								TaggedItemsDto.CATEGORY_CONTENTS, Common
										.toDisplayName(cursor.getString(0)),
								cursor.getString(0), "", "", false,
								3));

						work.put(furigana,
								tempList);
						listItemsMap.put(initial, work);
					}
				} else {
					// 存在しなかった場合
					work = new HashMap<String, List<TaggedItemsDto>>();
					List<TaggedItemsDto> tempList = new ArrayList<TaggedItemsDto>();
					tempList.add(new TaggedItemsDto(
							TaggedItemsDto.CATEGORY_CONTENTS, Common
									.toDisplayName(cursor.getString(0)),
							cursor.getString(0), "", "", false,
							3));

					work.put(furigana,
							tempList);
					listItemsMap.put(initial, work);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 頭辞をソート
		Object[] initialKeys = listItemsMap.keySet().toArray();
		// HashMap iteration order is undefined, so both key levels are sorted with String natural
		// order; initials are ordered first, then furigana within each initial.
		Arrays.sort(initialKeys);

		// ソートされたキーを使用してソート
		for (int i = 0; i < initialKeys.length; i++) {
			HashMap<String, List<TaggedItemsDto>> work = listItemsMap
					.get(initialKeys[i]);
			Object[] furiganaKeys = work.keySet().toArray();
			Arrays.sort(furiganaKeys);

			for (int j = 0; j < furiganaKeys.length; j++) {
				List<TaggedItemsDto> items = work.get(furiganaKeys[j]);
				for (TaggedItemsDto item : items) {
					// De-duplication uses the title, which is the display name. A later entry
					// whose toDisplayName matches an earlier one is dropped even if its raw stored
					// name differs; the kept row's id field holds the raw name.
					if (!onList.contains(item.getTitle())) {
						// リストに存在しない名前の場合
						ret.add(item);
						onList.add(item.getTitle());
					} else {
						// リストに存在している名前の場合
						// リストに追加しない
					}
				}
			}
		}

		return ret;
	}

	/**
	 * タグが付与された展示会社を取得
	 */
	private List<TaggedItemsDto> getTaggedTenjis(SQLiteDatabase db, int id) {
		List<TaggedItemsDto> ret = new ArrayList<TaggedItemsDto>();
		Cursor cursor = null;

		// 重複チェックのためにリストを宣言
		List<String> onList = new ArrayList<String>();

		// フリガナ頭辞ごとのマップ
		HashMap<String, HashMap<String, List<TaggedItemsDto>>> itemsMap = new HashMap<String, HashMap<String, List<TaggedItemsDto>>>();

		try {
			String query = "";

			query += "SELECT ";
			query += "te.pk_trn_exhibitor, te.company, te.furigana, te.booth, te.area ";
			query += "FROM trn_exhibitor AS te ";
			query += "INNER JOIN trn_tag AS tt ";
			query += "ON tt.id=te.pk_trn_exhibitor ";
			query += "WHERE tt.fk_trn_tag_name=?";
			query += " AND type=? ";
			// The SQL order is by upper-cased furigana; the final order still comes from the key
			// sort below.
			query += "ORDER BY UPPER(te.furigana)";

			cursor = db.rawQuery(query, new String[] { Integer.toString(id),
					Integer.toString(4) });

			while (cursor.moveToNext()) {

				// フリガナを取得
				String furigana = cursor.getString(2).toUpperCase();
				// 頭文字を抽出
				String initial = Common.convertKana(furigana);

				// 頭文字がmapに存在するか確認
				HashMap<String, List<TaggedItemsDto>> work = itemsMap
						.get(initial);
				if (work != null) {
					// 存在した場合
					List<TaggedItemsDto> tempList = work.get(furigana);
					if (tempList != null) {

						// フリガナが存在した場合
						tempList.add(new TaggedItemsDto(
								TaggedItemsDto.CATEGORY_CONTENTS, cursor
										.getString(1), cursor.getString(0), "",
								cursor.getString(4) + " " + cursor.getString(3),
								false, 4));
						work.put(furigana, tempList);
						itemsMap.put(initial, work);
					} else {
						// フリガナが存在しなかった場合
						tempList = new ArrayList<TaggedItemsDto>();
						tempList.add(new TaggedItemsDto(
								TaggedItemsDto.CATEGORY_CONTENTS, cursor
										.getString(1), cursor.getString(0), "",
								cursor.getString(4) + " " + cursor.getString(3),
								false, 4));
						work.put(furigana, tempList);
						itemsMap.put(initial, work);
					}
				} else {
					// 存在しなかった場合
					work = new HashMap<String, List<TaggedItemsDto>>();
					List<TaggedItemsDto> tempList = new ArrayList<TaggedItemsDto>();
					tempList.add(new TaggedItemsDto(
							TaggedItemsDto.CATEGORY_CONTENTS,
							cursor.getString(1), cursor.getString(0), "",
							cursor.getString(4) + " " + cursor.getString(3),
							false, 4));
					work.put(furigana, tempList);
					itemsMap.put(initial, work);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 頭辞をソート
		Object[] initialKeys = itemsMap.keySet().toArray();
		Arrays.sort(initialKeys);

		// ソートされたキーを使用してソート
		for (int i = 0; i < initialKeys.length; i++) {
			HashMap<String, List<TaggedItemsDto>> work = itemsMap
					.get(initialKeys[i]);
			Object[] furiganaKeys = work.keySet().toArray();
			Arrays.sort(furiganaKeys);

			for (int j = 0; j < furiganaKeys.length; j++) {
				List<TaggedItemsDto> items = work.get(furiganaKeys[j]);
				for (TaggedItemsDto item : items) {
					// Exhibitors are de-duplicated by company name, so a second tagged row with
					// the same company is dropped whatever its booth.
					if (!onList.contains(item.getTitle())) {
						// リストに存在しない名前の場合
						ret.add(item);
						onList.add(item.getTitle());
					} else {
						// リストに存在している名前の場合
						// リストに追加しない
					}
				}
			}
		}

		return ret;
	}
}
