/*
 * Search screen with three forms, of which showForm shows one. Keyword search runs every
 * KEYWORD_SQL query against the local SQLite database and lists the rows under collapsible section
 * headers. Advanced search passes the spinner and text conditions to EndaiListActivity. Simple
 * search shows per-type, per-field, per-date and per-venue counts, or an as-you-type speaker name
 * list. addRows stores the kind, key, ID list and text in each row's tag, and onClick reads the
 * tag back so openItem can pick the screen for that kind. When shown as a tab, the instance
 * registers itself in Common.searchActivity_, and Back returns to the first tab instead of
 * finishing.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.peldato.dsr.mobiletoolkit.RecognizerIntent;

import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * 検索画面（タブ1）。キーワード検索と詳細検索を切り替えて表示する。
 * ホームから extra "isProgram" / "isSpeakers" (Boolean) 付きで単独起動されると簡易検索
 * （プログラムの形式・分野・日程・会場別一覧／座長・演者の名前検索）を表示する。
 */
public class SearchActivity extends Activity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	/** 1区分あたりの表示件数の上限（超えたら件数のみ数え、tooMany を表示） */
	private static final int SEARCH_RESULT_LIMIT = 100;

	/** 音声入力の要求コード */
	private static final int REQUEST_VOICE = 1;

	/** 一覧画面（EndaiListActivity / SessionListActivity）の要求コード */
	private static final int REQUEST_LIST = 2;

	/** キーワードの部分一致（?1 は入力キーワード） */
	private static final String LIKE = " LIKE '%'||?1||'%'";

	/** 空白を除いた比較 */
	private static final String NO_SPACE_1 = "replace(replace(";
	/**
	 * Wrapping a column as NO_SPACE_1 + column + NO_SPACE_2 removes half-width and full-width
	 * spaces, so a name stored with spaces matches a keyword typed without them.
	 */
	private static final String NO_SPACE_2 = ",' ',''),'\u3000','')";

	/** 行の種類：キーワード検索の区分（0..8、SECTIONS の並び）と簡易検索の一覧（10..13、KANI_TABS の並び） */
	private static final int KIND_ENJA = 3;
	/**
	 * Simple-search kinds are KIND_KANI plus the KANI_TABS index, so 11 is the field list and 12
	 * the date list. Values below 10 index SECTIONS and KEYWORD_SQL.
	 */
	private static final int KIND_KANI = 10;

	/** キーワード検索の区分：{ヘッダ, 矢印, 見出し, 行の親, 件数の文言(%d)} */
	private static final int[][] SECTIONS = {
		{ R.id.sessionHeader, R.id.sessionArrow, R.id.sessionTitle, R.id.session, R.string.ja_resultSessionCount },
		{ R.id.endainoHeader, R.id.endainoArrow, R.id.endainoTitle, R.id.endaino, R.string.ja_resultEndaiNoCount },
		{ R.id.endaiHeader, R.id.endaiArrow, R.id.endaiTitle, R.id.endai, R.string.ja_resultEndaiCount },
		{ R.id.enjaHeader, R.id.enjaArrow, R.id.enjaTitle, R.id.enja, R.string.ja_resultZatyoEnjaCount },
		{ R.id.shozokuHeader, R.id.shozokuArrow, R.id.shozokuTitle, R.id.shozoku, R.string.ja_resultShozokuCount },
		{ R.id.shorokuHeader, R.id.shorokuArrow, R.id.shorokuTitle, R.id.shoroku, R.string.ja_resultShorokuCount },
		{ R.id.bunyaHeader, R.id.bunyaArrow, R.id.bunyaTitle, R.id.bunya, R.string.ja_resultBunyaCount },
		{ R.id.tenjiHeader, R.id.tenjiArrow, R.id.tenjiTitle, R.id.tenji, R.string.ja_resultTenjiCount },
		{ R.id.shisetuHeader, R.id.shisetuArrow, R.id.shisetuTitle, R.id.shisetu, R.string.ja_resultShisetuCount },
	};

	/** 区分ごとの検索 SQL。列は（キー, 補足, 表示名） */
	private static final String[] KEYWORD_SQL = {
		"SELECT pk_trn_session, session_no, session_name FROM trn_session WHERE session_name" + LIKE
			+ " OR kyosaisha_name" + LIKE + " ORDER BY fk_mst_nittei, start_time, pk_trn_session",
		"SELECT pk_trn_endai, endai_number, endai_name FROM trn_endai WHERE endai_number" + LIKE + " ORDER BY pk_trn_endai",
		"SELECT pk_trn_endai, endai_number, endai_name FROM trn_endai WHERE endai_name" + LIKE + " ORDER BY pk_trn_endai",
		"SELECT name, NULL, name FROM (SELECT chosha_name AS name, furigana AS kana FROM trn_chosha"
			+ " UNION SELECT sikai_name, furigana FROM trn_sikai) WHERE " + NO_SPACE_1 + "name" + NO_SPACE_2 + LIKE
			+ " OR " + NO_SPACE_1 + "kana" + NO_SPACE_2 + LIKE + " GROUP BY name ORDER BY kana, name",
		"SELECT shozoku_name, NULL, shozoku_name FROM (SELECT shozoku_name FROM trn_chosha_shozoku"
			+ " UNION SELECT shozoku_name FROM trn_sikai_shozoku) WHERE shozoku_name" + LIKE + " ORDER BY shozoku_name",
		"SELECT pk_trn_endai, endai_number, endai_name FROM trn_endai WHERE shoroku" + LIKE + " ORDER BY pk_trn_endai",
		"SELECT pk_mst_bunya, NULL, bunya_name FROM mst_bunya WHERE bunya_name" + LIKE + " ORDER BY pk_mst_bunya",
		"SELECT pk_trn_exhibitor, booth, company FROM trn_exhibitor WHERE company" + LIKE + " OR furigana" + LIKE
			+ " ORDER BY furigana, pk_trn_exhibitor",
		"SELECT pk_trn_sisetu, NULL, sisetu_name FROM trn_sisetu WHERE sisetu_name" + LIKE + " ORDER BY pk_trn_sisetu",
	};

	/** 簡易検索のタブ：{ボタン, スクロール, 行の親} */
	private static final int[][] KANI_TABS = {
		{ R.id.typeBtn, R.id.typeScroll, R.id.typeContent },
		{ R.id.fieldBtn, R.id.fieldScroll, R.id.fieldContent },
		{ R.id.nitteiBtn, R.id.nitteiScroll, R.id.nitteiContent },
		{ R.id.kaijoBtn, R.id.kaijoScroll, R.id.kaijoContent },
	};

	/** 簡易検索タブの一覧を開くときのキー（分野は EndaiListActivity、他は SessionListActivity） */
	private static final String[] KANI_KEYS = { "keisikiId", "bunyaId", "nitteiId", "kaijoId" };

	/** SessionListActivity が表示するセッション（著者付きの演題と座長があるもの）に限る条件 */
	private static final String LISTED_SESSION = " WHERE EXISTS (SELECT * FROM trn_endai e INNER JOIN trn_chosha c"
		+ " ON c.fk_trn_endai = e.pk_trn_endai WHERE e.fk_trn_session = s.pk_trn_session)"
		+ " AND EXISTS (SELECT * FROM trn_sikai k WHERE k.fk_trn_session = s.pk_trn_session)";

	/** 簡易検索タブの一覧 SQL。列は（ID, 件数, 名前） */
	private static final String[] KANI_SQL = {
		sessionCountSql("mst_keisiki", "keisiki_name"),
		"SELECT m.pk_mst_bunya, COUNT(DISTINCT e.pk_trn_endai), m.bunya_name FROM mst_bunya m"
			+ " INNER JOIN trn_endai e ON e.fk_mst_bunya = m.pk_mst_bunya"
			+ " INNER JOIN trn_chosha c ON c.fk_trn_endai = e.pk_trn_endai"
			+ " INNER JOIN trn_sikai k ON k.fk_trn_session = e.fk_trn_session"
			+ " GROUP BY m.pk_mst_bunya ORDER BY m.pk_mst_bunya",
		sessionCountSql("mst_nittei", "kaisaibi"),
		sessionCountSql("mst_kaijo", "kaijo_name"),
	};

	/** 詳細検索のスピナー：{スピナー, ListBox のモード, プロンプト} */
	private static final int[][] SPINNERS = {
		{ R.id.SpinnerGakkai, 5, R.string.ja_prompt_gakkai },
		{ R.id.SpinnerBunya, 4, R.string.ja_prompt_bunya },
		{ R.id.Spinner01, 1, R.string.ja_prompt_keisiki },
		{ R.id.Spinner02, 2, R.string.ja_prompt_nittei },
		{ R.id.Spinner03, 3, R.string.ja_prompt_kaijo },
		{ R.id.SpinnerOthers, 6, R.string.ja_prompt_others },
	};

	/** スピナーに対応する EndaiListActivity のキー */
	private static final String[] SPINNER_KEYS = { "gakkaiId", "bunyaId", "keisikiId", "nitteiId", "kaijoId", "othersId" };

	/** 詳細検索の入力欄：{入力欄, ヒント} */
	private static final int[][] EDITS = {
		{ R.id.EditText01, R.string.ja_searchSessionNameHint },
		{ R.id.EditTextEndaiNo, R.string.ja_searchEndaiNoHint },
		{ R.id.EditText03, R.string.ja_searchZatyoAndEnjaHint },
		{ R.id.EditText02, R.string.ja_searchEndaiNameHint },
		{ R.id.EditText05, R.string.ja_searchSyozokuHint },
		{ R.id.EditText06, R.string.ja_searchShorokuHint },
		{ R.id.keyword, R.string.ja_searchKeywordHint },
		{ R.id.personKeyword, R.string.ja_searchEnjaHint },
	};

	/** 入力欄に対応する EndaiListActivity のキー（EDITS の先頭から） */
	private static final String[] EDIT_KEYS = { "sessionName", "endaiNo", "enjaName", "endaiName", "shozokuName", "shoroku" };

	/** 文言を設定する View：{View, 文言} */
	private static final int[][] TEXTS = {
		{ R.id.keywordSearch01, R.string.ja_keywordTab }, { R.id.keywordSearch02, R.string.ja_keywordTab },
		{ R.id.syousaiSearch01, R.string.ja_advancedTab }, { R.id.syousaiSearch02, R.string.ja_advancedTab },
		{ R.id.typeBtn, R.string.ja_typeTab }, { R.id.fieldBtn, R.string.ja_fieldTab },
		{ R.id.nitteiBtn, R.string.ja_dateTab }, { R.id.kaijoBtn, R.string.ja_venueTab },
		{ R.id.TextViewGakkai, R.string.ja_searchGakkai }, { R.id.TextViewBunya, R.string.ja_searchBunya },
		{ R.id.TextView01, R.string.ja_searchKeisiki }, { R.id.TextView02, R.string.ja_searchKaisaibi },
		{ R.id.TextView03, R.string.ja_searchKaijo }, { R.id.TextViewReadStatus, R.string.ja_prompt_readStatus },
		{ R.id.TextViewOthers, R.string.ja_prompt_others }, { R.id.TextView04, R.string.ja_searchSessionName },
		{ R.id.TextViewEndaiNo, R.string.ja_searchEndaiNo }, { R.id.TextView06, R.string.ja_searchZatyoAndEnja },
		{ R.id.TextView05, R.string.ja_searchEndaiName }, { R.id.TextView08, R.string.ja_searchSyozoku },
		{ R.id.TextView09, R.string.ja_searchShoroku }, { R.id.Button01, R.string.ja_search },
		{ R.id.empty, R.string.ja_noMatchDatas }, { R.id.tooMany, R.string.ja_tooManyResults },
		{ R.id.noEnja, R.string.ja_noMatchDatas }, { R.id.noKaniSearch, R.string.ja_noMatchDatas },
		{ R.id.cancelPersonKeyword, R.string.ja_cancel },
	};

	/** 音声認識に渡す extra と値の文言 */
	private static final String[] VOICE_EXTRAS = { RecognizerIntent.EXTRA_DSRSERVER_NAME,
		RecognizerIntent.EXTRA_DSRSERVER2_NAME, RecognizerIntent.EXTRA_LANGUAGE_MODEL,
		RecognizerIntent.EXTRA_SERVICEID, RecognizerIntent.EXTRA_SERVICEPASSWORD };
	/**
	 * Parallel to VOICE_EXTRAS: entry i is the string resource for extra i, so both arrays must
	 * keep the same length and order.
	 */
	private static final int[] VOICE_VALUES = { R.string.ja_peldaToExtraDsrServerName,
		R.string.ja_peldaToExtraDsrServer2Name, R.string.ja_peldaToExtraLanguageModel,
		R.string.ja_peldaToExtraServiceId, R.string.ja_peldaToExtraServicePassword };

	/** キーワード検索の区分の View（行の id が区分の id と重なるため最初に保持する） */
	private View[][] sections_ = new View[SECTIONS.length][4];

	/** 詳細検索のスピナー */
	private ListBox[] listBoxes_ = new ListBox[SPINNERS.length];

	/**
	 * The keyword box, which is also filled from the first voice recognition result.
	 */
	private EditText keyword_;

	/**
	 * 種類ごとのセッション件数を数える SQL を作る（table は pk_/fk_ の付く表名）。
	 */
	private static String sessionCountSql(String table, String nameColumn) {
		// Example: for mst_kaijo and kaijo_name, the query selects m.pk_mst_kaijo, COUNT(*) and
		// m.kaijo_name from mst_kaijo joined to trn_session on s.fk_mst_kaijo. It keeps only
		// sessions that pass LISTED_SESSION and groups and orders by m.pk_mst_kaijo, giving the
		// (ID, count, name) columns that addRows expects.
		return "SELECT m.pk_" + table + ", COUNT(*), m." + nameColumn + " FROM " + table + " m"
			+ " INNER JOIN trn_session s ON s.fk_" + table + " = m.pk_" + table + LISTED_SESSION
			+ " GROUP BY m.pk_" + table + " ORDER BY m.pk_" + table;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());
		setContentView(R.layout.search);
		if (getParent() != null) {
			// データ更新後にスピナーを読み直すのはタブの画面（単独表示の簡易検索は閉じても登録を消さない）
			Common.searchActivity_ = this;
		}

		boolean isProgram = getIntent().getBooleanExtra("isProgram", false);
		boolean isSpeakers = getIntent().getBooleanExtra("isSpeakers", false);

		// ヘッダー：タブ表示ではホームボタンなし
		ImageView left = (ImageView) findViewById(R.id.headerlefticon);
		if (getParent() == null) {
			MyResources.setHomeIconClick(this, left);
		} else {
			left.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.headerrighticon).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.headertitle)).setText(ResourceConverter.convertId(isSpeakers
			? R.string.ja_kaniTitleEnja : (isProgram ? R.string.ja_kaniTitleProgram : R.string.ja_searchTab)));

		// Every label and hint goes through ResourceConverter.convertId before it is set, and so
		// does every resource ID used below.
		for (int[] text : TEXTS) {
			((TextView) findViewById(text[0])).setText(ResourceConverter.convertId(text[1]));
		}
		for (int[] edit : EDITS) {
			((EditText) findViewById(edit[0])).setHint(ResourceConverter.convertId(edit[1]));
		}
		// Order matters: the first four are the form tab buttons, and the first two of those are
		// the ones shown as selected.
		int[] clickIds = { R.id.keywordSearch01, R.id.syousaiSearch02, R.id.syousaiSearch01, R.id.keywordSearch02,
			R.id.mic, R.id.Button01, R.id.cancelPersonKeyword, R.id.typeBtn, R.id.fieldBtn, R.id.nitteiBtn, R.id.kaijoBtn };
		for (int i = 0; i < clickIds.length; i++) {
			View v = findViewById(clickIds[i]);
			v.setOnClickListener(this);
			if (i < 4) {
				// 各フォームの上部にある自身のタブを選択状態にする
				MyResources.toggleTabButtonAttribute(this, (Button) v, i < 2);
			}
		}

		// キーワード検索の区分（ヘッダーのタップで開閉）
		View keywordLayout = findViewById(R.id.keywordSearchLayout);
		for (int i = 0; i < SECTIONS.length; i++) {
			for (int j = 0; j < 4; j++) {
				sections_[i][j] = keywordLayout.findViewById(SECTIONS[i][j]);
			}
			// An Integer tag marks a section header. Result rows carry an Object[] tag, which is
			// how onClick's default branch tells the two apart.
			sections_[i][0].setTag(Integer.valueOf(i));
			sections_[i][0].setOnClickListener(this);
		}
		keyword_ = (EditText) findViewById(R.id.keyword);
		keyword_.setOnEditorActionListener(this);
		((EditText) findViewById(R.id.personKeyword)).addTextChangedListener(this);

		// The spinners are filled in every mode, so the advanced form is ready whichever form is
		// shown first.
		loadSpinnerData();

		// In speakers mode only the name box and the name list are shown, and the category tabs
		// are hidden. Program mode is the opposite, and only then are the tab lists queried.
		if (isProgram || isSpeakers) {
			showForm(R.id.kaniSearchLayout);
			findViewById(R.id.personKeywordLayout).setVisibility(isSpeakers ? View.VISIBLE : View.GONE);
			findViewById(R.id.namesScroll).setVisibility(isSpeakers ? View.VISIBLE : View.GONE);
			findViewById(R.id.kaniCategory).setVisibility(isSpeakers ? View.GONE : View.VISIBLE);
			if (isProgram) {
				loadKaniTabs();
			}
		} else {
			showForm(R.id.keywordSearchLayout);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points here, so a newer registered instance is not dropped.
		if (Common.searchActivity_ == this) {
			Common.searchActivity_ = null;
		}
		super.onDestroy();
	}

	/**
	 * 詳細検索のスピナーを DB から作り直す（データ更新後に MyResources からも呼ばれる）。
	 */
	public void loadSpinnerData() {
		// Each ListBox is built with this database, which is closed once every SPINNERS entry is
		// done.
		SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		for (int i = 0; i < SPINNERS.length; i++) {
			Spinner spinner = (Spinner) findViewById(SPINNERS[i][0]);
			spinner.setPromptId(ResourceConverter.convertId(SPINNERS[i][2]));
			// SPINNERS[i][1] is the ListBox mode and SPINNERS[i][2] the prompt. listBoxes_[i]
			// lines up with SPINNER_KEYS[i] in searchAdvanced.
			listBoxes_[i] = new ListBox(this, SPINNERS[i][1], db, spinner,
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item));
		}
		db.close();

		// 既読状態：0 番目は指定なし（ListBox と同じ）、以降は EndaiListActivity の readStatusId 0..3
		Spinner readStatus = (Spinner) findViewById(R.id.SpinnerReadStatus);
		readStatus.setPromptId(ResourceConverter.convertId(R.string.ja_prompt_readStatus));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		// Position 0 is the no-selection entry, so searchAdvanced subtracts one from the selected
		// position.
		adapter.add(getString(ResourceConverter.convertId(R.string.ja_noSelect)));
		adapter.addAll(getResources().getStringArray(ResourceConverter.convertId(R.array.ja_SpinnerReadStatusNames)));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		readStatus.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keywordSearch01:
		case R.id.keywordSearch02:
			showForm(R.id.keywordSearchLayout);
			break;
		case R.id.syousaiSearch01:
		case R.id.syousaiSearch02:
			showForm(R.id.syosaiSearchLayout);
			break;
		case R.id.mic:
			Intent voice = new Intent(this, RecognizerIntent.class).setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			for (int i = 0; i < VOICE_EXTRAS.length; i++) {
				voice.putExtra(VOICE_EXTRAS[i], getString(ResourceConverter.convertId(VOICE_VALUES[i])));
			}
			startActivityForResult(voice, REQUEST_VOICE);
			break;
		case R.id.Button01:
			searchAdvanced();
			break;
		case R.id.cancelPersonKeyword:
			((EditText) findViewById(R.id.personKeyword)).setText("");
			break;
		case R.id.typeBtn:
			showKaniTab(0);
			break;
		case R.id.fieldBtn:
			showKaniTab(1);
			break;
		case R.id.nitteiBtn:
			showKaniTab(2);
			break;
		case R.id.kaijoBtn:
			showKaniTab(3);
			break;
		default:
			// IDs not listed above are section headers or result rows. Headers carry an Integer
			// section index, and result rows carry the Object[] from addRows: kind, key, ID list
			// and display text.
			if (v.getTag() instanceof Integer) {
				// 区分ヘッダー：一覧の開閉
				int i = (Integer) v.getTag();
				// Toggles from the current visibility: a header tap opens a collapsed list and
				// collapses an open one, keeping the arrow in step.
				boolean open = sections_[i][3].getVisibility() != View.VISIBLE;
				sections_[i][3].setVisibility(open ? View.VISIBLE : View.GONE);
				setArrow(i, open);
			} else if (v.getTag() instanceof Object[]) {
				Object[] tag = (Object[]) v.getTag();
				// String.valueOf turns the shared ID list into its "[1, 2]" form for openItem.
				openItem((Integer) tag[0], (String) tag[1], String.valueOf(tag[2]), (String) tag[3]);
			}
			break;
		}
	}

	/**
	 * キーワード欄の確定（検索キー・Enter）で検索する。
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An IME action arrives with a null event, while a hardware Enter arrives as key events.
		// Searching only on null or ACTION_DOWN runs the search once per press.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			searchKeyword();
		}
		// Always consuming the action keeps the default editor-action handling from also running.
		return true;
	}

	/**
	 * 名前検索：入力のたびに該当する座長・演者の名前を一覧する。
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Spaces are stripped because the speaker query compares names with spaces removed, so an
		// input of only spaces counts as empty.
		String name = s.toString().replaceAll("[ \u3000]", "");
		LinearLayout names = (LinearLayout) findViewById(R.id.incrementNames);
		int count = 0;
		if (name.length() > 0) {
			SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
			// Reuses the keyword-search speaker query and kind, so tapping these rows opens
			// ZachoEnjaActivity just like keyword results.
			count = addRows(db, KIND_ENJA, KEYWORD_SQL[KIND_ENJA], name, names, R.layout.kani_search_enja_list_row, R.id.enjaTitle);
			db.close();
		} else {
			names.removeAllViews();
		}
		// The no-match note appears only for a non-empty name with zero rows; clearing the box
		// hides it.
		findViewById(R.id.noEnja).setVisibility(name.length() > 0 && count == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or data-less results are ignored for both request codes.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// A voice result replaces the keyword and searches at once. A list screen that reports
		// count 0 gets a toast, while a missing count reads as -1 and shows nothing.
		if (requestCode == REQUEST_VOICE) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null && !results.isEmpty()) {
				keyword_.setText(results.get(0));
				searchKeyword();
			}
		} else if (requestCode == REQUEST_LIST && data.getIntExtra("count", -1) == 0) {
			// 該当なし、または多すぎて一覧を出さなかった
			Toast.makeText(this, ResourceConverter.convertId(R.string.ja_noMatchEndais), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside the tab host, Back hides the tab bar and switches to tab 0 instead of finishing.
		if (getParent() != null) { //タブ表示の時
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHost tabHost = ((TabActivity) getParent()).getTabHost();
				tabHost.getTabWidget().setVisibility(View.GONE);
				tabHost.setCurrentTab(0);
			}
		} else { //個別表示の時
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}
		}
		// Back is always reported as handled; other keys fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * キーワード検索・簡易検索・詳細検索のうち1つを表示する。
	 */
	private void showForm(int layoutId) {
		int[] forms = { R.id.keywordSearchLayout, R.id.kaniSearchLayout, R.id.syosaiSearchLayout };
		for (int id : forms) {
			// Exactly one of the three forms is visible afterwards; an ID not in the list hides
			// all of them.
			findViewById(id).setVisibility(id == layoutId ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * キーワードで全区分を検索し、区分ごとに件数と行を表示する。空のキーワードでは検索しない。
	 */
	private void searchKeyword() {
		String keyword = keyword_.getText().toString().trim();
		// Checked after trim, so a blank keyword shows the hint toast and leaves the previous
		// results in place.
		if (keyword.length() == 0) {
			Toast.makeText(this, ResourceConverter.convertId(R.string.ja_searchKeywordHint), Toast.LENGTH_SHORT).show();
			return;
		}
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keyword_.getWindowToken(), 0);

		int total = 0;
		boolean tooMany = false;
		SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		for (int i = 0; i < SECTIONS.length; i++) {
			// 名前は空白を除いて比較する
			String arg = (i == KIND_ENJA) ? keyword.replaceAll("[ \u3000]", "") : keyword;
			int count = addRows(db, i, KEYWORD_SQL[i], arg, (LinearLayout) sections_[i][3], R.layout.keyword_search_list_row, R.id.title);
			total += count;
			// Example: 150 session matches build 100 rows, but count stays 150, so the header
			// reads 150 and the too-many note is shown.
			tooMany |= count > SEARCH_RESULT_LIMIT;
			((TextView) sections_[i][2]).setText(String.format(getString(ResourceConverter.convertId(SECTIONS[i][4])), count));
			// Empty sections hide both the header and the list, and every section that is shown
			// starts expanded.
			sections_[i][0].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			sections_[i][3].setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			setArrow(i, true);
		}
		db.close();
		findViewById(R.id.empty).setVisibility(total == 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.tooMany).setVisibility(tooMany ? View.VISIBLE : View.GONE);
	}

	private void setArrow(int section, boolean open) {
		// getArrowBitmap2 is the open arrow and getArrowBitmap1 the closed one.
		Bitmap arrow = open ? MyResources.getArrowBitmap2(this) : MyResources.getArrowBitmap1(this);
		((ImageView) sections_[section][1]).setImageBitmap(arrow);
	}

	/**
	 * 検索結果（列：キー, 補足, 表示名）を行にして parent に入れ直す。作る行は上限まで。
	 *
	 * @return 該当件数（上限を超えた分も数える）
	 */
	private int addRows(SQLiteDatabase db, int kind, String sql, String arg, LinearLayout parent, int rowLayout, int titleId) {
		// Old rows are removed first, so each call replaces what parent showed.
		parent.removeAllViews();
		// The queries bind ?1, so one argument fills every placeholder. A null argument runs the
		// simple-search queries, which have no placeholder.
		Cursor cursor = db.rawQuery(sql, arg == null ? null : new String[] { arg });
		int fontSize = MyFontSize.getFontSize(this);
		// 演題の行から開く抄録画面のページ送り用ID一覧
		List<Integer> ids = new ArrayList<Integer>();
		// getPosition starts at -1, so rows are built for positions 0 to 99, and at most
		// SEARCH_RESULT_LIMIT rows exist.
		while (cursor.getPosition() + 1 < SEARCH_RESULT_LIMIT && cursor.moveToNext()) {
			View row = getLayoutInflater().inflate(rowLayout, parent, false);
			// A NULL display column becomes an empty title instead of being passed to the
			// converters.
			String text = cursor.isNull(2) ? "" : Common.toPlainText(Common.toDisplayName(cursor.getString(2)));
			String sub = cursor.getString(1);
			TextView subView = (TextView) row.findViewById(R.id.endaino);
			// Layouts with an endaino view show the second column there, hidden when it is null or
			// empty. Other layouts append it in parentheses to the title when it is not null.
			if (subView != null) {
				subView.setText(sub == null ? "" : Common.toPlainText(sub));
				subView.setTextSize(fontSize);
				subView.setVisibility(sub == null || sub.length() == 0 ? View.GONE : View.VISIBLE);
			} else if (sub != null) {
				text += Common.addBothParenthesis(sub);
			}
			TextView title = (TextView) row.findViewById(titleId);
			title.setText(text);
			title.setTextSize(fontSize);
			// Column 0 is read as an int for every row, but the list matters only for the endai
			// kinds.
			ids.add(cursor.getInt(0));
			// Every row shares the same ids object, so a tapped row sees the IDs of all rows built
			// by this call, not just those before it.
			row.setTag(new Object[] { kind, cursor.getString(0), ids, text });
			row.setOnClickListener(this);
			parent.addView(row);
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * 行をタップしたときの画面を開く。
	 *
	 * @param items 同じ区分の演題ID一覧（"[1, 2]" 形式、演題のみ使用）
	 */
	private void openItem(int kind, String key, String items, String text) {
		Intent intent;
		switch (kind) {
		// Kinds 0 to 8 follow SECTIONS order. The endai kinds 1, 2 and 5 go through
		// PasswordChecker with the endai key and the ID list instead of starting an activity here.
		case 0:
			intent = new Intent(this, SessionInfoActivity.class).putExtra("text", key);
			break;
		case 1:
		case 2:
		case 5:
			new PasswordChecker(this, key, items).showPasswordCheckDialog();
			return;
		case KIND_ENJA:
			intent = new Intent(this, ZachoEnjaActivity.class).putExtra("name", key);
			break;
		case 4:
			intent = new Intent(this, ShozokuActivity.class).putExtra("name", key);
			break;
		case 6:
			// Kinds 6 to 8 have a numeric primary key in column 0, which is parsed back from its
			// string form.
			intent = new Intent(this, BunyaListActivity.class).putExtra("pkMstBunya", Integer.parseInt(key));
			break;
		case 7:
			intent = new Intent(this, TenjiActivity.class).putExtra("id", Integer.parseInt(key)).putExtra("showLink", 1);
			break;
		case 8:
			intent = new Intent(this, ShisetuBookmarkActivity.class).putExtra("id", Integer.parseInt(key));
			break;
		// The field list is the only simple-search tab that opens EndaiListActivity, with the
		// row's name as the title.
		case KIND_KANI + 1:
			intent = new Intent(this, EndaiListActivity.class).putExtra("bunyaId", key).putExtra("title", text);
			startActivityForResult(intent, REQUEST_LIST);
			return;
		default:
			// Kinds 10, 12 and 13 map to keisikiId, nitteiId and kaijoId through KIND_KANI. For
			// example, kind 13 opens SessionListActivity with kaijoId set to the row's ID.
			intent = new Intent(this, SessionListActivity.class).putExtra(KANI_KEYS[kind - KIND_KANI], key);
			if (kind == KIND_KANI + 2) {
				// 日程別は開始時刻順
				intent.putExtra("kaisaibi", text);
			}
			// Started for a result so onActivityResult can show the no-match toast when the list
			// reports count 0.
			startActivityForResult(intent, REQUEST_LIST);
			return;
		}
		startActivity(intent);
	}

	/**
	 * 詳細検索：条件を EndaiListActivity に渡して一覧を開く。
	 */
	private void searchAdvanced() {
		Intent intent = new Intent(this, EndaiListActivity.class);
		for (int i = 0; i < SPINNERS.length; i++) {
			Integer id = listBoxes_[i].recordId;
			// A spinner with no recordId sends "0", so every key in SPINNER_KEYS is always
			// present.
			intent.putExtra(SPINNER_KEYS[i], id == null ? "0" : id.toString());
		}
		int status = ((Spinner) findViewById(R.id.SpinnerReadStatus)).getSelectedItemPosition();
		// Example: position 2 sends readStatusId "1", and position 0 sends an empty string.
		intent.putExtra("readStatusId", status > 0 ? Integer.toString(status - 1) : "");
		// EDIT_KEYS covers only the first six EDITS, so the keyword and person-name boxes are not
		// sent.
		for (int i = 0; i < EDIT_KEYS.length; i++) {
			intent.putExtra(EDIT_KEYS[i], ((EditText) findViewById(EDITS[i][0])).getText().toString().trim());
		}
		startActivityForResult(intent, REQUEST_LIST);
	}

	/**
	 * 簡易検索（プログラム）の形式・分野・日程・会場の一覧を作る。
	 */
	private void loadKaniTabs() {
		SQLiteDatabase db = new MySQLiteOpenHelper(getApplicationContext()).getReadableDatabase();
		for (int i = 0; i < KANI_TABS.length; i++) {
			// All four lists are filled up front, so switching tabs only changes visibility.
			addRows(db, KIND_KANI + i, KANI_SQL[i], null, (LinearLayout) findViewById(KANI_TABS[i][2]), R.layout.kani_search, R.id.kaniTitle);
		}
		db.close();
		showKaniTab(0);
	}

	private void showKaniTab(int tab) {
		for (int i = 0; i < KANI_TABS.length; i++) {
			MyResources.toggleTabButtonAttribute(this, (Button) findViewById(KANI_TABS[i][0]), i == tab);
			findViewById(KANI_TABS[i][1]).setVisibility(i == tab ? View.VISIBLE : View.GONE);
		}
		// The no-match note reflects only the selected tab's list.
		boolean none = ((ViewGroup) findViewById(KANI_TABS[tab][2])).getChildCount() == 0;
		findViewById(R.id.noKaniSearch).setVisibility(none ? View.VISIBLE : View.GONE);
	}
}
