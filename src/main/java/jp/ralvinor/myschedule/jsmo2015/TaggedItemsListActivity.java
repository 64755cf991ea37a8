/*
 * Lists everything carrying one tag, whose tag-name id arrives in the launching Intent, under a
 * header that shows the tag's display name. On every start, searchTaggedItems synchronously counts
 * the tagged sessions, Endai, persons and exhibitors. A positive total starts
 * TaggedItemsListAsyncTask, whose onReadResult callback fills the list; a zero total shows the
 * empty message instead. The adapter and ListView are created on the first result and reused
 * afterwards, and the scroll position saved in onSaveInstanceState is restored only at that
 * creation. Button clicks reported by the adapter re-run the search, and font changes reported by
 * FontUtil redraw the list.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.ralvinor.myschedule.adapter.OnTaggedItemsButtonClickCallbackInterface;
import jp.ralvinor.myschedule.adapter.TaggedItemsListAdapter;
import jp.ralvinor.myschedule.asynctask.TaggedItemsListAsyncTask;
import jp.ralvinor.myschedule.asynctask.TaggedItemsListCallbackInterface;
import jp.ralvinor.myschedule.dbaccess.Tag;
import jp.ralvinor.myschedule.dbaccess.TagName;
import jp.ralvinor.myschedule.dto.TaggedItemsDto;
import jp.ralvinor.myschedule.jsmo2015.util.FontCallbackInterface;
import jp.ralvinor.myschedule.jsmo2015.util.FontUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

/**
 * タグを設定したセッション・企業などを一覧表示するActivity
 * 
 */
public class TaggedItemsListActivity extends Activity implements FontCallbackInterface, TaggedItemsListCallbackInterface, OnTaggedItemsButtonClickCallbackInterface {
	// Intentのキー：検索対象TagNameテーブルのID
	private static final String INTENT_KEY_TAG_ID = "tagNameId";
	// 検索対象TagNameテーブルのID
	private int TagNameId_					= 0;

	/**
	 * Application context, used for preferences, the tag-name lookup and the database helper.
	 */
	private Context							Context_				= null;
	/**
	 * Adapter_ and ListView_ stay null until the first non-empty result; showTaggedItemsList
	 * checks them to choose between refilling and creating the list.
	 */
	private TaggedItemsListAdapter			Adapter_				= null;
	private ListView						ListView_				= null;
	private TaggedItemsListAsyncTask		TaggedItemsListTask_	= null;	// 登録済みタグのリストを取得する非同期タスク
	private FontUtil						FontUtil_				= null;	// フォントサイズ関連のUtil

	// 表示位置退避用のBundleのキー
	private final String CC_KEY_VISIBLE_POS				= "visiblePos";
	private final String CC_KEY_CHILDTOP_POS			= "childTopPos";

	// リストの表示位置を退避/復元するための変数
	private int	VisiblePosition_						= 0;	// リストの表示先頭項番
	/**
	 * Read in onCreate and applied once, when showTaggedItemsList first creates the list.
	 */
	private int	ChildTopPosition_						= 0;	// リストの先頭項番のChildViewのY軸位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// レイアウト設定
		setContentView(R.layout.tagged_items_view);

		Context_ = getApplicationContext();

		// 言語設定をPreferencesから読み込む
		ResourceConverter.setLanguageFromPreferences(Context_);

		// リストの表示位置を復元するための処理
		if (savedInstanceState != null) {
			// getInt yields 0 for a missing key, and a 0/0 pair later means there is nothing to
			// restore.
			VisiblePosition_	= savedInstanceState.getInt(CC_KEY_VISIBLE_POS);
			ChildTopPosition_	= savedInstanceState.getInt(CC_KEY_CHILDTOP_POS);
		}

		// Intentから遷移元情報を読み込む
		Bundle extras	= getIntent().getExtras();
		if (extras != null) {
			// Without extras or the key, TagNameId_ stays 0.
			TagNameId_	= extras.getInt(INTENT_KEY_TAG_ID);
		}

		// タグの表示名を取得する
		String name	= TagName.readTagName(Context_, TagNameId_);
		// A null or empty name leaves the header title blank.
		if (name == null || name.length() == 0) {
			name	= "";
		}

		// ヘッダー表示処理
		setHeader(this, name);

