/*
 * Turns a list of KaijoTenjiData items into list rows and opens a map screen when a row's map
 * button is tapped. Only the two-argument constructor sets the activity, inflater and list that
 * every other method reads. getView builds or reuses a row through a view holder, then
 * setViewPlaceExhibitor picks the icon, text lines and map button from the item's category. The
 * category and map ID are stored as tags on the button, and onClick reads them back to start one
 * of two activities.
 */
package jp.ralvinor.myschedule.beacon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.ralvinor.myschedule.jsmo2015.MyFontSize;
import jp.ralvinor.myschedule.jsmo2015.PinDropMapActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.TenjiHallActivity;

/**
 *  会場・展示企業
 *  表示リストアダプタ
 */

public class KaijoTenjiListAdapter extends BaseAdapter implements View.OnClickListener{
	/** デバッグログ出力フラグ
	 *  true:出力する false:出力しない */
	private final boolean DEBUG = false;
	/** ログのタグ */
	private final String LOG_TAG = "BeaconActivity";
	/** ログ文言 */
	private final String LOG_NAME = KaijoTenjiListAdapter.class.getSimpleName() + "." ;
	/** 親Activityを保持 */
	private Activity Activity_;
	/** 表示リスト保持 */
	private ArrayList<KaijoTenjiData> KaijoTenjiList_;
	/** レイアウトインフレータ保持 */
	private LayoutInflater Inflator_;
	
	/**
	 * コンストラクタ
	 */
	public KaijoTenjiListAdapter(){
		
	}
	/**
	 * The context must be an Activity, because setInitialData casts it. The list is kept by
	 * reference, not copied, so it is shared with the caller.
	 */
	public KaijoTenjiListAdapter(Context context, ArrayList<KaijoTenjiData> kaijotenjilist){
		setInitialData(context, kaijotenjilist);
	}



	/**
	 * オーバーライド用メソッド
	 */

	// Adapterに保持されているデータ数を返す
	@Override
	public int getCount() {
		return KaijoTenjiList_.size();
	}

	// 指定された位置にあるデータを返す
	@Override
	public Object getItem(int position) {
		return KaijoTenjiList_.get(position);
	}

	// 指定された位置にあるアイテムのIDを返す
	@Override
	public long getItemId(int position) {
		// The row position is used as the ID, so IDs follow list order rather than the item.
		return position;
	}
	
	// 指定された位置にあるデータに関連付けられたViewを表示用にセットして返す
	@Override
	public View getView(int position, View convertView,  ViewGroup parent) {
		KaijoTenjiViewHolder vh = null;
		View view;
		
		// Only a new row is inflated and searched for its child views. A recycled row gets its
		// holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			view = Inflator_.inflate(R.layout.kaijo_tenji_list_row_beacon, null);
			
			vh = new KaijoTenjiViewHolder();
			vh.Icon_                 = (ImageView) view.findViewById(R.id.headericon);
			vh.Name_                 = (TextView) view.findViewById(R.id.name);
			vh.ExhibitorBoothName_   = (TextView) view.findViewById(R.id.exhibitorboothname);
			vh.PlaceExhibitorMap_    = (ImageButton) view.findViewById(R.id.placeexhibitormap);

			view.setTag(vh);
			
		}
		else {
			view = convertView;
			vh = (KaijoTenjiViewHolder) convertView.getTag();
		}
		// Every child is rewritten on every call, because a recycled row may still hold another
		// category's visibility, line mode or map tags.
		setViewPlaceExhibitor(vh, (KaijoTenjiData) getItem(position));
		
		// アニメーション読み込み
		Animation anim = AnimationUtils.loadAnimation(Activity_, R.anim.view_fadein);
		// アニメーション適用
		view.setAnimation(anim);

