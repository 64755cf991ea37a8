/*
 * Drives the area-guide screens under Robolectric. Each test launches the app through
 * StartHarness, clicks views, and takes the screen each click starts with app.follow(). Assertions
 * read text and visibility from views, the intents a screen starts, the Google Maps markers and
 * camera, and the requests the harness's content server received. The helpers at the end turn a
 * list, a map or the My-list popup into plain strings or clicks, and at() builds the fixed
 * locations fed to the map as its my-location. Tests that count image requests clear the server's
 * record first, so only later requests count.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.BookmarkListHolderActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.ShisetuActivity;
import jp.ralvinor.myschedule.jsmo2015.ShisetuBookmarkActivity;
import jp.ralvinor.myschedule.jsmo2015.ShisetuListActivity;
import jp.ralvinor.myschedule.jsmo2015.ShuhenMapActivity;
import jp.ralvinor.myschedule.jsmo2015.VenueActivity;
import jp.ralvinor.myschedule.jsmo2015.WebViewActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Area guide (Home), the facility map and list, one facility, and the venue screen. */
@RunWith(RobolectricTestRunner.class)
public class AreaGuideTest {

    /** The venue (facility 1): sample distances from here are みなと 293 m, 龍門 172 m, ひだまり 110 m. */
    private static final Location VENUE = at(35.6300, 139.7800);