		// フォント設定リスナーの作成
		FontUtil_	= new FontUtil(this, (ImageView) findViewById(R.id.small), (ImageView) findViewById(R.id.large));
		// 初期のフォントを設定
		FontUtil_.setFontSize(0);

	}

	/**
	 * Runs on every start, so coming back to this screen reloads the counts and the list from the
	 * database.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// フォントサイズを反映させる
		FontUtil_.setFontSize(0);

		// タグの検索を実行
		searchTaggedItems();
	}

	@Override
	protected void onDestroy() {
		// 各オブジェクトを破棄する
		if (TaggedItemsListTask_ != null) {
			// The search task, if any, is cancelled with false and released before the list is
			// torn down.
			TaggedItemsListTask_.cancel(false);
			TaggedItemsListTask_	= null;
		}
		// 各オブジェクトを破棄する
		if (ListView_ != null) {
			// Detaches the adapter before both references are dropped.
			ListView_.setAdapter(null);

			Adapter_	= null;
			ListView_	= null;
		}

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// リストの表示位置を退避するための処理
		if (ListView_ != null) {
			// Saves the first visible row and the pixel offset of its top; e.g. row 5 scrolled
			// 30px under the top saves 5 and -30, later passed to setSelectionFromTop(5, -30).
			outState.putInt(CC_KEY_VISIBLE_POS, ListView_.getFirstVisiblePosition());
			View child = ListView_.getChildAt(0);
			// An empty list has no child, so 0 is saved.
			outState.putInt(CC_KEY_CHILDTOP_POS, (child == null) ? 0 : child.getTop());
		}
	}

	/**
	 * 当アクティビティを起動するIntentを作成する.
	 * 
	 * @param context	遷移元コンテキスト
	 * @param tagNameId	タグID
	 * @return	作成したIntent。contextがnullの場合はnull
	 */
	static public Intent createIntent(Context context, int tagNameId) {
		// Returns null for a null context, so callers must check before starting it.
		Intent intent	= null;
		if (context != null) {
			intent	= new Intent(context, TaggedItemsListActivity.class);
			intent.putExtra(INTENT_KEY_TAG_ID, tagNameId);
		}
		
		return intent;
	}

	/**
	 * Before the first result there is no adapter, so nothing is redrawn.
	 */
	@Override
	public void doToModifyFont() {
        // フォント変更後の処理
        if (Adapter_ != null) {
                // ListViewのアダプタのメモリ上のデータが変更されたことを通知
                Adapter_.notifyDataSetChanged();
                // ListViewを再描画
                ListView_.invalidate();
        }
	}
	
	@Override
	public void onReadResult(List<TaggedItemsDto> resultList) {
		// ListViewに取得した結果をSetして再描画する
		showTaggedItemsList(resultList);
	}

	/**
	 * The dto is not used; the whole count-then-load search is re-run so the list or empty view
	 * matches the database.
	 */
	@Override
	public void OnTaggedItemsButtonClick(TaggedItemsDto dto) {
		// タグの各アイテムのボタンがクリックされた場合は再検索処理を実行する
		searchTaggedItems();
	}


	/**
	 * 当アクティビティのヘッダーをセットする.
	 * 
	 * @param activity	ホームアイコンのクリック先となるアクティビティ
	 * @param headerText	ヘッダ中央に表示する文字列
	 */
	private void setHeader(Activity activity, String headerText) {
        ImageView view = (ImageView) findViewById(R.id.headerlefticon);
        // The left header icon gets its click handling from MyResources, with this Activity passed
        // in.
        MyResources.setHomeIconClick(activity, view);
		
        TextView text = (TextView) findViewById(R.id.headertitle);
        text.setText(headerText);

        ImageView right = (ImageView) findViewById(R.id.headerrighticon);
        // INVISIBLE hides the right icon but keeps its space in the layout.
        right.setVisibility(View.INVISIBLE);
	}

	/**
	 * DBを検索し、タグを設定したセッション・企業などの件数を取得する.
	 * 件数の合計が0より大きい場合は結果一覧を取得する非同期タスクを開始する。
	 * 0件の場合は「結果なし」画面を表示する。
	 *  
	 */
	private void searchTaggedItems() {
		// Keys 1 to 4 hold the session, Endai, person and exhibitor counts, appended in ascending
		// key order, and the map goes to the async task.
		SparseIntArray	resultCount	= new SparseIntArray();
		int cnt	= 0;
		int totalCnt	= 0;

		MySQLiteOpenHelper helper	= new MySQLiteOpenHelper(Context_);
		SQLiteDatabase db			= null;
		try {
			db	= helper.getReadableDatabase();

			// Tagを設定しているセッションの件数を取得する。
			cnt	= Tag.getTaggedSessionCount(db, TagNameId_);
			// Negative counts are clamped to 0 so they cannot lower the total; e.g. -1 sessions
			// and 3 persons give a total of 3.
			if (cnt <= 0) {
				cnt	= 0;
			}
			resultCount.append(1, cnt);
			totalCnt	+= cnt;

			// Tagを設定している演題の件数を取得する。
			cnt	= Tag.getTaggedEndaiCount(db, TagNameId_);
			if (cnt <= 0) {
				cnt	= 0;
			}
			resultCount.append(2, cnt);
			totalCnt	+= cnt;

			// Tagを設定しているピックアップパーソンの件数を取得する。
			cnt	= Tag.getTaggedPersonCount(db, TagNameId_);
			if (cnt <= 0) {
				cnt	= 0;
			}
			resultCount.append(3, cnt);
			totalCnt	+= cnt;

			// Tagを設定しているテンジ企業の件数を取得する。
			cnt	= Tag.getTaggedExhibitorCount(db, TagNameId_);
			if (cnt <= 0) {
				cnt	= 0;
			}
			resultCount.append(4, cnt);
			totalCnt	+= cnt;
		} catch (Exception e){
			// Any failure while counting forces the empty screen, even when some counts were
			// already read.
			totalCnt	= 0;
		} finally {
			// The helper is closed only when a database was obtained.
			if(db != null) helper.close();
		}

		if (totalCnt > 0) {
			// 検索結果が0より大きい場合は、TagNameId_を検索条件にして非同期タスクを開始する
			TaggedItemsListTask_ = new TaggedItemsListAsyncTask(this, resultCount);
			// The task's result comes back through onReadResult.
			TaggedItemsListTask_.execute(TagNameId_);
		} else {
			// 検索結果が0の場合は結果なし画面を表示する
			showEmpty();
		}
	}


	/**
	 * タグを設定したセッション・企業などのリストを表示する.
	 * 
	 * @param	list	表示対象のアイテムのリスト
	 */
	@SuppressWarnings("unchecked")
	private void showTaggedItemsList(List<TaggedItemsDto> list) {
		// リストを表示
		ListView view	= (ListView) findViewById(R.id.taggedlist);
		// Reverses showEmpty: the list and bottom area are shown and the empty text hidden.
		view.setVisibility(View.VISIBLE);

		LinearLayout bottom	= (LinearLayout) findViewById(R.id.bottomArea);
		bottom.setVisibility(View.VISIBLE);

		// 文字列表示を消す
		TextView emptyView	= (TextView) findViewById(R.id.emptyView);
		emptyView.setVisibility(View.GONE);

		// Reuse path: the adapter's contents are replaced in place, and the saved position is not
		// reapplied.
		if (ListView_ != null && Adapter_ != null) {
			Adapter_.clear();
			for (TaggedItemsDto dto : list) {
				// アダプタにセット
				Adapter_.add(dto);
			}

			// ListViewのアダプタのメモリ上のデータが変更されたことを通知
			Adapter_.notifyDataSetChanged();
			// ListViewを再描画
			ListView_.invalidate();
		} else {
			// アダプタを生成
			Adapter_	= new TaggedItemsListAdapter(this, list, TagNameId_);

			ListView_	= (ListView) findViewById(R.id.taggedlist);
			ListView_.setAdapter(Adapter_);

			// リストの表示位置を復元するための処理
			if (VisiblePosition_ == 0 && ChildTopPosition_ == 0) {
				// 何もしない
			} else {
				// Runs only when either saved value is non-zero, since 0/0 is already the top of
				// the list.
				ListView_.setItemChecked(VisiblePosition_, true);
				ListView_.setSelectionFromTop(VisiblePosition_, ChildTopPosition_);
			}
		}

	}

	/**
	 * タグを設定したアイテムが0件だった場合に指定言語で「該当データなし」と表示する.
	 * 
	 */
	private void showEmpty() {
		// リストを隠す
		ListView view	= (ListView) findViewById(R.id.taggedlist);
		// Hides the list and bottom area; the counterpart of the visibility changes in
		// showTaggedItemsList.
		view.setVisibility(View.GONE);

		LinearLayout bottom	= (LinearLayout) findViewById(R.id.bottomArea);
		bottom.setVisibility(View.GONE);

		// 文字列表示する
		TextView emptyView	= (TextView) findViewById(R.id.emptyView);
		emptyView.setVisibility(View.VISIBLE);

		// 結果なしメッセージを言語別に取得する
		String noData	= getString(ResourceConverter.convertId(R.string.ja_noTaggedList));
		// 表示メッセージを表示する
		emptyView.setText(noData);
	}

}