		return view;
	}
	
	// 指定されたポジションのデータが選択可能かを返す
	@Override 
	public boolean isEnabled(int position){
		boolean ret = true;
		KaijoTenjiData data = (KaijoTenjiData) getItem(position);
		
		// Only CATEGORY_NONE rows cannot be selected. Any category outside 0–2 keeps the default
		// of true.
		switch (data.getCategory()) {
		case KaijoTenjiData.CATEGORY_NONE:
			ret = false;
			break;
			
		case KaijoTenjiData.CATEGORY_PLACE:
		case KaijoTenjiData.CATEGORY_EXHIBITOR:
			ret = true;
			break;
		}
		
		return ret;
	}
	
	
	/**
	 * 各種イベントリスナー実装
	 */
	// クリックイベントの処理
	@Override
	public void onClick(View v) {
		// These tags are always set by setPlaceExhibitorMap before the button can be shown. The
		// (int) cast unboxes the stored Integer.
		int category = (int) v.getTag(R.string.mapcategory);
		int mapid = (int) v.getTag(R.string.mapcategoryid);
		
		// Other categories do nothing here. Rows in the default category hide the button, so they
		// are not clicked.
		switch (category) {
		case KaijoTenjiData.CATEGORY_PLACE:
			startPinDropMapActivity(mapid);
			break;
		
		case KaijoTenjiData.CATEGORY_EXHIBITOR:
			startTenjiHallActivity(mapid);
			break;
		}
	}

	
	
		
	/**
	 * 各種メソッド
	 */

	/**
	 * 初期データの設定
	 * 
	 * @param context 呼び出し先
	 * @param kaijotenjilist 候補表示アイテムのリスト
	 */
	private void setInitialData(Context context, ArrayList<KaijoTenjiData> kaijotenjilist) {
		this.Activity_ = (Activity) context;
		this.Inflator_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.KaijoTenjiList_ = kaijotenjilist;
	}
		
	/**
	 * リストアイテムの内容設定：会場 & 展示企業ブース
	 * 
	 * @param vh     ViewHolder
	 * @param data   リストデータ
	 */
	private void setViewPlaceExhibitor(KaijoTenjiViewHolder vh, KaijoTenjiData data) {
		// テキストサイズの取得
		int fontsize = MyFontSize.getFontSize(Activity_);

		// The default branch covers CATEGORY_NONE and any unknown value. It shows the item's name
		// in the booth-name view at a fixed 12 sp instead of the user's font size, and it hides
		// the name view.
		switch (data.getCategory()) {
		case KaijoTenjiData.CATEGORY_PLACE:
			// アイコン
			setIcon(vh.Icon_, View.VISIBLE, R.drawable.kaijou);
			// 会場名
			setTextView(vh.Name_, View.VISIBLE, 1, data.getName(),fontsize);
			// 展示企業ブース名
			setTextView(vh.ExhibitorBoothName_, View.GONE, 0, null, fontsize);
			// 地図
			setPlaceExhibitorMap(vh.PlaceExhibitorMap_, View.VISIBLE, data.getCategory(), data.getPlaceExhibitorMapId());
			break;
			
		case KaijoTenjiData.CATEGORY_EXHIBITOR:
			// アイコン
			setIcon(vh.Icon_, View.VISIBLE, R.drawable.ic_exhibition);
			// 名称
			setTextView(vh.Name_, View.VISIBLE, 2, data.getName(),fontsize);
			// 展示企業ブース名
			String exhibitorboothname = data.getExhibitorBoothName();
			// If there is no booth name, the second line is hidden and maxline 0 leaves its line
			// mode as it was. For example, the line mode set by a previously recycled row stays.
			if (exhibitorboothname != null) {
				setTextView(vh.ExhibitorBoothName_, View.VISIBLE, 1, exhibitorboothname,fontsize);
			} else {
				setTextView(vh.ExhibitorBoothName_, View.GONE, 0, null,fontsize);
			}
			// 地図
			setPlaceExhibitorMap(vh.PlaceExhibitorMap_, View.VISIBLE, data.getCategory(), data.getPlaceExhibitorMapId());
			break;
		
		default:
			// アイコン
			setIcon(vh.Icon_, View.GONE, R.drawable.kaijou);
			// 会場名
			setTextView(vh.Name_, View.GONE, 1, null,fontsize);
			// ビーコン IDの文字列
			String hextext = data.getName();
			if (hextext != null) {
				setTextView(vh.ExhibitorBoothName_, View.VISIBLE, 2, hextext,12);
			} else {
				// Passing null keeps whatever text the recycled view had, but that text cannot be
				// seen because the view is GONE.
				setTextView(vh.ExhibitorBoothName_, View.GONE, 1, hextext,12);
			}

			// 地図
			vh.PlaceExhibitorMap_.setVisibility(View.GONE);
			break;
		}
		
	}
	
	/**
	 * ImageButtonの内容設定：地図
	 * 
	 * @param ib         ImageButton
	 * @param visibility 表示/非表示
	 * @param category   マップ種別
	 * @param id         id
	 */
	private void setPlaceExhibitorMap(final ImageButton ib, int visibility, int category, int id) {
		// 地図IDをタグ情報として保持
		ib.setTag(R.string.mapcategory, Integer.valueOf(category));
		// Both keys are resource IDs, which meets setTag(int, Object)'s need for keys that are
		// unique in the app.
		ib.setTag(R.string.mapcategoryid, Integer.valueOf(id));

		// 地図ボタン
		// 表示・非表示を設定
		ib.setVisibility(visibility);

		// The adapter itself is the one listener for every map button. The per-row data reaches
		// onClick only through the tags set above.
		ib.setOnClickListener(this);
	}
		
	/**
	 * ImageViewアイコンの内容設定
	 * 
	 * @param iv         Icon
	 * @param visibility 表示/非表示の設定
	 * @param resourceid アイコンのリソースID
	 */
	private void setIcon(ImageView iv, int visibility, int resourceid) {
		// アイコンの表示・非表示を設定
		iv.setVisibility(visibility);
		
		// アイコン画像の設定
		iv.setImageResource(resourceid);
	}

	/**
	 * TextViewの内容設定
	 * 
	 * @param tv         TextView
	 * @param visibility 表示/非表示の設定
	 * @param maxline    行数  0:変更しない 1:単一行 2:2行まで
	 * @param text       表示文字列
	 * @param size       フォントサイズ
	 */
	private void setTextView(TextView tv, int visibility, int maxline, String text, int size) {
		// A maxline of 0, or any value other than 1 or 2, leaves the current line setting as it
		// is. A null text leaves the current text, so callers pair null with GONE.
		switch (maxline) {
		case 0:
			break;
		case 1:
			tv.setSingleLine();
			break;
		case 2:
			tv.setSingleLine(false);
			tv.setMaxLines(2);
			break;
		}
		
		// 各TextViewの表示・非表示を設定
		tv.setVisibility(visibility);
		// 各TextViewにテキストを設定
		if (text != null) {tv.setText(text);}
		// フォントサイズ
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	/**
	 * 会場の地図画面を開く
	 * 
	 * @param no 地図ID
	 */
	private void startPinDropMapActivity(int no) {
		final Class<?> cls = PinDropMapActivity.class;
		Intent intent = new Intent(Activity_, cls);
		// The place map receives the key "no" and the exhibitor hall receives the key "id". Each
		// target activity reads its own key.
		intent.putExtra("no", Integer.valueOf(no));
		Activity_.startActivity(intent);
	}
	
	/**
	 * 会場展示企業ブースを開く
	 * 
	 * @param id 地図ID
	 */
	private void startTenjiHallActivity(int id) {
		final Class<?> cls = TenjiHallActivity.class;
		Intent intent = new Intent(Activity_, cls);
		intent.putExtra("id", id);
		Activity_.startActivity(intent);
	}

	/**
	 * エラーログ出力処理
	 * 
	 * @param errorstring
	 */
	private void outLogE(String errorstring) {
		Log.e(LOG_TAG, LOG_NAME + errorstring);
	}
	
	
	/**
	 * 各種内部データ保持クラス
	 */
	// 表示用情報保持クラス
	static class KaijoTenjiViewHolder {
		// ヘッダー部
		ImageView Icon_;                 // アイコン
		TextView Name_;                  // 名称
		TextView ExhibitorBoothName_;    // 展示企業ブース名称
		ImageButton PlaceExhibitorMap_;  // 地図
	}


}