    @Test
    public void areaGuideListsCategoriesAndOpensTheChosenMap() {
        // Each test starts from a fresh launch, and tab(0) is the home screen that holds the
        // area-guide button.
        StartHarness app = StartHarness.launch();
        app.tab(0).findViewById(R.id.areaGuide).performClick();
        ShisetuActivity guide = (ShisetuActivity) app.follow();
        ListView list = guide.getListView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView asks the adapter for a freshly built row, so rows are
            // read without the ListView having laid them out.
            names.add(text(list.getAdapter().getView(i, null, list), R.id.text));
        }
        assertEquals(Arrays.asList("ホテル", "交通", "レストラン", "コンビニ", "銀行・ATM", "観光スポット"), names);
        ImageView icon = list.getAdapter().getView(2, null, list).findViewById(R.id.icon);
        // getCreatedFromResId tells which drawable resource the icon was built from; index 2 is
        // the restaurant row.
        assertEquals(R.drawable.ag_restaurant, shadowOf(icon.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(2);
        // Choosing a row first shows a dialog while the map screen starts.
        AlertDialog preparing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(preparing.isShowing());
        ShuhenMapActivity map = (ShuhenMapActivity) app.follow();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(guide); // the map covers the guide
        // The dialog is closed by the guide's pause, which is why the guide is paused by hand
        // before this check.
        assertFalse(preparing.isShowing());
        // List index 2 arrives as category 3, so the extra is not the zero-based position of the
        // row.
        assertEquals(3, map.getIntent().getIntExtra("category", -1));
        assertEquals("レストラン", text(map, R.id.title));
    }

    @Test
    public void facilityMapShowsMarkersDetailsAndActions() {
        ShuhenMapActivity map = openMap(StartHarness.launch(), 2);
        GoogleMap gm = map(map);
        // The three restaurants come first and the two venue markers last, and this order is
        // compared exactly.
        assertEquals(Arrays.asList("和食処 みなと", "中華料理 龍門", "カフェ ひだまり", "さくら国際会議場", "さくら国際会議場 展示ホール"),
                titles(gm));
        assertEquals(35.6300, gm.getCamera().target.latitude, 1e-9); // the venue
        Marker minato = gm.getMarkers().get(0);
        // The snippet is compared exactly, including its trailing space.
        assertEquals("和食 ", minato.getSnippet());
        // Cleared so that the image request counted below comes only from this marker click.
        StartHarness.server().clearReceived();

        gm.performMarkerClick(minato);
        assertEquals(View.VISIBLE, map.findViewById(R.id.shisetuDetail).getVisibility());
        assertEquals("東京都港区さくら3-1-5", text(map, R.id.textAddress));
        // Until a my-location is set, the distance reads as unknown.
        assertEquals("現在地から：不明", text(map, R.id.textDistance));
        gm.setMyLocation(VENUE);
        // From VENUE (35.6300, 139.7800) to the marker at 35.631, 139.777, 0.001° of latitude is
        // about 111 m and 0.003° of longitude at this latitude is about 272 m. Their root sum of
        // squares is about 293 m.
        assertEquals("現在地から：293m", text(map, R.id.textDistance));
        ImageView image = map.findViewById(R.id.image);
        // The image arrives from the harness server in the background, so the test polls for up to
        // 10000 ms instead of asserting at once.
        StartHarness.waitFor(() -> image.getDrawable() != null, 10000);
        // Exactly one request shows the image was fetched once for this marker.
        assertEquals(1, StartHarness.server().received("/img/facility_05.png").size());

        map.findViewById(R.id.textTel).performClick();
        // ACTION_DIAL opens the dialer with the number filled in but places no call.
        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-0000-0500", dial.getDataString());

        popup(map, "マイリスト登録");
        assertEquals("マイリストに登録しました", ShadowToast.getTextOfLatestToast());
        // After registering, the same button shows the release label.
        assertEquals("マイリスト解除", text(map, R.id.mylistbutton));
        popup(map, "詳細");
        assertEquals("https://www.example.com/minato/", shadowOf(map).getNextStartedActivity().getDataString());
        popup(map, "道案内");
        // The route link takes saddr from the my-location and daddr from the marker, written as
        // plain doubles, so trailing zeros drop (35.631, not 35.6310).
        assertEquals("https://maps.google.com/maps?saddr=35.63,139.78&daddr=35.631,139.777",
                shadowOf(map).getNextStartedActivity().getDataString());

        // A click away from any marker hides the detail panel.
        gm.performMapClick(new LatLng(35.0, 139.0));
        assertEquals(View.GONE, map.findViewById(R.id.shisetuDetail).getVisibility());
        gm.setMyLocation(at(35.6320, 139.7790));
        // The gps button moves the camera to the newer my-location fix.
        map.findViewById(R.id.gps).performClick();
        assertEquals(35.6320, gm.getCamera().target.latitude, 1e-9);

        // Back from the maps app (a tool button) the markers are kept; after any other pause they are rebuilt.
        Instrumentation system = ShadowInstrumentation.getInstrumentation();
        system.callActivityOnPause(map);
        system.callActivityOnResume(map);
        // After the first pause and resume, the very same Marker object is still on the map.
        assertTrue(gm.getMarkers().contains(minato));
        system.callActivityOnPause(map);
        system.callActivityOnResume(map);
        // The second pause rebuilds the markers: there are five again, but they are new objects,
        // so the old Marker is gone.
        assertEquals(5, gm.getMarkers().size());
        assertFalse(gm.getMarkers().contains(minato));
    }

    @Test
    public void facilityListSortsByDistanceAndFiltersSubCategory() {
        StartHarness app = StartHarness.launch();
        ShuhenMapActivity map = openMap(app, 2);
        // The fix is set on the map so the list it opens can compute distances.
        map(map).setMyLocation(VENUE);
        map.findViewById(R.id.goList).performClick();
        // goList finishes the map, so the list replaces it instead of stacking on top of it.
        assertTrue(map.isFinishing());
        ShisetuListActivity list = (ShisetuListActivity) app.follow();
        ListView rows = list.findViewById(R.id.list);
        // Rows are sorted by ascending distance from VENUE (110 m, 172 m, 293 m), which is the
        // reverse of the marker order on the map.
        assertEquals(Arrays.asList("カフェ ひだまり 現在地から：110m", "中華料理 龍門 現在地から：172m", "和食処 みなと 現在地から：293m"),
                rows(rows));

        assertFalse(row(rows, 0).findViewById(R.id.showWeb).isEnabled()); // no url
        row(rows, 2).findViewById(R.id.showWeb).performClick();
        assertEquals("https://www.example.com/minato/", shadowOf(list).getNextStartedActivity().getDataString());
        row(rows, 2).findViewById(R.id.showMap).performClick();
        // The list writes coordinates with four decimals (35.6310), unlike the route link from the
        // map popup.
        assertEquals("https://maps.google.com/maps?saddr=35.63,139.78&daddr=35.6310,139.7770",
                shadowOf(list).getNextStartedActivity().getDataString());

        list.findViewById(R.id.shosaiCategory).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the sub-category chooser holds the label checked here, and clicking it filters
        // the rows.
        assertEquals("中華", choose.getListView().getAdapter().getItem(2));
        shadowOf(choose).clickOnItem(2);
        // Only the one facility of that sub-category remains, still with its distance.
        assertEquals(Arrays.asList("中華料理 龍門 現在地から：172m"), rows(rows));

        list.findViewById(R.id.goMap).performClick();
        ShuhenMapActivity chinese = (ShuhenMapActivity) app.follow();
        // The map opened from the filtered list shows only that facility plus the two venue
        // markers.
        assertEquals(Arrays.asList("中華料理 龍門", "さくら国際会議場", "さくら国際会議場 展示ホール"), titles(map(chinese)));
    }

    @Test
    public void oneFacilityFromSearchAndFromMyList() {
        StartHarness app = StartHarness.launch();
        // tab(1) is the search screen, and the IME search action below runs the keyword search.
        Activity search = app.tab(1);
        EditText keyword = search.findViewById(R.id.keyword);
        keyword.setText("龍門");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewGroup) search.findViewById(R.id.shisetu)).getChildAt(0).performClick();
        ShisetuBookmarkActivity one = (ShisetuBookmarkActivity) app.follow();
        assertEquals("中華料理 龍門", text(one, R.id.title));
        // A single-facility screen centres its map on that facility (latitude 35.6315), not on the
        // venue.
        assertEquals(35.6315, map(one).getCamera().target.latitude, 1e-9);
        map(one).setMyLocation(VENUE);
        // This is the same 172 m that the sorted list showed.
        assertEquals("現在地から：172m", text(one, R.id.textDistance));
        popup(one, "マイリスト登録");
        assertEquals("マイリスト解除", text(one, R.id.mylistbutton));

