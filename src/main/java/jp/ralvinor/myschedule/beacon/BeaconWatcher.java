/*
 * Bridges BeaconLocationManager callbacks to a Handler. Each callback becomes a Message whose what
 * is one of the EVENT_ codes, and for codes 2 to 7 the payload is a RegionStateHolder snapshot.
 * Regions are looked up by name, cached in Regions_, and tracked in the Monitoring_ and Ranging_
 * sets so stopAll can undo what was started. States_ keeps the last state from didDetermineState
 * so that later snapshots include it. Messages are dropped while no Handler is set.
 */
package jp.ralvinor.myschedule.beacon;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.abidarma.android.ble.beacon.BeaconRegion;

/**
 * BeaconLocationManager のイベントを、リージョン名単位で Handler に Message として渡すクラス。<br/>
 * Message.what: 1=監視開始(obj=BeaconRegion) 2=リージョン進入 3=リージョン退出
 * 4=監視エラー 5=レンジング更新 6=レンジングエラー 7=状態確定（2〜7 の obj は RegionStateHolder）。<br/>
 * Message は Handler のスレッドで処理される。
 */
public class BeaconWatcher {

	private static final int EVENT_MONITORING_STARTED = 1;
	private static final int EVENT_MONITORING_ENTERED = 2;
	private static final int EVENT_MONITORING_EXIT = 3;
	private static final int EVENT_MONITORING_ERROR = 4;
	private static final int EVENT_RANGING_UPDATED = 5;
	private static final int EVENT_RANGING_ERROR = 6;
	private static final int EVENT_DETERMINED_STATE = 7;

	private final String LOG_TAG = "BeaconActivity";
	private final String LOG_NAME = BeaconWatcher.class.getSimpleName() + ".";

	private final BeaconLocationManager Manager_;
	private Handler Handler_ = null;
	/** 開始したリージョン（名前→リージョン） */
	private final Map<String, BeaconRegion> Regions_ = new HashMap<String, BeaconRegion>();
	/**
	 * Names passed to startMonitoring or startRanging that have not been stopped yet; stopAll
	 * walks these sets.
	 */
	private final Set<String> Monitoring_ = new HashSet<String>();
	private final Set<String> Ranging_ = new HashSet<String>();
	/** リージョン毎の最新状態 */
	private final Map<String, BeaconRegion.RegionState> States_ = new HashMap<String, BeaconRegion.RegionState>();

	/**
	 * イベント時点のリージョンの状態
	 */
	public static class RegionStateHolder {
		private final BeaconRegion Region_;
		private final BeaconRegion.RegionState RegionState_;
		private final boolean Ranging_;
		private final ArrayList<Beacon> Beacons_;
		private final int MonitorError_;

		/**
		 * Built when a callback fires and read later on the Handler's thread, so it captures the
		 * state and the ranging flag as they were at that moment.
		 */
		RegionStateHolder(BeaconRegion region, BeaconRegion.RegionState state, boolean ranging,
				ArrayList<Beacon> beacons, int monitorError) {
			Region_ = region;
			RegionState_ = state;
			Ranging_ = ranging;
			Beacons_ = beacons;
			MonitorError_ = monitorError;
		}

		public BeaconRegion getRegion() {
			return Region_;
		}

		public BeaconRegion.RegionState getRegionState() {
			return RegionState_;
		}

		/** レンジング中なら true */
		public boolean isRanging() {
			return Ranging_;
		}

		/** レンジングで見つかったビーコン（レンジング更新以外は空） */
		public ArrayList<Beacon> getBeacons() {
			return Beacons_;
		}

		/** エラーコード（-1:非対応 -2:Bluetooth OFF -3:再開可能、エラー以外は0） */
		public int getMonitorError() {
			return MonitorError_;
		}
	}

