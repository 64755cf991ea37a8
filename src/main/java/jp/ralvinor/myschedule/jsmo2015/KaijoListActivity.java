/*
 * Shows a portrait-only screen with a header, a zoomable overall map image and a list of names
 * from a string array. Tapping a list row opens another activity chosen by the row's position. The
 * header's right icon runs showKaijoList, which queries the database and shows a single-choice
 * dialog. That dialog's listener reads kaijoList_ and kaijoDialog_, so both fields must be set
 * before any item in it is tapped.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.util.DataRetrieveUtil;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

//	会場図画面
public class KaijoListActivity extends Activity {

	private AlertDialog kaijoDialog_ = null;
	private ArrayAdapter<String> kaijoAdapter_ = null;
	private List<Kaijo> kaijoList_ = null;

	/**
	 * Converts density-independent pixels to physical pixels, rounded to the nearest whole pixel:
	 * 50 at density 2.0 gives (int)(100 + 0.5) = 100, and at density 1.5 it gives (int)(75 + 0.5)
	 * = 75.
	 */
	private int scale(int pixel) {
		float scale_ = getResources().getDisplayMetrics().density;
		return (int)(pixel * scale_ + 0.5f) ;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kaijo_listview);

		/** ヘッダー設定 */
		setHeader(this);

		final LinearLayout ll = (LinearLayout) findViewById(R.id.kaijo_map);

        /** ダブルタップのイベントを消費する */
        TouchableWebView imageView = new TouchableWebView(this, 0, true);

        // Consumes the second tap of a double tap so the WebView never receives it; all other
        // events pass through with false.
        imageView.setOnTouchListener(new OnTouchListener() {
			private int action_ = 0;
			private long time_ = 0;
			public boolean onTouch(View v, MotionEvent ev) {
				boolean isDoubleTap = isDoubleTap(ev.getAction(), ev.getEventTime());
				if (isDoubleTap) {
					return true;
				} else {
					// Only events that are passed through are recorded, so a consumed DOWN leaves
					// the earlier UP in place as the reference.
					action_ = ev.getAction();
					time_ = ev.getEventTime();
					return false;
				}
			}

			// The window is strictly under 400 ms: with an UP at 1000, a DOWN at 1300 passes 1400
			// > 1300, but a DOWN at 1400 does not; any event in between, such as a MOVE, replaces
			// action_ and breaks the pair.
			private boolean isDoubleTap(int action, long eventTime) {
				if (action == MotionEvent.ACTION_DOWN 
						&& action_ == MotionEvent.ACTION_UP
						&& time_ + 400 > eventTime) {
					return true;
				} else {
					return false;
				}
			}
		});

		imageView.setKaijoList(true);

		imageView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		imageView.setVerticalScrollbarOverlay(true);
		imageView.setHorizontalScrollBarEnabled(false);
		imageView.getSettings().setLoadWithOverviewMode(true);
		imageView.getSettings().setUseWideViewPort(true);
		imageView.getSettings().setBuiltInZoomControls(false);

		File file = new File(MyResources.getImgPath(this), ResourceConverter.convertFile("place_all_ja.png"));
		// The image is wrapped in minimal HTML with a device-width viewport and a zero body
		// margin, so it starts at the left edge; the base URL is the image directory.
		imageView.loadDataWithBaseURL("file://" + MyResources.getImgPath(this).getPath() + "/",
				String.format("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body style='margin:0px;'><img src=\"file://%s\" /></body></html>" , file.getPath()), "text/html", "UTF-8", "about:blank");

		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixels; the width is needed for the initial scale below.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeFile(file.getPath(), options);
		}
		catch (OutOfMemoryError e) {
			// After an OutOfMemoryError the code requests a collection and retries once; a second
			// error propagates.
			System.gc();
			BitmapFactory.decodeFile(file.getPath(), options);
		}

		// The initial scale is a percentage that fits the image width to the display, and the
		// integer division truncates: a 1080 px display and a 2160 px image give 50.
		imageView.setInitialScale(Common.getDisplayWidth(this) * 100 / options.outWidth);

		ll.addView(imageView);

		// Every row is restyled each time it is bound, recycled rows included, so font size,
		// colours and the 50 dp height stay the same.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView)super.getView(position, convertView, parent);
				view.setTextSize(MyFontSize.getFontSize(getApplicationContext()));
				view.setTextColor(Color.BLACK);
				view.setBackgroundResource(ResourceConverter.convertId(R.drawable.list_view_background));
				view.setHeight(scale(50));
				view.setMinimumHeight(scale(50));
				return view;
			}
		};

		// List positions match the indexes of this string array, and startSecondActivity depends
		// on that order.
		int id = ResourceConverter.convertId(R.array.ja_kaijoNames);
		String[] kaijoArray = (String[])this.getResources().getStringArray(id);
		
		for (String s : kaijoArray) {
			adapter.add(s);
		}

		final ListView listView = (ListView) findViewById(R.id.list_view);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startSecondActivity(position);
			}
		});
	}

	/**
	 * Position 3 opens the session list with kaijoNo passed as the String "19". Every other
	 * position opens the image screen with the int zumenId = position + 1, so position 0 gives 1
	 * and position 4 gives 5.
	 */
	private void startSecondActivity(int position) {
		Intent intent;
		if (position == 3) { // 4番目の項目はセッション一覧を表示
			intent = new Intent(this, KaijoKaisaiSessionListActivity.class);
			intent.putExtra("kaijoNo", "19");
		} else {
			intent = new Intent(this, KaijoKaisaiSessionImageActivity.class);
			intent.putExtra("zumenId", position + 1);
		}
		startActivity(intent);
	}

	//会場図検索ダイアログ
	private void showKaijoList() {
		// Rebuilt on every call. kaijoList_ and kaijoNameList are filled in step, so the dialog's
		// index which points to the matching Kaijo.
		kaijoList_ = new ArrayList<KaijoListActivity.Kaijo>();
		List<String> kaijoNameList = new ArrayList<String>();

		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(KaijoListActivity.this);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
        	//除外対象の会場を取得
    		String ePosterKaijo = DataRetrieveUtil.getPkMstKaijoEPosterCSVString(getApplicationContext());

            // DISTINCTを付けて重複を排除
            String sql = String.format("SELECT DISTINCT mst_kaijo.pk_mst_kaijo, mst_kaijo.kaijo_name, "
        							 + "mst_kaijo_zahyo.zumen_no, mst_kaijo.map_file "
            				 		 + "FROM mst_kaijo_zahyo "
    						 		 + "INNER JOIN mst_kaijo ON mst_kaijo_zahyo.fk_mst_kaijo = mst_kaijo.pk_mst_kaijo "
    						 		 + "WHERE mst_kaijo.pk_mst_kaijo NOT IN(%s) "
    						 		 + "AND mst_kaijo_zahyo.zumen_no BETWEEN 1 AND 99 "
    						 		 + "ORDER BY mst_kaijo.pk_mst_kaijo", ePosterKaijo);
        	// Columns by index: 0 pk_mst_kaijo, 1 kaijo_name, 2 zumen_no, 3 map_file. DISTINCT
        	// covers all four columns, so one key can appear once per distinct zumen_no.
        	cursor = db.rawQuery(sql, null);
    		
    		while (cursor.moveToNext()) {
    			// map_fileがnullまたは空の場所は除外する
    			if ((cursor.getString(3) == null) || ("".equals(cursor.getString(3)))) {
    				continue;
    			}
    			
            	kaijoList_.add(new Kaijo(cursor.getInt(0), cursor.getInt(2)));
            	kaijoNameList.add(cursor.getString(1));
            }
        } finally {
            // Cursor and database are closed even if the query throws.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }
        }
        
        // With no usable rows, no dialog is shown and the icon tap has no visible effect.
        if(kaijoList_.size() != 0) {
        	kaijoAdapter_ = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, kaijoNameList);
	        AlertDialog.Builder builder = new AlertDialog.Builder(KaijoListActivity.this);
	        builder.setTitle(getString(ResourceConverter.convertId(R.string.ja_prompt_kaijo)));
			// Item 0 starts checked. Choosing any item dismisses the dialog and launches at once;
			// kaijoDialog_ is assigned before show(), so it is set by the time this runs.
			builder.setSingleChoiceItems(kaijoAdapter_, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					kaijoDialog_.dismiss();
					Intent intent = new Intent(KaijoListActivity.this,
								KaijoKaisaiSessionImageActivity.class);
					intent.putExtra("pkMstKaijo", kaijoList_.get(which).getPkMstKaijo());
					intent.putExtra("zumenId", kaijoList_.get(which).getZumenNo());
					startActivity(intent);
				}
			});

	        kaijoDialog_ = builder.create();
	        kaijoDialog_.show();
        }
	}

	/**
	 * Holds the key and zumen number from one query row, at the same index as its name in the
	 * dialog.
	 */
	private class Kaijo {
		private int pkMstKaijo_ = 0;
		private int zumenNo_ = 0;
		private Kaijo(int pkMstKaijo, int zumenNo) {
			this.pkMstKaijo_ = pkMstKaijo;
			this.zumenNo_ = zumenNo;
		}

		private int getPkMstKaijo() {
			return pkMstKaijo_;
		}

		private int getZumenNo() {
			return this.zumenNo_;
		}
	}
	

	/**
	 * ヘッダー設定
	 */
	private void setHeader(Activity activity) {
		// 左上アイコン
		ImageView leftBtn = (ImageView)findViewById(R.id.headerlefticon);
		// ホーム
		MyResources.setHomeIconClick(activity, leftBtn);
		// タイトル
		int id = ResourceConverter.convertId(R.string.ja_kaijoList);
		((TextView)findViewById(R.id.headertitle)).setText(id);
		// 右上アイコン
		setHeaderRightIcon();
	}

	/**
	 * ヘッダー右側アイコン設定
	 */
	private void setHeaderRightIcon() {
		// Both drawable IDs are resolved once and captured by the touch listener.
		final int mapSearchId = ResourceConverter.convertId(R.drawable.map_search);
		final int mapSearchTapId = ResourceConverter.convertId(R.drawable.map_search_tap);
		// 会場選択
		ImageView selectKaijo = (ImageView)findViewById(R.id.headerrighticon);

		// 初期表示
		selectKaijo.setImageResource(mapSearchId);

		// タッチアクション設定
		selectKaijo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v,MotionEvent event) {
				// DOWN shows the pressed image and any other action restores the normal one.
				// Returning false lets the click listener still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setImageResource(mapSearchTapId);
					break;
				default:
					((ImageView) v).setImageResource(mapSearchId);
					break;
				}
				return false;
			}
		});

		// クリック時
		selectKaijo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click queries the database again and builds a new dialog.
				showKaijoList();
			}
		});
	}
}
