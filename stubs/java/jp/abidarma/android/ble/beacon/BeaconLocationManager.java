// Stand-in for part of the BLE beacon library jp.abidarma.android.ble.beacon. This is not the library:
// it is a plain local replacement written from the app's calls, with only the members the app uses
// (plus the monitoring/ranging API described below, which the app's BeaconWatcher calls).
package jp.abidarma.android.ble.beacon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Region monitoring and beacon ranging. The stand-in does not scan the radio: it reports the beacons
 * that a run hands it with {@link #simulate(List)}, and reports failure where the device could not
 * scan.
 *
 * <p>API (call on the main thread; every callback is posted to the main thread):
 * <ul>
 * <li>{@code new BeaconLocationManager(context)}, {@link #setListener(Listener)}.</li>
 * <li>{@link #startMonitoring(BeaconRegion)}: then {@code didStartMonitoring(region)} and
 * {@code didDetermineState(region, Inside|Outside)} (after {@code didEnterRegion} when Inside);
 * later, whenever simulate() changes whether a matching beacon is present, {@code didEnterRegion} /
 * {@code didExitRegion} and {@code didDetermineState}.</li>
 * <li>{@link #startRanging(BeaconRegion)}: then {@code didRangeBeacons(beacons, region)} with the
 * matching beacons (a new mutable ArrayList, possibly empty), again after every simulate().</li>
 * <li>{@link #stopMonitoring(BeaconRegion)}, {@link #stopRanging(BeaconRegion)}: no more callbacks for
 * that region (regions are told apart by getIdentifier()).</li>
 * <li>Errors: instead of the callbacks above, {@code monitoringDidFail(region, code)} /
 * {@code rangingDidFail(region, code)} with {@link #ERROR_NOT_SUPPORTED} (-1: no Bluetooth LE adapter)
 * or {@link #ERROR_BLUETOOTH_OFF} (-2: Bluetooth is off). Checked at each start and each simulate().</li>
 * </ul>
 *
 * <p>Run hook: {@link #simulate(List)} sets the beacons now in range (uuid, major, minor, distance)
 * and makes every started manager report again. The set stays until the next call;
 * {@code simulate(null)} empties it.
 */
public class BeaconLocationManager {

	public static final int ERROR_NOT_SUPPORTED = -1;
	public static final int ERROR_BLUETOOTH_OFF = -2;

	private static final String TAG = "BeaconLocationManager";

	/** Library switches. */
	public static class Config {
		static boolean logEnabled_ = false;

		public static void setLogEnabled(boolean enabled) {
			logEnabled_ = enabled;
		}
	}

	public interface Listener {
		void didStartMonitoring(BeaconRegion region);

		void didEnterRegion(BeaconRegion region);

		void didExitRegion(BeaconRegion region);

		void didDetermineState(BeaconRegion region, BeaconRegion.RegionState state);

		void monitoringDidFail(BeaconRegion region, int errorCode);

		void didRangeBeacons(ArrayList<Beacon> beacons, BeaconRegion region);

		void rangingDidFail(BeaconRegion region, int errorCode);
	}

	/** Managers with at least one region started. */
	private static final List<BeaconLocationManager> ACTIVE = new ArrayList<BeaconLocationManager>();
	private static List<Beacon> inRange_ = new ArrayList<Beacon>();

	private final Context context_;
	private final Handler handler_ = new Handler(Looper.getMainLooper());
	private Listener listener_;
	private final Map<String, BeaconRegion> monitored_ = new LinkedHashMap<String, BeaconRegion>();
	private final Map<String, BeaconRegion.RegionState> states_ = new HashMap<String, BeaconRegion.RegionState>();
	private final Map<String, BeaconRegion> ranged_ = new LinkedHashMap<String, BeaconRegion>();

	public BeaconLocationManager(Context context) {
		context_ = context.getApplicationContext();
	}

	public static boolean isRangingAvailable(Context context) {
		return availabilityError(context) == 0;
	}

	public static boolean isRegionMonitoringAvailable(Context context) {
		return availabilityError(context) == 0;
	}

	/** Run hook: the beacons now in range. Every started manager reports again (posted to the main thread). */
	public static void simulate(List<Beacon> beacons) {
		synchronized (ACTIVE) {
			inRange_ = beacons == null ? new ArrayList<Beacon>() : new ArrayList<Beacon>(beacons);
		}
		if (Config.logEnabled_) {
			Log.d(TAG, "simulate: " + (beacons == null ? 0 : beacons.size()) + " beacons");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<BeaconLocationManager> managers;
				synchronized (ACTIVE) {
					managers = new ArrayList<BeaconLocationManager>(ACTIVE);
				}
				for (BeaconLocationManager m : managers) {
					m.update();
				}
			}
		});
	}

	public void setListener(Listener listener) {
		listener_ = listener;
	}

	public void startMonitoring(final BeaconRegion region) {
		final String id = region.getIdentifier();
		monitored_.put(id, region);
		states_.remove(id);
		setActive();
		handler_.post(new Runnable() {
			public void run() {
				if (monitored_.get(id) != region) {
					return;
				}
				int error = availabilityError(context_);
				Listener l = listener_;
				if (error != 0) {
					if (l != null) {
						l.monitoringDidFail(region, error);
					}
					return;
				}
				if (l != null) {
					l.didStartMonitoring(region);
				}
				determine(region, true);
			}
		});
	}

	public void stopMonitoring(BeaconRegion region) {
		monitored_.remove(region.getIdentifier());
		states_.remove(region.getIdentifier());
		setActive();
	}

	public void startRanging(final BeaconRegion region) {
		final String id = region.getIdentifier();
		ranged_.put(id, region);
		setActive();
		handler_.post(new Runnable() {
			public void run() {
				if (ranged_.get(id) == region) {
					range(region);
				}
			}
		});
	}

	public void stopRanging(BeaconRegion region) {
		ranged_.remove(region.getIdentifier());
		setActive();
	}

	/** 0 when the device can scan, else ERROR_NOT_SUPPORTED or ERROR_BLUETOOTH_OFF. */
	private static int availabilityError(Context context) {
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		if (adapter == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return ERROR_NOT_SUPPORTED;
		}
		return adapter.isEnabled() ? 0 : ERROR_BLUETOOTH_OFF;
	}

	private void setActive() {
		synchronized (ACTIVE) {
			ACTIVE.remove(this);
			if (!monitored_.isEmpty() || !ranged_.isEmpty()) {
				ACTIVE.add(this);
			}
		}
	}

	private static ArrayList<Beacon> beaconsIn(BeaconRegion region) {
		ArrayList<Beacon> result = new ArrayList<Beacon>();
		synchronized (ACTIVE) {
			for (Beacon b : inRange_) {
				if (region.matches(b)) {
					result.add(b);
				}
			}
		}
		return result;
	}

	/** Reports the region's state; unless forced, only when it changed. */
	private void determine(BeaconRegion region, boolean force) {
		BeaconRegion.RegionState state = beaconsIn(region).isEmpty()
				? BeaconRegion.RegionState.Outside : BeaconRegion.RegionState.Inside;
		BeaconRegion.RegionState old = states_.put(region.getIdentifier(), state);
		Listener l = listener_;
		if (l == null || (state == old && !force)) {
			return;
		}
		if (state == BeaconRegion.RegionState.Inside && old != state) {
			l.didEnterRegion(region);
		} else if (state == BeaconRegion.RegionState.Outside && old == BeaconRegion.RegionState.Inside) {
			l.didExitRegion(region);
		}
		l.didDetermineState(region, state);
	}

	private void range(BeaconRegion region) {
		int error = availabilityError(context_);
		Listener l = listener_;
		if (l == null) {
			return;
		}
		if (error != 0) {
			l.rangingDidFail(region, error);
		} else {
			l.didRangeBeacons(beaconsIn(region), region);
		}
	}

	/** After simulate(): report every started region again (a listener may stop regions meanwhile). */
	private void update() {
		int error = availabilityError(context_);
		for (BeaconRegion region : new ArrayList<BeaconRegion>(monitored_.values())) {
			if (monitored_.get(region.getIdentifier()) != region || !states_.containsKey(region.getIdentifier())) {
				continue; // stopped meanwhile, or its start is not reported yet
			}
			if (error != 0) {
				if (listener_ != null) {
					listener_.monitoringDidFail(region, error);
				}
			} else {
				determine(region, false);
			}
		}
		for (BeaconRegion region : new ArrayList<BeaconRegion>(ranged_.values())) {
			if (ranged_.get(region.getIdentifier()) == region) {
				range(region);
			}
		}
	}
}
