/*
 * Lists sponsors read from the local SQLite database, grouped under sponsor-class headings, and
 * opens SponsorActivity with the sponsor's id when a row is tapped. onCreate sets up the screen
 * once. Each onResume reruns search, which rebuilds the Item list and a new CustomAdapter, and
 * then scrolls back to position_. The row click listener stores that position just before leaving.
 * Items with a null id are headings and items with an id are sponsors. getView uses this split to
 * decide which half of the shared row layout to show and how to find a logo.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class SponsorListActivity extends ListActivity {

	/** ソート順（ORDER_BY_GROUP）。 */
	public static final int ORDER_BY = 0;
	/** ソート順：分類ごと。 */
	public static final int ORDER_BY_GROUP = 0;
	/** ソート順：かな順。 */
	public static final int ORDER_BY_KANA = 1;

	/** ImageLoader。 */
	private ImageLoader imageLoader_;
	/** 前回選択のポジション。 */
	private int position_ = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sponsor_list_view);

	    // 設定から言語をセットする
		ResourceConverter.setLanguageFromPreferences(getApplicationContext());



	    // タイトルのセット
	    TextView tv = (TextView) findViewById(R.id.title);
	    tv.setText(getString(ResourceConverter.convertId(R.string.ja_sponsorList)));

		imageLoader_ = new ImageLoader(this);

	    // ホームボタン
	    final ImageView homeBtn = (ImageView) findViewById(R.id.home);
	    // Shows the tapped image on ACTION_DOWN and restores the normal one on every other action
	    // (move, up, cancel); returning false leaves the event unconsumed so the click listener
	    // below still fires.
	    homeBtn.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                // タッチ時に背景を変更
	            	homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home_tap));
	                break;
	            default:
	                // 通常の背景
	            	homeBtn.setImageResource(ResourceConverter.convertId(R.drawable.btn_home));
	                break;
	            }
	            return false;
	        }
	    });
	    homeBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// CLEAR_TOP returns to an existing MainActivity instead of stacking a new one; the
	    		// "noUpdate" extra is read by MainActivity.
	    		Intent intent = new Intent(SponsorListActivity.this, MainActivity.class);
	    		// MainActivityより上のアクティビティをクリアする
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // 更新判定は行わない
				intent.putExtra("noUpdate", true);
				startActivity(intent);
	    	}
	    });


	}

	@Override
	public void onResume() {
	    super.onResume();

	    // DBの読込み
	    search();

	    // 前回の選択位置を復元
	    ListView lst = (ListView) findViewById(android.R.id.list);
		// Runs after search has set the new adapter; otherwise the selection would apply to the
		// old list.
		lst.setSelection(position_);
	}

	/**
	 * リスト情報を検索する。
	 */
	private void search() {
		// DBヘルパ作成
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
		// DB接続
		SQLiteDatabase mDB = helper.getReadableDatabase();
		// SQL文の作成
		StringBuffer sql = new StringBuffer();
		StringBuffer select = new StringBuffer();
		StringBuffer order = new StringBuffer();

		// 出力順
		// カスタマイズ箇所
		switch (ORDER_BY) {
		case ORDER_BY_GROUP :
			select.append("SELECT mst_sponsor_class.class_name, ");
			order.append("mst_sponsor_class.display_order, UPPER(trn_sponsor.furigana)");
			break;
		case ORDER_BY_KANA :
			select.append("SELECT '' AS class_name, ");
			order.append("UPPER(trn_sponsor.furigana)");
			break;
		default:
			break;
		}

		sql.append(select);
		sql.append("trn_sponsor.pk_trn_sponsor, ");
		sql.append("trn_sponsor.sponsor_name, ");
		sql.append("trn_sponsor.logo, ");
		sql.append("trn_sponsor.web_site, ");
		sql.append("trn_sponsor.description, ");
		sql.append("trn_sponsor.session_no, ");
		sql.append("trn_exhibitor.company ");
		sql.append("FROM trn_sponsor ");
		sql.append("INNER JOIN mst_sponsor_class ON trn_sponsor.fk_mst_sponsor_class = mst_sponsor_class.pk_mst_sponsor_class ");
		// INNER JOIN drops sponsors whose class row is missing; LEFT OUTER JOIN keeps sponsors
		// with no exhibitor.
		sql.append("LEFT OUTER JOIN trn_exhibitor ON trn_sponsor.fk_trn_exhibitor = trn_exhibitor.pk_trn_exhibitor ");
		sql.append("ORDER BY ");
		sql.append(order);
		List<Item> arItem = new ArrayList<Item>();
		Cursor cur = null;

		// Starts empty, so the first non-empty class name always adds a heading, while a class
		// named '' never gets one.
		String className = "";

		try {
			// SQL実行
			cur = mDB.rawQuery(sql.toString(), null);
			while (cur.moveToNext()) {
				if (!className.equals(cur.getString(0))) {
					arItem.add(new Item(null, cur.getString(0), null));
					className = cur.getString(0);
				}
				// The logo column is appended to the sponsorLogoUrl string; a NULL column leaves
				// just that base string, which getView treats as having no logo.
				arItem.add(
					new Item(
						cur.getInt(1),
						cur.getString(2),
						getString(ResourceConverter.convertId(R.string.sponsorLogoUrl)) + (cur.isNull(3) ? "" : cur.getString(3)))
				);
			}
		} finally {
			// Closes the cursor and database even when the query or a row read throws.
			if (cur != null) { cur.close(); }
			if (mDB != null) { mDB.close(); }
		}

	    CustomAdapter adapter_ = new CustomAdapter(this, 0, arItem);
	    this.setListAdapter(adapter_);

		TextView tv = (TextView) findViewById(R.id.noData);

		// データが存在しない場合
		if (arItem.size() == 0) {
			getListView().setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(getString(ResourceConverter.convertId(R.string.ja_noKigyo)));
		}
		else {
			getListView().setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
		}

	}

	/**
	 * プロトコル（http）を含む文字列か否かを返す。
	 * @param s
	 * @return プロトコル（http）を含む文字列か否か
	 */
	private boolean hasProtocol(String s){
		// Case-insensitive prefix test, so "https" also matches; null returns false.
		if (s != null && s.toLowerCase().startsWith("http")){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * リストアダプタ。<br/>
	 */
	class CustomAdapter extends ArrayAdapter<Item> {
		private Context context;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId, List<Item> objects) {
			// Resource id 0 is never inflated by the base class because getView is fully
			// overridden.
			super(context, textViewResourceId, objects);
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) getItem(position);
			View view = convertView;

			// Headings and sponsors share one row layout, so a recycled view may come from either
			// kind; both branches below set the visibility of both parts for that reason.
			if (view == null) {
				view = inflater.inflate(R.layout.sponsor_list_row, null);
			}

			LinearLayout sepalator = (LinearLayout)view.findViewById(R.id.sepalator);
			TableLayout table = (TableLayout)view.findViewById(R.id.table);
			table.setClickable(true);
			// The position is read back from the tag on click; the listener is replaced on each
			// getView, so it captures the item currently bound to this view.
			table.setTag(position);
			table.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					position_ = (Integer)v.getTag();
					Intent intent = new Intent(SponsorListActivity.this, SponsorActivity.class);

					intent.putExtra("id", item.getPkTrnSponsor());
					startActivity(intent);
				}
			});

			if (item.isSponsor()) {
				ImageView logo = (ImageView)view.findViewById(R.id.logo);
				TextView name = (TextView)view.findViewById(R.id.name);

				// Falls back to noimage_sponsors.png when the logo is null, empty or only the base
				// URL, or when there is no connection. The offline case applies even to logos that
				// would load from a local file.
				if (item.getLogo() == null ||
						"".equals(item.getLogo()) ||
						getString(ResourceConverter.convertId(R.string.sponsorLogoUrl)).equals(item.getLogo()) ||
						!Common.isConnected(context)){
					//　企業ロゴ画像なし
					String imageFilePath = new File(MyResources.getImgPath(SponsorListActivity.this), "noimage_sponsors.png").getPath();
					Bitmap  bitmap = BitmapFactory.decodeFile(imageFilePath);
					logo.setImageBitmap(bitmap);
				} else {
					// Remote logos go through ImageLoader; anything else is read as a file name
					// under MyResources.getImgPath.
					if (hasProtocol(item.getLogo())) {
						// ネットワーク上から取得する
						imageLoader_.DisplayImage(item.getLogo(), logo);
					} else {
						String imageFilePath = new File(MyResources.getImgPath(SponsorListActivity.this), item.getLogo()).getPath();
						Bitmap  bitmap = BitmapFactory.decodeFile(imageFilePath);
						logo.setImageBitmap(bitmap);
					}
				}


				name.setText(item.getName());
				// The name spans the display width, with a margin of Common.pixelToDip(5, context)
				// on each side.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Common.getDisplayWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins((int)Common.pixelToDip(5, context), (int)Common.pixelToDip(5, context), (int)Common.pixelToDip(5, context), (int)Common.pixelToDip(5, context));
				name.setLayoutParams(params);

				sepalator.setVisibility(LinearLayout.GONE);
				table.setVisibility(TableLayout.VISIBLE);
			} else {
				TextView textView = (TextView)view.findViewById(R.id.sepalatorString);
				textView.setText(item.getName());

				sepalator.setVisibility(LinearLayout.VISIBLE);
				table.setVisibility(TableLayout.GONE);
			}
			return view;
		}
	}

	/**
	 * リストアダプタ用の内部クラス。
	 * 企業はpkTrnSponsorが入っている、分類タイトルはnullが入っている。
	 */
	private class Item {
		/** 企業ID。 */
		private Integer pkTrnSponsor;
		/** 名称。 */
		private String name;
		/** ロゴ。 */
		private String logo;

		/**
		 * コンストラクタ。
		 * @param pkTrnSponsor
		 * @param name
		 * @param logo
		 */
		public Item(Integer pkTrnSponsor, String name, String logo) {
			this.pkTrnSponsor = pkTrnSponsor;
			this.name = name;
			this.logo = logo;
		}

		/**
		 * 企業IDがあるか否かを返す。
		 * @return 企業IDがあるか否か
		 */
		public boolean isSponsor() {
			// A null id marks a class heading; its name is the class name and its logo is null.
			return (this.pkTrnSponsor != null) ? true : false;
		}

		/**
		 * 企業IDを返す。
		 * @return 企業ID
		 */
		public Integer getPkTrnSponsor() {
			return pkTrnSponsor;
		}

		/**
		 * 企業IDをセットする。
		 * @param pkTrnSponsor 企業ID
		 */
		public void setPkTrnSponsor(Integer pkTrnSponsor) {
			this.pkTrnSponsor = pkTrnSponsor;
		}

		/**
		 * 名称を返す。
		 * @return 名称
		 */
		public String getName() {
			return name;
		}

		/**
		 * 名称をセットする。
		 * @param sponsorName 名称
		 */
		public void setName(String sponsorName) {
			this.name = sponsorName;
		}

		/**
		 * ロゴを返す。
		 * @return ロゴ
		 */
		public String getLogo() {
			return logo;
		}

		/**
		 * ロゴをセットする。
		 * @param logo ロゴ
		 */
		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