	public BeaconWatcher(Context context) {
		Manager_ = new BeaconLocationManager(context);
		Manager_.setListener(new BeaconLocationManager.Listener() {
			public void didStartMonitoring(BeaconRegion region) {
				// The monitoring-start event carries the BeaconRegion itself, not a
				// RegionStateHolder.
				send(EVENT_MONITORING_STARTED, region);
			}
			public void didEnterRegion(BeaconRegion region) {
				send(EVENT_MONITORING_ENTERED, holder(region, 0));
			}
			public void didExitRegion(BeaconRegion region) {
				send(EVENT_MONITORING_EXIT, holder(region, 0));
			}
			public void didDetermineState(BeaconRegion region, BeaconRegion.RegionState state) {
				// Stored before the snapshot is built, so the holder already reports the new
				// state.
				States_.put(region.getIdentifier(), state);
				send(EVENT_DETERMINED_STATE, holder(region, 0));
			}
			public void monitoringDidFail(BeaconRegion region, int errorCode) {
				send(EVENT_MONITORING_ERROR, holder(region, errorCode));
			}
			public void didRangeBeacons(ArrayList<Beacon> beacons, BeaconRegion region) {
				// A null beacon list is replaced by an empty one, so getBeacons never returns null
				// for ranging updates.
				RegionStateHolder h = new RegionStateHolder(region, getState(region), true,
						beacons != null ? beacons : new ArrayList<Beacon>(), 0);
				send(EVENT_RANGING_UPDATED, h);
			}
			public void rangingDidFail(BeaconRegion region, int errorCode) {
				send(EVENT_RANGING_ERROR, holder(region, errorCode));
			}
		});
	}

	/**
	 * イベントの送り先を設定する
	 * @param handler 送り先（null で解除）
	 */
	public void setHandler(Handler handler) {
		Handler_ = handler;
	}

	public void startMonitoring(String regionName) {
		BeaconRegion region = findRegion(regionName);
		if (region != null) {
			Monitoring_.add(regionName);
			Manager_.startMonitoring(region);
		}
	}

	public void stopMonitoring(String regionName) {
		// Uses only the cache. A name that was never started resolves to null, and then only the
		// bookkeeping is cleared.
		BeaconRegion region = Regions_.get(regionName);
		Monitoring_.remove(regionName);
		States_.remove(regionName);
		if (region != null) {
			Manager_.stopMonitoring(region);
		}
	}

	public void startRanging(String regionName) {
		BeaconRegion region = findRegion(regionName);
		if (region != null) {
			Ranging_.add(regionName);
			Manager_.startRanging(region);
		}
	}

	public void stopRanging(String regionName) {
		BeaconRegion region = Regions_.get(regionName);
		Ranging_.remove(regionName);
		if (region != null) {
			Manager_.stopRanging(region);
		}
	}

	/**
	 * 全リージョンの監視とレンジングを停止する
	 */
	public void stopAll() {
		// Copies are iterated because stopRanging and stopMonitoring remove names from these sets.
		// Ranging is stopped before monitoring.
		for (String name : new ArrayList<String>(Ranging_)) {
			stopRanging(name);
		}
		for (String name : new ArrayList<String>(Monitoring_)) {
			stopMonitoring(name);
		}
	}

	private BeaconRegion findRegion(String regionName) {
		// The MyScheduleBeaconRegion lookup is tried first, and Regions_ only when it returns
		// null. A region that is found is cached so the stop methods can reach it.
		BeaconRegion region = MyScheduleBeaconRegion.getInstance().getRegion(regionName);
		if (region == null) {
			region = Regions_.get(regionName);
		}
		if (region == null) {
			Log.e(LOG_TAG, LOG_NAME + "unknown region " + regionName);
		} else {
			Regions_.put(regionName, region);
		}
		return region;
	}

	private BeaconRegion.RegionState getState(BeaconRegion region) {
		BeaconRegion.RegionState state = States_.get(region.getIdentifier());
		// When no state is stored for the identifier, Unknown is reported.
		return (state != null) ? state : BeaconRegion.RegionState.Unknown;
	}

	private RegionStateHolder holder(BeaconRegion region, int error) {
		// Non-ranging events carry an empty beacon list and take the ranging flag from whether the
		// identifier is in Ranging_.
		return new RegionStateHolder(region, getState(region),
				Ranging_.contains(region.getIdentifier()), new ArrayList<Beacon>(), error);
	}

	/** Handler のスレッドに Message を送る */
	private void send(int what, Object obj) {
		// Reading the field once keeps the null check and the send on the same Handler even if
		// setHandler runs in between.
		Handler handler = Handler_;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
