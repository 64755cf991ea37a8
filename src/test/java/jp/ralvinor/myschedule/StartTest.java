/*
 * Launches the whole app through StartHarness and checks the start-up path. On first launch, data
 * is copied into files/res and the database, and Home is shown among five tabs. A newer data
 * version on the content server is applied during start. With the server down, a dialog reports it
 * while the tabs are still built. Tests that change the shared server restore it in finally, so
 * later launches see it as before.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.rows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.file.Files;

import jp.ralvinor.myschedule.jsmo2015.HomeActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: first launch copies the data, checks the content server for newer data and shows Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartCopiesTheDataAndShowsHome() throws Exception {
        assertEquals("aapt's R keeps the checked-in ids", 0x7f03001c, R.layout.homeview_ja);
        StartHarness app = StartHarness.launch();

        assertEquals(5, app.tabHost().getTabWidget().getTabCount());
        assertTrue(app.current() instanceof HomeActivity);
        String home = app.screen();
        assertTrue(home, home.contains("開催中") && home.contains("プログラム") && home.contains("マイリスト"));
        // Row pk_sys_settei=3 of sys_settei holds the data version; 1 is the version copied on
        // first start.
        assertEquals("1", rows("SELECT data_version FROM sys_settei WHERE pk_sys_settei=3"));
        File html = new File(RuntimeEnvironment.getApplication().getFilesDir(), "res/html/summary_ja.html");
        assertTrue(html.exists());

        // A second start finds files/res and does not copy again.
        Files.write(html.toPath(), "kept".getBytes());
        StartHarness.launch();
        assertEquals("kept", new String(Files.readAllBytes(html.toPath())));
    }

    @Test
    public void newerDataOnTheServerIsAppliedAtStart() {
        ContentServer server = StartHarness.server();
        // The server is shared across tests, so its offered version is set back to null in finally
        // even if the launch throws.
        server.setVersion(2);
        try {
            StartHarness.launch();
        } finally {
            server.setVersion(null);
        }
        assertEquals("2", rows("SELECT data_version FROM sys_settei WHERE pk_sys_settei=3"));
        // The session renamed in the version 2 data shows that the update reached trn_session, not
        // only the version number.
        assertEquals("会長講演（演題名変更）", rows("SELECT session_name FROM trn_session WHERE pk_trn_session=1"));
    }

    @Test
    public void withTheServerDownTheStartSaysSoAndStillBuildsTheTabs() throws Exception {
        ContentServer server = StartHarness.server();
        // The server is restarted in finally so that a failed launch cannot leave it down for
        // other tests.
        server.stop();
        StartHarness app;
        try {
            app = StartHarness.launch();
        } finally {
            server.start();
        }
        String title = RuntimeEnvironment.getApplication().getString(R.string.ja_canNotUpadteData);
        // Searches every dialog shown so far for one still open whose title is the can't-update
        // string.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && title.equals(((ShadowAlertDialog) Shadow.extract(d)).getTitle().toString())));
        assertEquals(5, app.tabHost().getTabWidget().getTabCount());
        assertFalse(app.main.isFinishing());
    }
}
