/*
 * Entry tab activity. At start it applies the saved language, locks the screen to portrait, and
 * then either builds the tabs right away (when the noUpdate extra is true) or starts the resource
 * copy. The interface callbacks chain the remaining steps: endOfCopy starts MyResources.update,
 * and endOfUpdate builds the tabs and stores the font size. Touching the program or schedule tab
 * writes a flag to the "model" shared preferences.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements MyResourceCopyInterface, MyResourceUpdateInterface {

/**
 * Preference keys set to true in the "model" preferences when tab 2 (program) or tab 3 (schedule)
 * is touched.
 */
public static final String TAP_NITTEIHYO_TAB = "tapNitteihyoTab";
public static final String TAP_SCHEDULE_TAB = "tapScheduleTab";
/** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 設定された言語を適用
        ResourceConverter.setLanguageFromPreferences(getApplicationContext());

        Common.gcForLowSpec();   //アプリ起動時に掃除をかける

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // ポートレート（縦）に固定
        setContentView(R.layout.main);

        Log.d("MainActivity", "Common.isTablet(getApplicationContext()) = " + Common.isTablet(getApplicationContext()));

        // Defaults to false, so the copy-and-update path runs unless the launching intent sets
        // noUpdate to true; getBoolean also gives false when the key is absent.
        Boolean noUpdate = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            noUpdate = extras.getBoolean("noUpdate");
            if (noUpdate == null) {
                noUpdate = false;
            }
        }

        // Stored in the static field before any tab or string lookup happens on either path.
        ResourceConverter.LANGUAGE_MODE = ResourceConverter.getLanguageFromPreferences(getApplicationContext());

        if (noUpdate) {
            initTabAndFont();  // タブ初期化
        } else {
            MyResources.copy(this);  //画像及びファイルコピー
        }
    }

    /**
     * Tab order fixes the indexes 0 to 4, and the touch listeners below depend on index 2 being
     * the program tab and index 3 the schedule tab. Each call adds five more tabs.
     */
    private void initTabAndFont() {
        final TabHost tabHost = getTabHost();
        tabHost.addTab(createTabSpec(tabHost, R.drawable.selector_tab_home,     getString(ResourceConverter.convertId(R.string.ja_homeTab)), true,  HomeActivity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.selector_tab_search,   getString(ResourceConverter.convertId(R.string.ja_searchTab)), false, SearchActivity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.selector_tab_calendar, getString(ResourceConverter.convertId(R.string.ja_programTab)), false,NitteihyoActivity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.selector_tab_schedule, getString(ResourceConverter.convertId(R.string.ja_scheduleTab)), false, TimeTableActivity.class));
        tabHost.addTab(createTabSpec(tabHost, R.drawable.selector_tab_bookmark,  getString(ResourceConverter.convertId(R.string.ja_myList)), false, MyListActivity.class));
        tabHost.setCurrentTab(0);

        tabHost.getTabWidget().getChildAt(2).setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SharedPreferences pref = getSharedPreferences("model", Context.MODE_PRIVATE);
                // commit writes synchronously, and returning false lets the touch go on to switch
                // the tab as usual.
                pref.edit().putBoolean(TAP_NITTEIHYO_TAB, true).commit();

                return false;
            }
        });

        tabHost.getTabWidget().getChildAt(3).setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SharedPreferences pref = getSharedPreferences("model", Context.MODE_PRIVATE);
                pref.edit().putBoolean(TAP_SCHEDULE_TAB, true).commit();
                return false;
            }
        });

        // フォントサイズを反映
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(getApplicationContext());
        SQLiteDatabase mDB = helper.getReadableDatabase();

        // Row 3 of sys_settei must exist, because moveToNext is not checked before the value is
        // read.
        Cursor cursor = mDB.query("sys_settei", new String[] {"font_size"}, "pk_sys_settei=3", null, null, null, null);
        cursor.moveToNext();
        // The stored size comes from the first column of that row.
        MyFontSize.saveFontSize(getApplicationContext(), cursor.getInt(0));  //現在のフォントを保存
        cursor.close();
        mDB.close();
    }

    public void endOfCopy() {
        //コピーが完了したらアップデートを実行する
        MyResources.update(this);
    }

    public void endOfUpdate() {
        //アップデートが完了したらタブの初期化を行う
        initTabAndFont();
    }

    /**
     * タブにセットする [HomeActivity] ホームタブ
     *                  [SearchActivity] 検索
     *                  [NitteihyoActivity] 日程票
     *                  [TimeTableActivity] スケジュール
     *                  [MyListActivity] マイリスト
     */
    private TabSpec createTabSpec(TabHost host, int icon, String label, boolean isFirst, Class<?> cls) {
        // Each tab gets its own indicator view holding an icon and a label.
        View v = LayoutInflater.from(this).inflate(R.layout.tab_item_h, null);

        // アイコン設定
        ImageView img = (ImageView) v.findViewById(R.id.tab_item_icon);
        img.setImageResource(icon);

        // ラベル設定
        TextView txt = (TextView) v.findViewById(R.id.tab_item_text);
        txt.setText(label);

        // 文字の色のセレクター設定
        ColorStateList textColor = getResources().getColorStateList(R.color.selector_tab_text_color);
        txt.setTextColor(textColor);

        // The translated label also serves as the tab tag, so tags change with the language.
        TabSpec spec = host.newTabSpec(label);
        spec.setIndicator(v);

        Intent intent = new Intent();
        intent.setClass(this, cls);
        // The tab content is an intent that hosts the given activity class inside the tab.
        spec.setContent(intent);

        return spec;
    }
}
