/*
 * Shows the venues and exhibits near the user, ordered by beacon proximity, and opens a venue's
 * session list or an exhibit's detail screen when a row is tapped. onResume starts monitoring
 * every region name in the region map. BeaconWatcherHandler then receives the watcher's events and
 * moves each region through a state map (init, starting, first inside, inside, outside), which
 * decides when ranging starts or stops. Range results go into the range holder. The shown list is
 * rebuilt from the holder when it reports a change: at once on the first inside ranging result,
 * and afterwards by a Timer task every Period_ milliseconds. onPause stops all watching and
 * cancels the timer, so each onResume starts over from the init state.
 */
package jp.ralvinor.myschedule.jsmo2015;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.abidarma.android.ble.beacon.BeaconRegion;
import jp.ralvinor.myschedule.beacon.BeaconComparator;
import jp.ralvinor.myschedule.beacon.BeaconKaijoTenjiRange;
import jp.ralvinor.myschedule.beacon.BeaconKaijoTenjiRangeHolder;
import jp.ralvinor.myschedule.beacon.BeaconWatcher;
import jp.ralvinor.myschedule.beacon.KaijoTenjiData;
import jp.ralvinor.myschedule.beacon.KaijoTenjiListAdapter;
import jp.ralvinor.myschedule.beacon.MyScheduleBeaconRegion;
import jp.ralvinor.myschedule.jsmo2015.util.ResourceConverter;

public class KaijoTenjiListBeaconActivity extends Activity {
	
	/**
	 * Gates every Log.d call here, and the two DEBUG-only early returns in
	 * getPeriodOfUpdateListView.
	 */
	private boolean DEBUG = false;
	
	private final String LOG_TAG = "BeaconActivity";
	private final String LOG_NAME = KaijoTenjiListBeaconActivity.class.getSimpleName()+ ".";
	
	/**
	 * Maps each region name to one of the BREGION_STATE_* values below. Every watcher event
	 * handler switches on this value. It is reset to INIT in onResume, in onPause and on errors -1
	 * and -2.
	 */
	private HashMap<String, Integer> BeaconRegionStates_ = new HashMap<String, Integer>();
	
	/** Beaconアクセス状態 - INIT */
	private final int BREGION_STATE_INIT = 0;
	
	/** Beaconアクセス状態 - MonitoringStarting */
	private final int BREGION_STATE_STARTING = 1;
	
	/** Beaconアクセス状態 - DetermineDState(Inside) && First */
	private final int BREGION_STATE_FIRST_INSIDE = 2;
	
	/** Beaconアクセス状態 - DetermineDState(Inside) */
	private final int BREGION_STATE_INSIDE = 3;
	
	/** Beaconアクセス状態 - DetermineDState(Outside) */
	private final int BREGION_STATE_OUTSIDE = 4;
	
    /**
     * Used as the timer's first-run delay and also as the fallback period that
     * getPeriodOfUpdateListView returns when the database gives no usable interval.
     */
    private final long DEFAULT_DELAY = 5000;
    private final long DEFAULT_PERIOD = 5000;
    
    /**
     * Replaced in onCreate by the interval read from the database. It is read only when a new
     * Timer is scheduled in onResume.
     */
    private long Period_ = DEFAULT_PERIOD;
	
	private BluetoothAdapter BluetoothAdapter_ = null;
	
	private ArrayList<KaijoTenjiData> KaijoTenjiList_ = null;
	private KaijoTenjiListAdapter Adapter_ = null;
	private MyScheduleBeaconRegion BeaconRegion_ = null;
	private BeaconWatcher Watcher_ = null;
	private BeaconKaijoTenjiRangeHolder RangeHolder_ = null;
	private BeaconWatcherHandler Handler_ = null;
	private Timer Timer_ = null;
	private UpdateListViewTask UpdateListViewTask_ = null;
	private ProgressDialog ProgressDialog_ = null;
	
