/*
 * Starts the nearby-list screen under Robolectric with the Bluetooth LE feature and adapter state
 * set for each case, and feeds it beacons through BeaconLocationManager.simulate. start() builds
 * each screen and keeps its controller, so leave() can pause every screen and clear the simulated
 * beacons after the test. Assertions read StartHarness.screen dumps and list rows, and follow the
 * screens a row opens.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.ralvinor.myschedule.jsmo2015.KaijoKaisaiSessionListActivity;
import jp.ralvinor.myschedule.jsmo2015.KaijoTenjiListBeaconActivity;
import jp.ralvinor.myschedule.jsmo2015.PinDropMapActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.TenjiActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Nearby rooms and exhibits from beacons (KaijoTenjiListBeaconActivity, started by its intent: nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    /** sys_settei.beacon_uuid of the sample data. */
    static final UUID UUID_ = UUID.fromString("6E1D2C3A-4B5F-4A8E-9C70-1F2E3D4C5B6A");

    /**
     * Every simulated beacon shares the sample UUID. In these tests major 1 marks a room and major
     * 2 an exhibitor, with the minor as its number (beacon(1, 2, …) is room 2).
     */
    static Beacon beacon(int major, int minor, double metres) {
        return new Beacon(UUID_, major, minor, metres);
    }

    private final List<ActivityController<KaijoTenjiListBeaconActivity>> started = new ArrayList<>();

    /**
     * Feature and adapter state are set before the activity is built, so its setup sees them;
     * setup() runs create, start and resume.
     */
    Activity start(boolean ble, boolean bluetoothOn) {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, ble);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        started.add(Robolectric.buildActivity(KaijoTenjiListBeaconActivity.class,
                new Intent(c, KaijoTenjiListBeaconActivity.class)).setup());
        StartHarness.idle();
        // Returns the screen just built, which is the last controller added.
        return started.get(started.size() - 1).get();
    }

    static String row(Activity a, int i) {
        // getChildAt counts laid-out children, so i must be a visible row.
        return ((TextView) ((ListView) a.findViewById(R.id.kaijotenjilist)).getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    /** The screens stop watching (the stand-in's beacons and managers outlive a test). */
    @After
    public void leave() {
        for (ActivityController<KaijoTenjiListBeaconActivity> c : started) {
            c.pause();
        }
        // simulate(null) empties the beacons, so the next test starts with none in range.
        BeaconLocationManager.simulate(null);
    }

    @Test
    public void nearbyRoomsAndExhibits() throws Exception {
        StartHarness app = StartHarness.launch();
        // room 2 a few metres away, exhibitor 1 right here
        BeaconLocationManager.simulate(Arrays.asList(beacon(1, 2, 3.0), beacon(2, 1, 0.3)));
        Activity a = start(true, true);
        String s = StartHarness.screen(a);
        // Exhibitor 1 at 0.3 m is listed before room 2 at 3.0 m.
        assertTrue(s, s.contains("name: サンプル製薬株式会社\nexhibitorboothname: A 01\n[placeexhibitormap]\nname: 第2会場（2F 会議室201）"));

        // the user walks on: the list follows at its next refresh (sys_settei.beacon_update_interval)
        BeaconLocationManager.simulate(Arrays.asList(beacon(1, 2, 0.2), beacon(2, 1, 6.0), beacon(2, 3, 2.0)));
        // Rows now sort as room 2 at 0.2 m, beacon 2/3 at 2.0 m, then exhibitor 1 at 6.0 m, and
        // the wait allows up to 15000 ms for the refresh.
        StartHarness.waitFor(() -> row(a, 0).startsWith("第2会場"), 15000);
        s = StartHarness.screen(a);
        assertTrue(s, s.contains("第2会場（2F 会議室201）\n[placeexhibitormap]\nname: 株式会社ケアサポート\nexhibitorboothname: B 01\n"
                + "[placeexhibitormap]\nname: サンプル製薬株式会社") && !s.contains("-- dialog --"));

        // a room row lists its sessions, an exhibit row opens the exhibitor, a room's map icon drops its pin
        ListView list = (ListView) a.findViewById(R.id.kaijotenjilist);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity room = app.follow();
        assertTrue(room instanceof KaijoKaisaiSessionListActivity);
        // Row 0, the room beacon with minor 2, passes its number as a string extra.
        assertEquals("2", room.getIntent().getStringExtra("kaijoNo"));
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity exhibitor = app.follow();
        assertTrue(exhibitor instanceof TenjiActivity);
        // Row 2, the 6.0 m beacon with minor 1, passes it as an int id.
        assertEquals(1, exhibitor.getIntent().getIntExtra("id", 0));
        list.getChildAt(0).findViewById(R.id.placeexhibitormap).performClick();
        Activity map = app.follow();
        assertTrue(map instanceof PinDropMapActivity);
        // The map icon opens the pin map, whose page is checked by the drawing's file name.
        assertTrue(FloorMapTest.html(FloorMapTest.web(map)).contains("place_all_02_ja.png"));
    }

    @Test
    public void noBeaconsOrNoBluetooth() throws Exception {
        StartHarness.launch();
        // nothing in range
        String s = StartHarness.screen(start(true, true));
        assertTrue(s, s.contains("emptytext: 近くに展示ブースが見つかりません。"));
        // Bluetooth off at the start
        s = StartHarness.screen(start(true, false));
        // With Bluetooth off at the start, the screen shows both the empty-list message and a
        // dialog.
        assertTrue(s, s.contains("emptytext: 展示ブース情報を取得できませんでした。") && s.contains("Bluetoothがオフになっています。"));
        // Dismissed so that later screen dumps, which include open dialogs, do not show it.
        ShadowDialog.getLatestDialog().dismiss();
        // no Bluetooth LE on the device
        s = StartHarness.screen(start(false, true));
        // Without Bluetooth LE, the error carries code -1 and no Bluetooth-off text.
        assertTrue(s, s.contains("（エラーコード：-1）") && !s.contains("Bluetoothがオフ"));
        // Bluetooth turned off while the list is shown
        BeaconLocationManager.simulate(Arrays.asList(beacon(2, 2, 1.0)));
        Activity a = start(true, true);
        // One beacon is in range before the adapter goes off.
        assertEquals("みらいメディカル株式会社", row(a, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BeaconLocationManager.simulate(null);
        StartHarness.idle();
        s = StartHarness.screen(a);
        // With the adapter turned off and the beacons cleared, the idled screen reports code -2
        // and the Bluetooth-off message.
        assertTrue(s, s.contains("（エラーコード：-2）") && s.contains("Bluetoothがオフになっています。"));
    }
}
