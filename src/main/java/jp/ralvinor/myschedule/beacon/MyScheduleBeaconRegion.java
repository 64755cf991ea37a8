/*
 * Builds beacon regions from the app's SQLite database, once per shared instance: it reads a UUID
 * string from sys_settei, then each distinct major from mst_beacon, and creates one BeaconRegion
 * per major that matches any minor. The map, a sorted name list and a region list in the same
 * order are instance fields filled by createBeaconRegionMap. The getters only give results after
 * that method has returned true with at least one row. The list getters hand out new ArrayList
 * copies, so callers cannot reorder or resize the stored lists.
 */
package jp.ralvinor.myschedule.beacon;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.BeaconRegion;
import jp.ralvinor.myschedule.jsmo2015.MySQLiteOpenHelper;

public class MyScheduleBeaconRegion {

    /**
     * Lazily created by getInstance and cleared by releaseInstance; the next getInstance after a
     * release builds an empty instance whose map must be filled again.
     */
    static	MyScheduleBeaconRegion	MyScheBeaconRegion_	= null;

    private final boolean	DEBUG				= false;
    private final boolean	DEBUG_TRACE			= false;
    private final String	LOG_TAG				= "BeaconActivity";
    private final String	LOG_NAME = MyScheduleBeaconRegion.class.getSimpleName() + ".";

    /**
     * Keyed by the name from getName; holds the only full set of regions, and RegionNames_ and
     * BeaconRegions_ are derived from it.
     */
    HashMap<String, BeaconRegion>	BeaconRegionMap_	= new HashMap<String, BeaconRegion>();
    /**
     * Region names, sorted lexicographically; BeaconRegions_ holds the region for each name at the
     * same index.
     */
    ArrayList<String>				RegionNames_		= new ArrayList<String>();
    ArrayList<BeaconRegion>			BeaconRegions_		= new ArrayList<BeaconRegion>();

    private MyScheduleBeaconRegion() { }

    public static MyScheduleBeaconRegion getInstance() {
        if (MyScheBeaconRegion_ == null) {
            MyScheBeaconRegion_ = new MyScheduleBeaconRegion();
        }
        return MyScheBeaconRegion_;
    }

    public void releaseInstance() {
        MyScheBeaconRegion_	= null;
    }

    /**
     * Returns true at once, without touching the database, if the map already has entries, so a
     * second call neither queries again nor appends duplicate names. If mst_beacon has no rows,
     * the map stays empty and true is still returned.
     */
    public boolean createBeaconRegionMap(Context mainContext) {
        if (isBeaconRegionMap()) {
            return true;
        }
        String uuidString = getUUIDString(mainContext);
        if (uuidString != null) {
            // UUID.fromString throws IllegalArgumentException on a malformed string, and nothing
            // here catches it.
            UUID uuid = UUID.fromString(uuidString);
            // major
            int major = -1;
            SQLiteDatabase			db		= null;
            MySQLiteOpenHelper		helper	= new MySQLiteOpenHelper(mainContext);
            try {
                db = helper.getReadableDatabase();
            } catch (SQLiteException e1) {
                Log.e(LOG_TAG, LOG_NAME + "createBeaconRegionMap() getReadableDatabase() failed.");
                if (db != null) {
                    helper.close();
                }
                return false;
            }
            String table = "mst_beacon";
            String[] columns = {
                "major",
                };
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String limit = null;
            // distinct majors of all registered beacons
            Cursor cur = db.query(true, table, columns,
                    null, null,
                    groupBy, having, orderBy,
                    limit);
            // Each row is one distinct major; with minor -1 in the region, names differ only by
            // major.
            while (cur.moveToNext()) {
                int columnIndex = cur.getColumnIndex("major");
                major = cur.getInt(columnIndex);
                // minor -1: region covers every minor of this major
                String regionName = getName(uuidString, major);
                BeaconRegion bc = new BeaconRegion(uuid, major, -1, regionName);
                BeaconRegionMap_.put(regionName, bc);
            }
            cur.close();
            helper.close();
        }
        else {
            Log.e(LOG_TAG, LOG_NAME + "createBeaconRegionMap() getUUIDString() failed.");
            return false;
        }
        // The names must be built first because buildRegions walks RegionNames_ to order the
        // regions.
        buildRegionNames(BeaconRegionMap_);
        buildRegions(BeaconRegionMap_);
        return true;
    }