	/**
	 * Stays true until the first onResume with Bluetooth on, which shows the searching dialog.
	 * Later resumes only refresh the adapter.
	 */
	private boolean onCreatePass_ = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaijo_tenji_list_beacon);
		
		// Set before setTitleBar and the other getString(ResourceConverter.convertId(...)) lookups
		// below, so those lookups see the language chosen in preferences.
		ResourceConverter.LANGUAGE_MODE = ResourceConverter.getLanguageFromPreferences(getApplicationContext());
		
	    // Bluetoothアダプタを取得
		BluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
		
        setTitleBar();
		setHomeButton();
		
    	KaijoTenjiList_ = new ArrayList<KaijoTenjiData>();
    	
        Context context = getApplicationContext();		

    	RangeHolder_ = new BeaconKaijoTenjiRangeHolder();
    	RangeHolder_.createBeaconKaijoTenjiRange(context);
    	
    	BeaconRegion_ = MyScheduleBeaconRegion.getInstance();
    	BeaconRegion_.createBeaconRegionMap(context);
    	
		// Beaconロガーを停止する(releaseでは必ず停止すること)
    	BeaconLocationManager.Config.setLogEnabled(false);
    	
		// Watcherを初期化してHandlerをセットする
        Watcher_ = new BeaconWatcher(context);
        // The Handler is built on the thread running onCreate, the UI thread. Its messages, and
        // the Runnables posted by UpdateListViewTask, therefore run where views and
        // KaijoTenjiList_ may be touched.
        Handler_ = new BeaconWatcherHandler();

        Watcher_.setHandler(Handler_);
        
        // The adapter holds KaijoTenjiList_ itself. updateKaijoTenjiList clears and refills that
        // same list, so the field must never be reassigned or the adapter would show a stale list.
        Adapter_ = new KaijoTenjiListAdapter(this, KaijoTenjiList_);
        ListView lv = (ListView) findViewById(R.id.kaijotenjilist);
        lv.setAdapter(Adapter_);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				ListView lv = (ListView) parent;
				KaijoTenjiData rowdata = (KaijoTenjiData) lv.getItemAtPosition(position);

				// Category 1 opens the session list for a venue and category 2 opens exhibit
				// detail. Any other category ignores the tap.
				int kaijotenjiid = rowdata.getPlaceExhibitorId();
				
				// 1: 会場, 2: 展示
				switch (rowdata.getCategory()) {
				case 1:	startKaijoKaisaiSessionListActivity(kaijotenjiid);	break;
				case 2:	startTenjiActivity(kaijotenjiid);	break;
				}
			}
        });
        
        Period_ = getPeriodOfUpdateListView(context);
        
        // onCreate()のタイミングではonResume()で表示がされる前にListView表示されてしまうので処理を制御
        showInitialMessage();
        
        onCreatePass_ = true;
        
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onCreate() has finished.");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onSatrt() has finished.");
	}

	/**
	 * With a region map and Bluetooth on, this seeds every region as INIT, starts monitoring it
	 * and marks it STARTING, then ensures the refresh timer is running. With Bluetooth off it
	 * shows the error text and a dialog. Without a region map it shows the empty message.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (BeaconRegion_.isBeaconRegionMap()){
			// Bluetooth機能が有効の場合
			if (BluetoothAdapter_.isEnabled()) {
				
				ArrayList<String> regionnames = BeaconRegion_.getRegionNames();
				
				// Seeding the map first means each later setBeaconRegionSate call finds its key,
				// so the "region not found" error is not logged.
				initBeaconRegionSate(regionnames);
				
				for (String name : regionnames) {
					Watcher_.startMonitoring(name);
					setBeaconRegionSate(name, BREGION_STATE_STARTING);
				}
				
				// アプリケーションを開いてすぐUpdate()で制御
				if (onCreatePass_) {
					showProgressDialog();
					onCreatePass_ = false;
				} else {
					Adapter_.notifyDataSetChanged();
				}
				
		    	// TimerTask定期更新起動
		        if (Timer_ == null) {
		        	UpdateListViewTask_ = new UpdateListViewTask();
		        	Timer_ = new Timer();
		        	
		        	Timer_.schedule(UpdateListViewTask_, DEFAULT_DELAY, Period_);
		        }

			// Bluetooth機能が無効の場合
			} else {
				
				showErrorMessage();
				
				String title = getString(ResourceConverter.convertId(R.string.ja_confirmbluetoothofftitle));
				String message = getString(ResourceConverter.convertId(R.string.ja_confirmbluetoothoff));
				
				Common.showDialog(this, title, message);
			}

		// 抽出結果0件
		} else {
			showEmptyMessage();
		}
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onResume() has finished.");
	}

	/**
	 * Resets all region states and stops every monitor and ranging before cancelling the timer, so
	 * no watcher event or refresh arrives while paused.
	 */
	@Override
	public void onPause() {
		super.onPause();

		ArrayList<String> regionnames = BeaconRegion_.getRegionNames();
    	
		initBeaconRegionSate(regionnames);
		
		Watcher_.stopAll();
		
		if (Timer_ != null) {
        	Timer_.cancel();
        	Timer_ = null;
		}
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onPause() has finished.");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onStop() has finished.");
	}
	
	/**
	 * Dismisses any open dialog and detaches the adapter, the click listener and the watcher's
	 * handler, so no callback reaches the destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (ProgressDialog_ != null) {
			ProgressDialog_.dismiss();
			ProgressDialog_ = null;
		}

		ListView lv = (ListView) findViewById(R.id.kaijotenjilist);
        lv.setAdapter(null);
        lv.setOnItemClickListener(null);

		Adapter_ = null;
		
		Watcher_.setHandler(null);
		BeaconRegion_.releaseInstance();
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "onDestroy() has finished.");
	}
	
	// タイトルを設定
    private void setTitleBar() {
		TextView tv = (TextView) findViewById(R.id.kaijotenjititle);
		String title = getString(ResourceConverter.convertId(R.string.ja_kaijotenjititle));
		tv.setText(title);
    }
	    
    // HOMEボタンを設定
    private void setHomeButton() {
		ImageButton homebtn = (ImageButton) findViewById(R.id.homebutton);
		homebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KaijoTenjiListBeaconActivity.this, MainActivity.class);

				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and closes the
				// activities above it. The noUpdate extra is always true here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra( "noUpdate", true );

				KaijoTenjiListBeaconActivity.this.startActivity(intent);
			}
		});
	}
    
	private void showInitialMessage() {
		// An empty string still replaces any earlier text, so the fade-in shows a blank area.
		String message = "";
		setVisibilityOfListView(false, message);		
	}

    private void showErrorMessage() {
		String message = getString(ResourceConverter.convertId(R.string.ja_generalerror));
		setVisibilityOfListView(false, message);		
    }
    
    private void showErrorCodeMessage(int errorcode) {
		// The error code fills the string's format argument, for example -2 when Bluetooth is off.
		String message = getString(ResourceConverter.convertId(R.string.ja_generalmanagererror), errorcode);
		setVisibilityOfListView(false, message);		
    }

    private void showEmptyMessage() {
		String message = getString(ResourceConverter.convertId(R.string.ja_caution));
		setVisibilityOfListView(false, message);
    }
    
    private void showListView() {
		setVisibilityOfListView(true, null);
    }

    /**
     * A new dialog is built only when none exists or the old one is no longer showing, so repeated
     * calls never stack dialogs. It is cancelable, so the user can close it before any beacon is
     * found.
     */
    private void showProgressDialog() {
		if (ProgressDialog_ == null || !ProgressDialog_.isShowing()) {
			ProgressDialog_ = new ProgressDialog(KaijoTenjiListBeaconActivity.this);
			ProgressDialog_.setTitle(getString(ResourceConverter.convertId(R.string.ja_searchingBeacon)));
			ProgressDialog_.setMessage(getString(ResourceConverter.convertId(R.string.ja_searchingBeaconDetail)));
			ProgressDialog_.setCancelable(true);
			ProgressDialog_.setIndeterminate(false);
			ProgressDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			ProgressDialog_.show();
		}
    }
    
    
    // 一覧表示のフラグを設定
	private void setVisibilityOfListView(boolean showlist, String message) {
		// Exactly one of the list and the empty text is visible. A null message keeps the text set
		// earlier. The fade-in animation is applied every time the text is shown.
		TextView emptytextview = (TextView) findViewById(R.id.emptytext);
		ListView listview = (ListView) findViewById(R.id.kaijotenjilist);
		
		if (showlist) {
			listview.setVisibility(View.VISIBLE);
			emptytextview.setVisibility(View.GONE);
			
		} else {
			listview.setVisibility(View.GONE);
			emptytextview.setVisibility(View.VISIBLE);

			if (message != null) {
				emptytextview.setText(message);
			}

			Animation anim = AnimationUtils.loadAnimation(this, R.anim.view_fadein);
			emptytextview.setAnimation(anim);
		}
	}
	
	// セッション一覧画面への遷移
	private void startKaijoKaisaiSessionListActivity(int id) {
		Intent intent = new Intent(this, KaijoKaisaiSessionListActivity.class);
		// The venue number is passed as a String, while startTenjiActivity passes an Integer id
		// plus showLink and showArrows flags of 1.
		intent.putExtra("kaijoNo", Integer.toString(id));
		startActivity(intent);
	}
	
    // 展示詳細画面への遷移
    private void startTenjiActivity(int id) {
        Intent intent = new Intent(this, TenjiActivity.class);
        intent.putExtra("id", Integer.valueOf(id));
        intent.putExtra("showLink", 1);
        intent.putExtra("showArrows", 1);
        startActivity(intent);
    }
    
    
    /**
     * Rebuilds KaijoTenjiList_ from every range in the holder. Ranges whose proximity is
     * Integer.MAX_VALUE are skipped. Each item of a kept range is stamped with that range's
     * proximity and accuracy, then added. The list is sorted with BeaconComparator and its size
     * returned. For example, a range with proximity 2 and 3 items plus a MAX_VALUE range with 4
     * items gives a list of 3 and returns 3.
     */
    public int updateKaijoTenjiList() {
    	KaijoTenjiList_.clear();
    	
    	int size = 0;
    	
    	SparseArray<BeaconKaijoTenjiRange> beaconrange = RangeHolder_.getKaijoTenjiRangeHolder();

        for (int i = 0, maxsize = beaconrange.size(); i < maxsize; i++) {

        	BeaconKaijoTenjiRange bcnrange = beaconrange.valueAt(i);
        	
	    	int proximity = bcnrange.getProximity();
	    	
	    	// 距離がInteger.MAX_VALUEのRangeは対象外
	    	if (proximity != Integer.MAX_VALUE) {

                ArrayList<KaijoTenjiData> datalist = bcnrange.getKaijoTenjiDataList();
                
                if (datalist != null) {
	            	for (int j = 0, sizej = datalist.size(); j < sizej; j++) {
	            		
	            		KaijoTenjiData data = datalist.get(j);
	            		
	            		// 距離別ソート用にKaijoTenjiDataに距離を設定
	            		data.setProximity(proximity);
	            		data.setAccuracy(bcnrange.getAccuracy());

	            		KaijoTenjiList_.add(data);
	            	}
                }

	    	}
        }
        
        // If the sort throws, size is still 0. Callers then treat the result as empty and show the
        // empty message, though the list keeps its unsorted entries.
        try {
			Collections.sort(KaijoTenjiList_, new BeaconComparator());
			
		} catch (ClassCastException e) {
			outLogE("getKaijoTenjiList() sort ClassCastException occurred.");
			return size;
		
		} catch (UnsupportedOperationException e) {
			outLogE("getKaijoTenjiList() sort UnsupportedOperationException occurred.");
			return size;
		}
        
    	size = KaijoTenjiList_.size();
    	
    	return size;
    }
    
    private void outLogE(String errorstring) {
        Log.e(LOG_TAG, LOG_NAME + errorstring);    	
    }
    
    /**
     * Only the names passed in are reset. Any other key in the map keeps its earlier state.
     */
    private void initBeaconRegionSate(ArrayList<String> regions) {
    	for (String rgn : regions) {
    		BeaconRegionStates_.put(rgn, BREGION_STATE_INIT);
    		
    		if (DEBUG) {
    			Log.d(LOG_TAG, LOG_NAME + "BeaconRegionStates_.region = "+ rgn);
    			Log.d(LOG_TAG, LOG_NAME + "BeaconRegionStates_.state = "+ Integer.toString(BREGION_STATE_INIT));
    		}
    	}
    }
    
    private void setBeaconRegionSate(String region, int state) {
    	// put returns the previous value. Null means the name was never seeded by
    	// initBeaconRegionSate; the error is logged, but the new entry is still stored.
    	Integer value = BeaconRegionStates_.put(region, state);
    	
    	// find region.
    	if (value == null) {
    		outLogE("setBeaconRegionSate() region not found.");
    	}
    	
		if (DEBUG) {
			String st = "";
			switch (state) {
			case BREGION_STATE_INIT:	st = "BREGION_STATE_INIT";	break;
			case BREGION_STATE_STARTING:	st = "BREGION_STATE_STARTING";	break;
			case BREGION_STATE_FIRST_INSIDE:	st = "BREGION_STATE_FIRST_INSIDE";	break;
			case BREGION_STATE_INSIDE:	st = "BREGION_STATE_INSIDE";	break;
			case BREGION_STATE_OUTSIDE:	st = "BREGION_STATE_OUTSIDE";	break;
			}
			Log.d(LOG_TAG, LOG_NAME + "setBeaconRegionSate() next status = "+ st +", region = "+ region);
		}
    }
    
    private int getBeaconRegionSate(String region) {
    	// -1 is returned for an unknown region. It matches no case in the event handlers'
    	// switches, so those handlers do nothing for it.
    	int state = -1;
    	
    	Integer value = BeaconRegionStates_.get(region);

    	// find region.
    	if (value == null) {
    		outLogE("getBeaconRegionSate() region not found.");
    	} else {
    		state = value;
    		
    		if (DEBUG) {
    			String st = "";
    			switch (state) {
    			case BREGION_STATE_INIT:	st = "BREGION_STATE_INIT";	break;
    			case BREGION_STATE_STARTING:	st = "BREGION_STATE_STARTING";	break;
    			case BREGION_STATE_FIRST_INSIDE:	st = "BREGION_STATE_FIRST_INSIDE";	break;
    			case BREGION_STATE_INSIDE:	st = "BREGION_STATE_INSIDE";	break;
    			case BREGION_STATE_OUTSIDE:	st = "BREGION_STATE_OUTSIDE";	break;
    			}
    			Log.d(LOG_TAG, LOG_NAME + "getBeaconRegionSate() current status = "+ st +", region = "+ region);
    		}
    	}
    	
    	return state;
    }
    
    private boolean isBeaconRegionAllOutside() {
    	// Returns true when every stored state is OUTSIDE, and also when the map is empty. For
    	// example, {A: OUTSIDE, B: STARTING} gives false.
    	boolean isAllOutse = true;
    	for (int state : BeaconRegionStates_.values()) {
    		// OUTSIDE以外が存在する場合はAllOutside(すべてOUTSIDE)ではない
    		if (state != BREGION_STATE_OUTSIDE) {
    			isAllOutse = false;
    			break;
    		}
    	}
    	return isAllOutse;
    }

	/**
	 * Reads beacon_update_interval from the sys_settei row whose key is "3", in seconds, and
	 * returns it in milliseconds. For example, 2.5 gives 2500, and 0.0005 truncates to 0. A value
	 * of 0, no matching row, a failed open or a failed read each return DEFAULT_DELAY, 5000.
	 */
	private long getPeriodOfUpdateListView(Context context) {
		
		long periodofupdatelistview = DEFAULT_DELAY;
		
		if (DEBUG && context == null) {
			Log.e(LOG_TAG, LOG_NAME + "getShowListPeriod() context = null");
			return DEFAULT_DELAY;
		}
		
		Cursor cursor;
		SQLiteDatabase db = null;
		
		MySQLiteOpenHelper helper = new MySQLiteOpenHelper(context);
		
		try {
			db = helper.getReadableDatabase();
		} catch (SQLiteException e) {
			Log.e(LOG_TAG, LOG_NAME + "getShowListPeriod() getReadableDatabase() failed.");
			if (db != null) {
				helper.close();
			}
			return DEFAULT_DELAY;
		}

		String table = "sys_settei";
		String columns[] = {"beacon_update_interval"};
		String selection = "pk_sys_settei=?";
		String selectionArgs[] = {"3"};
		String groupBy = null;
		String having = null; 
		String orderBy = null;
		String limit = null;
		
		cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

		if (!cursor.moveToFirst()) { 
			Log.e(LOG_TAG, LOG_NAME + "getShowListPeriod() moveToFirst() failed.");
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				helper.close();
			}
			return DEFAULT_DELAY;
		}
		
		int indexnum = cursor.getColumnIndex("beacon_update_interval");
		if (DEBUG && indexnum == -1) {
			Log.e(LOG_TAG, LOG_NAME + "getShowListPeriod() cursor.getColumnIndex() Wrong Column name.");
			return DEFAULT_DELAY;
		}
		
		try {
            double dblperiod = cursor.getDouble(indexnum);
            // A stored 0 would make a zero timer period, so it falls back to the default instead.
            if (dblperiod == 0) {
            	cursor.close();
            	helper.close();
            	return DEFAULT_DELAY;
            }
            
			periodofupdatelistview = (long)(dblperiod * 1000);
			
		} catch (Exception e) {
			Log.e(LOG_TAG, LOG_NAME + "getShowListPeriod() cursor.getDouble() Exception.");
			cursor.close();
			helper.close();
			return DEFAULT_DELAY;
		}

		if (cursor != null) {
			cursor.close();
		}
		
		if (db != null) {
			helper.close();
		}
		
		return periodofupdatelistview;
	}
	
	/**
	 * A region already inside stops ranging and then falls through, with no break, to be reset to
	 * STARTING, as an outside region is. The next determined-state event then decides inside or
	 * outside afresh. INIT, STARTING and unknown regions are left alone.
	 */
	private void handleMonitoringStarted(BeaconRegion region) {
		String name;

		if (region == null) return;
		
		name = region.getIdentifier();
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleMonitoringStarted() name = "+ name);
    
		switch (getBeaconRegionSate(name)) {
		// MonitoringStartedでEnterEventを発するBeaconがあるらしいためRanging停止
		case BREGION_STATE_FIRST_INSIDE:
		case BREGION_STATE_INSIDE:
			
			Watcher_.stopRanging(name);
			
			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleMonitoringStarted() STOP Ranging.");
			
		case BREGION_STATE_OUTSIDE:

			// 最初はリージョン内か外か判定が必要なので初回は必ずDetermine
			setBeaconRegionSate(name, BREGION_STATE_STARTING);
			
			break;

		default:
			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleMonitoringStarted() DO NOTHING");
			break;
		}
	}

	/**
	 * From STARTING, Inside starts ranging and moves to FIRST_INSIDE. Any other result records the
	 * holder update, moves to OUTSIDE and, once every region is outside, closes the dialog and
	 * shows the empty message. From either inside state, only Outside acts: it updates the holder,
	 * stops ranging and moves to OUTSIDE. From OUTSIDE, Inside restarts ranging as INSIDE, not
	 * FIRST_INSIDE, so the list then waits for the timer. INIT regions get no case.
	 */
	private void handleDeterminedState(BeaconWatcher.RegionStateHolder h) {
		String name;
		BeaconRegion.RegionState rstate;
		
		if (h == null) return;
		
		name = h.getRegion().getIdentifier();
		rstate = h.getRegionState();
		
		if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() name = "+ name);
		
		switch (getBeaconRegionSate(name)) {
		// 最初はリージョン内か外か判定
		case BREGION_STATE_STARTING:
    	    // Needs to RegionState.Inside.
			if (rstate == BeaconRegion.RegionState.Inside) {

				// 初回Insideはベリファイのため必ずRange(Update)
				Watcher_.startRanging(name);

				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() RegionState.Inside.");
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() START Ranging.");
				
    	     	setBeaconRegionSate(name, BREGION_STATE_FIRST_INSIDE);
    	    } else {
    	    	// updateList records the region's result in the holder and rebuilds the list only
    	    	// if the holder reports a change.
    	    	updateList(h);
    	    	
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() RegionState.Outside or Unknown.");
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() UPDATE LIST.");

    	    	setBeaconRegionSate(name, BREGION_STATE_OUTSIDE);
    	    	
    	    	// Is AllOutside().
    	    	if (isBeaconRegionAllOutside()) {
    	    		if (ProgressDialog_ != null) {
    	    			ProgressDialog_.dismiss();
    	    		}
    	    		showEmptyMessage();
    	    	}
    	    }
			break;
			
		// ステータスがインリージョンの場合はリージョン外か判定
		case BREGION_STATE_FIRST_INSIDE:
		case BREGION_STATE_INSIDE:

			// リージョン外はRange停止
			if (rstate == BeaconRegion.RegionState.Outside) {
				
				RangeHolder_.updateBeaconKaijoTenjiRange(h);
				
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() RegionState.Outside.");
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() STOP Ranging.");

				Watcher_.stopRanging(name);
				
				setBeaconRegionSate(name, BREGION_STATE_OUTSIDE);
			}
			
			break;
			
		// ステータスがOUTSIDEの場合はリージョン内か判定
		case BREGION_STATE_OUTSIDE:
			// リージョン内はRange(List更新)へ
			if (rstate == BeaconRegion.RegionState.Inside) {

				Watcher_.startRanging(name);

				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() RegionState.Inside.");
				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleDeterminedState() START Ranging.");

				setBeaconRegionSate(name, BREGION_STATE_INSIDE);
			}
			break;
		}
	}
	
	/**
	 * A ranging result for a STARTING or OUTSIDE region is not used; ranging is only stopped. The
	 * first result after FIRST_INSIDE closes the dialog, rebuilds the list at once and moves to
	 * INSIDE. Later INSIDE results only update the holder, and the timer task shows them.
	 */
	private void handleRangingUpdated(BeaconWatcher.RegionStateHolder h) {
		String name;
		
		if (h == null) return;
		
		name = h.getRegion().getIdentifier();
		
		switch (getBeaconRegionSate(name)) {
		case BREGION_STATE_STARTING:
		case BREGION_STATE_OUTSIDE:

			// ベリファイの結果ステータスもアウトリージョンなのでRange停止のみ
			// ステータスがMonitoringStartedの場合はリージョン内か判定のためRange停止
			Watcher_.stopRanging(name);
			
			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleRangingUpdated() STOP Ranging.");
			
			break;
			
		case BREGION_STATE_FIRST_INSIDE:
			// First Entering的な
			
			if (ProgressDialog_ != null) {
				ProgressDialog_.dismiss();
			}

			updateList(h);

			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleRangingUpdated() updateList.");

			setBeaconRegionSate(name, BREGION_STATE_INSIDE);
			
			break;
			
		case BREGION_STATE_INSIDE:

			RangeHolder_.updateBeaconKaijoTenjiRange(h);
			
			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "handleRangingUpdated() updateBeaconKaijoTenjiRange.");

			break;
		}

	}
	
	/**
	 * Error -3 restarts what failed. Errors -1 and -2 stop all watching, reset every region to
	 * INIT and show the code; -2 also shows the Bluetooth-off dialog. Monitoring stays stopped
	 * after -1 or -2 until the next onResume. Any other code is ignored.
	 */
	private void handleError(int what, BeaconWatcher.RegionStateHolder h) {
		String name;
		int error;
		
		if (h == null) return;
		
		error = h.getMonitorError();
		name = h.getRegion().getIdentifier();
		
		switch (error) {
		// Monitor Error Occurred.
		// しかし無限ループがあるかも？よって検討
		case -3:

			// what 4, a monitoring error, resets the region to STARTING and restarts monitoring.
			// what 6, a ranging error, stops ranging and restarts it only if the region is
			// FIRST_INSIDE or INSIDE.
			switch (what) {
			// MonitoringError
			case 4:
				// TODO:これでいいのか再検討
				setBeaconRegionSate(name, BREGION_STATE_STARTING);
				
				// BluetoothOFF処理も含んでいるため
				Watcher_.stopMonitoring(name);
				Watcher_.startMonitoring(name);
				
				break;
				
			case 6:
				// RangingError
				
				// Range停止は必要
				Watcher_.stopRanging(name);
				
				// 次にEnterが来れば必要なRangingへ
				switch (getBeaconRegionSate(name)) {
				case BREGION_STATE_FIRST_INSIDE:
				case BREGION_STATE_INSIDE:
					// BluetoothOFF処理へ
					Watcher_.startRanging(name);
					break;
				}
				
				break;
			}
			
			break;
			
		// Bluetooth かBeacon本体に問題があると思われるので停止
		case -2:
		case -1:
			
			Watcher_.stopAll();
			
			ArrayList<String> regionnames = BeaconRegion_.getRegionNames();
			
			initBeaconRegionSate(regionnames);

			showErrorCodeMessage(error);

			// -2: Bluetooth OFF
	    	if (error == -2) {
				String title = getString(ResourceConverter.convertId(R.string.ja_confirmbluetoothofftitle));
				String message = getString(ResourceConverter.convertId(R.string.ja_confirmbluetoothoff));
				
				Common.showDialog(this, title, message);
	    	}
	    	
			break;
		}
	}
	
	/**
	 * The holder is always updated, but the list is rebuilt only when the holder reports a change.
	 * A non-empty result shows the list and refreshes the adapter; an empty result shows the
	 * caution message.
	 */
	private void updateList(BeaconWatcher.RegionStateHolder h) {
		RangeHolder_.updateBeaconKaijoTenjiRange(h);
		
		if (RangeHolder_.IsUpdateBeaconKaijoTenjiRange()) {
			
			if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "updateList() list updated!!");
			
			int size = updateKaijoTenjiList();
			
			if (size != 0) {
				showListView();
				
				Adapter_.notifyDataSetChanged();
				
			} else {
				showEmptyMessage();
			}
		}
	}
	
	/**
	 * カスタムしたHandlerクラス
	 */
	private class BeaconWatcherHandler extends Handler {

		/**
		 * Dispatches on msg.what. For 1, msg.obj is a BeaconRegion; for 4, 5, 6 and 7 it is a
		 * RegionStateHolder. 2 and 3 are ignored. The debug labels below name each code.
		 */
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			BeaconWatcher.RegionStateHolder h = null;
			BeaconRegion region = null;
	    	
			switch(what) {
			// MonitoringEntered / MonitoringExited
			case 2:
			case 3:
				// 対象Beaconの電波を発見
				// TODO:Local通知もある
				break;

			// リージョン開始で呼び出し(最初の一回)
			case 1:
				region = (BeaconRegion) msg.obj;
				handleMonitoringStarted(region);
				break;
				
			// リージョン開始必ず後に呼び出し(最初の一回)
			case 7:
				h = (BeaconWatcher.RegionStateHolder) msg.obj;
				handleDeterminedState(h);
				break;
				
			// 距離の更新時に呼び出される
			case 5:
				h = (BeaconWatcher.RegionStateHolder) msg.obj;
				handleRangingUpdated(h);
		    	break;

			// エラー発生で呼び出される(Bluetoothトラブル(OFFなど)
		    case 6:
		    case 4:
		    	h = (BeaconWatcher.RegionStateHolder) msg.obj;
		    	handleError(what, h);		    	
		    	break;
			}
			
	    	if (DEBUG && h != null) {
	    		String st = "EVENT_INITIAL?";
	    		switch (what) {
	    		case 1:	st = "EVENT_MONITORING_STARTED";	break;
	    		case 2:	st = "EVENT_MONITORING_ENTERED";	break;
	    		case 3:	st = "EVENT_MONITORING_EXIT";	break;
	    		case 4:	st = "EVENT_MONITORING_ERROR";	break;
	    		case 5:	st = "EVENT_RANGING_UPDATED";	break;
	    		case 6:	st = "EVENT_RANGING_ERROR";	break;
	    		case 7:	st = "EVENT_DETERMINED_STATE";	break;
	    		}
	    		if (what != 1) {
	    			Log.d(LOG_TAG, LOG_NAME + "handleMessage():what = "+ st +" , StateHolder = "+ h.getRegion().getIdentifier());
	    			
	    		} else {
	    			Log.d(LOG_TAG, LOG_NAME + "handleMessage():what = "+ st +" , BeaconRegionName = "+ ((BeaconRegion)msg.obj).getIdentifier());
	    		}
	    	}
		}
	}

	// タイマーでListViewを定期的に更新するクラス
    private class UpdateListViewTask extends TimerTask {

        /**
         * Runs on the Timer's own thread. It posts the refresh to Handler_, so the list and views
         * change only on the UI thread, never at the same time as the watcher events above.
         */
        @Override
        public void run() {

        	if (Handler_ != null) {
	        	Handler_.post(new Runnable() {
	
	    			@Override
	    			public void run() {
	    				
	    				if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "UpdateListViewTask Entered!!");
	    				
	    				// The list is rebuilt only when the holder reports a change, so a tick
	    				// with no new ranging data leaves the shown list as it was.
	    				if (RangeHolder_.IsUpdateBeaconKaijoTenjiRange()) {
	    					
	    					int size = updateKaijoTenjiList();
	    					
	    					if (size != 0) {
	    						showListView();
	    						
	    						Adapter_.notifyDataSetChanged();
	    						
	    					} else {
	    						showEmptyMessage();
	    					}
	    					
	    					if (DEBUG) Log.d(LOG_TAG, LOG_NAME + "UpdateListViewTask ListView Update!!");
	    				}
	    			}
	        	});
        	}
        }
    }

}
