// Stand-in for part of the BLE beacon library jp.abidarma.android.ble.beacon. This is not the library:
// it is a plain local replacement written from the app's calls, with only the members the app uses
// (plus the monitoring/ranging API described in BeaconLocationManager).
package jp.abidarma.android.ble.beacon;

import java.util.UUID;

/** A set of beacons: a uuid, and a major and minor where -1 means "any". */
public class BeaconRegion {

	public enum RegionState {
		Inside, Outside, Unknown
	}

	private final UUID uuid_;
	private final int major_;
	private final int minor_;
	private final String identifier_;

	public BeaconRegion(UUID uuid, int major, int minor, String identifier) {
		uuid_ = uuid;
		major_ = major;
		minor_ = minor;
		identifier_ = identifier;
	}

	public String getIdentifier() {
		return identifier_;
	}

	/** True when beacon belongs to this region (a null uuid also means "any"). */
	public boolean matches(Beacon beacon) {
		return (uuid_ == null || uuid_.equals(beacon.uuid))
				&& (major_ == -1 || major_ == beacon.getMajor())
				&& (minor_ == -1 || minor_ == beacon.getMinor());
	}
}
