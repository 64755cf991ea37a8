// Stand-in for part of the BLE beacon library jp.abidarma.android.ble.beacon. This is not the library:
// it is a plain local replacement written from the app's calls, with only the members the app uses
// (plus the monitoring/ranging API described in BeaconLocationManager).
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

/** One beacon seen by the device: id (uuid, major, minor) and estimated distance. */
public class Beacon {

	public enum Proximity {
		Immediate, Near, Far, Unknown
	}

	final UUID uuid;
	private final int major_;
	private final int minor_;
	private final double accuracy_;

	/** accuracy: estimated distance in metres; negative when unknown. */
	public Beacon(UUID uuid, int major, int minor, double accuracy) {
		this.uuid = uuid;
		major_ = major;
		minor_ = minor;
		accuracy_ = accuracy;
	}

	public int getMajor() {
		return major_;
	}

	public int getMinor() {
		return minor_;
	}

	public double getAccuracy() {
		return accuracy_;
	}

	/** From the distance: under 0.5 m Immediate, up to 4 m Near, beyond Far, negative Unknown. */
	public Proximity getProximity() {
		if (accuracy_ < 0) {
			return Proximity.Unknown;
		} else if (accuracy_ < 0.5) {
			return Proximity.Immediate;
		} else if (accuracy_ <= 4.0) {
			return Proximity.Near;
		}
		return Proximity.Far;
	}
}