    public boolean isBeaconRegionMap() {
        if (BeaconRegionMap_.size() != 0) {
            return true;
        }
        return false;
    }

    public ArrayList<String> getRegionNames() {
        return new ArrayList<String>(RegionNames_);
    }

    public ArrayList<BeaconRegion> getRegions() {
        return new ArrayList<BeaconRegion>(BeaconRegions_);
    }

    /**
     * Returns null for a name that is not in the map, including every name before the map is
     * built.
     */
    public BeaconRegion getRegion(String regionName) {
        return BeaconRegionMap_.get(regionName);
    }

    /**
     * Reads beacon_uuid from the sys_settei row whose key is "3". Returns null if the database
     * can't be opened, there is no row, the value is NULL or getString throws. The cursor and
     * helper are closed on each of the paths that reach the query.
     */
    private String getUUIDString(Context mainContext) {
        SQLiteDatabase			db		= null;
        MySQLiteOpenHelper		helper	= new MySQLiteOpenHelper(mainContext);
        try {
            db = helper.getReadableDatabase();
        } catch (SQLiteException e1) {
            Log.e(LOG_TAG, LOG_NAME + "getUUIDString() getReadableDatabase() failed.");
            if (db != null) {
                helper.close();
            }
            return null;
        }
        String table = "sys_settei";
        String[] columns = {
            "beacon_uuid",
            };
        String whereClauses = "pk_sys_settei=?";
        String[] whereArgs = {"3"};
        String groupBy = null;          // GROUP BY句
        String having = null;           // HAVING句
        String orderBy = null;          // ORDER BY句
        String limit = null;            // LIMIT句
        Cursor cur = db.query(true, table, columns,
                whereClauses, whereArgs,
                groupBy, having, orderBy,
                limit);
        String uuid;
        if (cur.moveToFirst()) {
            int columnIndex = cur.getColumnIndex("beacon_uuid");
            try {
                uuid = cur.getString(columnIndex);
                if (uuid == null) {
                    cur.close();
                    helper.close();
                    return null;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, LOG_NAME + "getUUIDString() cursor.getString() Exception.");
                cur.close();
                helper.close();
                return null;
            }
        }
        else {
            Log.e(LOG_TAG, LOG_NAME + "getUUIDString() moveToFirst() failed.");
            cur.close();
            helper.close();
            return null;
        }
        cur.close();
        helper.close();
        return uuid;
    }

    // last 4 chars of uuid & major => "name"
    private String getName(String uuidString, int major) {
        // name
        String nameTop = uuidString.substring(uuidString.length() - 4);
        // The major is zero-padded to at least four digits; e.g. a UUID string ending in "1a2b"
        // with major 7 gives "1a2b-0007", and major 12345 gives "1a2b-12345".
        String nameBottom = String.format("%04d", major);
        return nameTop + "-" + nameBottom;
    }

    /**
     * The padding keeps majors up to 9999 in numeric order under this string sort; e.g.
     * "1a2b-0009" sorts before "1a2b-0010".
     */
    private void buildRegionNames(HashMap<String, BeaconRegion> regionMap) {
        RegionNames_.addAll(regionMap.keySet());
        Collections.sort(RegionNames_);
    }

    /**
     * One map lookup per sorted name, so getRegions returns regions in the same order as
     * getRegionNames.
     */
    private void buildRegions(HashMap<String, BeaconRegion> regionMap) {
        for (String regionName : RegionNames_) {
            BeaconRegions_.add(regionMap.get(regionName));
        }
    }
}