        // tab(4) holds the menu, and position() finds the row labelled 周辺施設.
        ListView menu = app.tab(4).findViewById(R.id.menulist);
        shadowOf(menu).performItemClick(position(menu, "周辺施設"));
        BookmarkListHolderActivity bookmarks = (BookmarkListHolderActivity) app.follow();
        StartHarness.waitFor(() -> bookmarks.findViewById(R.id.content) != null, 10000);   // its rows load in the background
        assertEquals("中華料理 龍門", text(bookmarks, R.id.content));
        bookmarks.findViewById(R.id.table).performClick();
        one = (ShisetuBookmarkActivity) app.follow();
        assertEquals("中華料理 龍門", text(one, R.id.title));
        // The release label shows that the registration made from the search path persisted.
        assertEquals("マイリスト解除", text(one, R.id.mylistbutton));
    }

    @Test
    public void venueOpensAccessPageAndVenueMaps() {
        StartHarness app = StartHarness.launch();
        Intent intent = new Intent(app.main, VenueActivity.class);
        // resolveActivity returns null for an activity the manifest does not declare.
        assertNotNull(app.main.getPackageManager().resolveActivity(intent, 0)); // registered
        app.main.startActivity(intent);
        VenueActivity venue = (VenueActivity) app.follow();
        // The venue menu has three rows, and the test uses the first two.
        assertEquals(3, venue.getListView().getAdapter().getCount());

        shadowOf(venue.getListView()).performItemClick(0);
        WebViewActivity access = (WebViewActivity) app.follow();
        assertEquals("アクセス", text(access, R.id.headertitle));
        // find walks the view tree for the first WebView, since the page has no id to look up.
        WebView web = find(access.getWindow().getDecorView(), WebView.class);
        // The page is loaded as data with a base URL, so the check reads the HTML string handed to
        // loadDataWithBaseURL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("さくら国際会議場"));

        shadowOf(venue.getListView()).performItemClick(1);
        // Row 1 opens the venue itself as a single facility.
        ShisetuBookmarkActivity hall = (ShisetuBookmarkActivity) app.follow();
        assertEquals("さくら国際会議場", text(hall, R.id.title));
        assertEquals("（代表）", text(hall, R.id.textTelInfo));
    }

    /** Without a location fix the map and list fall back (unknown distance, query order, no route); offline, no image is fetched. */
    @Test
    public void withoutLocationFixOrNetwork() {
        StartHarness app = StartHarness.launch();
        ShuhenMapActivity map = openMap(app, 2);
        // The message is read from resources, so the assertions do not depend on its wording.
        String noFix = map.getString(R.string.ja_confirmSettingPositionDetail);
        // With no my-location set, the gps button shows a dialog with this message.
        map.findViewById(R.id.gps).performClick();
        assertEquals(noFix, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        map(map).performMarkerClick(map(map).getMarkers().get(0));
        // Reset so the dialog checked next can only come from the route action.
        ShadowAlertDialog.reset();
        popup(map, "道案内");
        assertEquals(noFix, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No route intent is started without a fix.
        assertNull(shadowOf(map).getNextStartedActivity());

        map.findViewById(R.id.goList).performClick();
        ShisetuListActivity list = (ShisetuListActivity) app.follow();
        ListView rows = list.findViewById(R.id.list);
        // Without a fix, every distance is unknown and the rows keep the order the map listed them
        // in, not a distance order.
        assertEquals(Arrays.asList("和食処 みなと 現在地から：不明", "中華料理 龍門 現在地から：不明", "カフェ ひだまり 現在地から：不明"),
                rows(rows));
        row(rows, 0).findViewById(R.id.showMap).performClick();
        // Without a fix, the route link carries only daddr.
        assertEquals("https://maps.google.com/maps?daddr=35.6310,139.7770", shadowOf(list).getNextStartedActivity().getDataString());

        // One facility, offline and without a fix: a warning, the placeholder image, and no route.
        shadowOf((ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        StartHarness.server().clearReceived();
        // The screen is opened directly by its id extra.
        app.main.startActivity(new Intent(app.main, ShisetuBookmarkActivity.class).putExtra("id", 5));
        ShisetuBookmarkActivity one = (ShisetuBookmarkActivity) app.follow();
        assertEquals(one.getString(R.string.ja_canNotShowCorrectlyMapDetail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // A drawable is still set: a placeholder, since the server received no request for the
        // image.
        assertNotNull(((ImageView) one.findViewById(R.id.image)).getDrawable());
        assertEquals(0, StartHarness.server().received("/img/facility_05.png").size());
        popup(one, "道案内");
        // This is the same no-fix message that the map screen showed.
        assertEquals(noFix, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Home → Area guide → row {@code row} (2 = restaurants). */
    private static ShuhenMapActivity openMap(StartHarness app, int row) {
        app.tab(0).findViewById(R.id.areaGuide).performClick();
        ShisetuActivity guide = (ShisetuActivity) app.follow();
        shadowOf(guide.getListView()).performItemClick(row);
        return (ShuhenMapActivity) app.follow();
    }

    private static GoogleMap map(FragmentActivity a) {
        // The cast holds because each map screen used here hosts a SupportMapFragment under
        // R.id.mapview.
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
    }

    /**
     * Titles come in the order getMarkers returns them, which the tests compare exactly.
     */
    private static List<String> titles(GoogleMap gm) {
        List<String> t = new ArrayList<String>();
        for (Marker m : gm.getMarkers()) {
            t.add(m.getTitle());
        }
        return t;
    }

    /** Taps the My-list button, then the "+" popup's row titled {@code title}. */
    private static void popup(Activity a, String title) {
        a.findViewById(R.id.mylistbutton).performClick();
        // The popup is the latest PopupWindow recorded by the application's shadow.
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The rows sit in the popup library's tracks container, each with its own title view.
        ViewGroup tracks = root.findViewById(lanvatix.products.quickaction.lib.R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            if (title.equals(text(tracks.getChildAt(i), lanvatix.products.quickaction.lib.R.id.title))) {
                tracks.getChildAt(i).performClick();
                // idle() lets work posted by the click run before the caller asserts.
                StartHarness.idle();
                return;
            }
        }
        // A missing row fails the test instead of silently clicking nothing.
        throw new AssertionError("no popup row " + title);
    }

    private static View row(ListView rows, int i) {
        // A null convertView makes the adapter build a new row on each call, so clicks go to a
        // view outside the ListView.
        return rows.getAdapter().getView(i, null, rows);
    }

    /** Each list row as "name distance". */
    private static List<String> rows(ListView rows) {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built twice, once per text field, because row() never reuses a view.
            r.add(text(row(rows, i), R.id.textShisetu) + " " + text(row(rows, i), R.id.textDistance));
        }
        return r;
    }

    private static int position(ListView menu, String text) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // This matches on each item's toString, which must contain "text=" followed by the
            // label; the first such row wins.
            if (menu.getAdapter().getItem(i).toString().contains("text=" + text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The search is depth-first: the view itself, then each child in order, returning the
        // first match or null when there is none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Location at(double latitude, double longitude) {
        // Only latitude and longitude are set; the provider name is just a label.
        Location l = new Location("gps");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }
}
