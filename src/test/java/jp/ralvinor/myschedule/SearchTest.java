/*
 * Exercises the Search tab (tab 1) and Home's search entry points. It covers keyword search with
 * result sections and counts, voice input through the DSR recognizer intent, browsing the
 * programme by day, the speaker name search, the advanced-search spinners, reloading those
 * spinners after a data update, and Back. The helpers idle the looper and read started intents
 * from the application shadow's queue. Each call of next consumes one intent, so the calls must
 * follow the taps in order.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.peldato.dsr.mobiletoolkit.RecognizerIntent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import jp.ralvinor.myschedule.jsmo2015.Common;
import jp.ralvinor.myschedule.jsmo2015.EndaiActivity;
import jp.ralvinor.myschedule.jsmo2015.EndaiListActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.SearchActivity;
import jp.ralvinor.myschedule.jsmo2015.SessionInfoActivity;
import jp.ralvinor.myschedule.jsmo2015.SessionListActivity;
import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Search tab: keyword search, voice input, programme browse, speaker and advanced search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the keyword and fires IME_ACTION_SEARCH as the keyboard's search key would, then idles
     * so the result sections are built.
     */
    private static void search(Activity s, String word) {
        EditText keyword = (EditText) s.findViewById(R.id.keyword);
        keyword.setText(word);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartHarness.idle();
    }

    /**
     * Pops the next recorded started-activity intent, or null when none is left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the first row of a result section and returns the intent it started. */
    private static Intent tapFirst(Activity s, int section) {
        ((ViewGroup) s.findViewById(section)).getChildAt(0).performClick();
        StartHarness.idle();
        return next();
    }

    /** Enters society 1's abstract password in the dialog the tap opened; returns the abstract screen's intent. */
    private static Intent enterPassword() {
        // The dialog's custom view is the password field. Confirming it should start
        // EndaiActivity, which is asserted before returning.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ShadowAlertDialog) Shadow.extract(d)).getView()).setText("sample2026");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartHarness.idle();
        Intent endai = next();
        assertEquals(EndaiActivity.class.getName(), endai.getComponent().getClassName());
        return endai;
    }

    @Test
    public void keywordSearchShowsSectionsWithCountsAndOpensRows() {
        StartHarness app = StartHarness.launch();
        // Home's search button switches to the Search tab inside the tab host: the tab widget is
        // visible and Common.searchActivity_ points at this screen.
        app.current().findViewById(R.id.search).performClick();
        Activity s = app.current();
        assertTrue(s instanceof SearchActivity);
        assertEquals(View.VISIBLE, app.tabHost().getTabWidget().getVisibility());
        assertEquals(s, Common.searchActivity_);

        // This keyword matches 2 sessions and 3 presentations and no people, so the people section
        // header is hidden.
        search(s, "心不全");
        assertEquals("2件のセッション", text(s, R.id.sessionTitle));
        assertEquals("3件の演題", text(s, R.id.endaiTitle));
        assertEquals(View.GONE, s.findViewById(R.id.enjaHeader).getVisibility());
        ((ViewGroup) s.findViewById(R.id.session)).getChildAt(0).performClick();
        Activity info = app.follow();
        assertTrue(info instanceof SessionInfoActivity);
        // The session id travels as the string extra "text".
        assertEquals("2", info.getIntent().getStringExtra("text"));

        // A presentation goes through society 1's password, then opens with the section's ids for paging.
        ((ViewGroup) s.findViewById(R.id.endai)).getChildAt(0).performClick();
        Intent endai = enterPassword();
        assertEquals("201", endai.getStringExtra("text"));
        // "items" lists every id of the presentation section in order, so the abstract screen can
        // page from 201 to 202 to 501.
        assertEquals("[201, 202, 501]", endai.getStringExtra("items"));

        // A name query finds only people, so the session section header is hidden.
        search(s, "山田 太郎");
        assertEquals("1件の座長・演者", text(s, R.id.enjaTitle));
        assertEquals(View.GONE, s.findViewById(R.id.sessionHeader).getVisibility());
        assertEquals("山田 太郎", tapFirst(s, R.id.enja).getStringExtra("name"));

        search(s, "該当しない語");
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());
        assertEquals("該当するデータはありません。", text(s, R.id.empty));

        // A single space counts as no keyword: a toast asks for one and the empty view stays
        // shown.
        search(s, " ");
        assertEquals("キーワードを入力", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void everyKindOfResultOpensItsScreen() {
        Activity s = StartHarness.launch().tab(1);
        // Each case: query, section id, expected activity simple name, extra key and expected
        // extra value.
        Object[][] cases = {
            { "さくら大学医学部", R.id.shozoku, "ShozokuActivity", "name", "さくら大学医学部 循環器内科" },
            { "呼吸器", R.id.bunya, "BunyaListActivity", "pkMstBunya", 3 },
            { "サンプル製薬", R.id.tenji, "TenjiActivity", "id", 1 },
            { "みなと公園", R.id.shisetu, "ShisetuBookmarkActivity", "id", 10 },
        };
        for (Object[] c : cases) {
            search(s, (String) c[0]);
            Intent i = tapFirst(s, (Integer) c[1]);
            // getShortClassName may be relative, starting with a dot. The regex drops everything
            // through the last dot and leaves the simple name.
            assertEquals(c[2], i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(c[4], i.getExtras().get((String) c[3]));
            // Only exhibitor rows set showLink to 1. The others must leave it unset, which
            // getIntExtra reads as 0.
            assertEquals(c[1].equals(R.id.tenji) ? 1 : 0, i.getIntExtra("showLink", 0));
        }
    }

    @Test
    public void micPutsTheSpokenWordsIntoTheKeywordAndSearches() {
        StartHarness app = StartHarness.launch();
        Activity s = app.tab(1);
        StartHarness.speak(1000);
        s.findViewById(R.id.mic).performClick();
        Activity voice = app.follow();
        Intent asked = voice.getIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("127.0.0.1:18080", asked.getStringExtra(RecognizerIntent.EXTRA_DSRSERVER_NAME));
        assertEquals("Dictation", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        // Exactly five extras reach the recognizer, so an added or missing extra fails the test.
        assertEquals(5, asked.getExtras().size());

        // Waits up to 20000 ms for the voice screen to finish with its result.
        StartHarness.waitFor(voice::isFinishing, 20000);
        Intent result = shadowOf(voice).getResultIntent();
        ArrayList<String> heard = result.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // Hands the recognizer's result back to the search screen, as onActivityResult would
        // deliver it.
        shadowOf(s).receiveResult(asked, shadowOf(voice).getResultCode(), result);
        // The first candidate becomes the keyword and is searched. With no hits, the empty view
        // shows.
        assertEquals(heard.get(0), text(s, R.id.keyword));
        assertEquals(View.VISIBLE, s.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void homeProgramAndSpeakersAndTheAdvancedFormOpenTheLists() {
        StartHarness app = StartHarness.launch();
        Activity home = app.current();
        home.findViewById(R.id.program).performClick();
        Activity program = app.follow();
        assertEquals("プログラム検索", text(program, R.id.headertitle));
        // The day button reveals one button per day; child 0 is day 1.
        program.findViewById(R.id.nitteiBtn).performClick();
        ViewGroup days = (ViewGroup) program.findViewById(R.id.nitteiContent);
        days.getChildAt(0).performClick();
        Activity sessions = app.follow();
        assertTrue(sessions instanceof SessionListActivity);
        assertEquals("1", sessions.getIntent().getStringExtra("nitteiId"));
        ListView list = (ListView) sessions.findViewById(android.R.id.list);
        // Day 1 lists 7 sessions. Clicking position 1 opens session "3".
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        assertEquals("3", next().getStringExtra("text"));

        home.findViewById(R.id.speakers).performClick();
        Activity speakers = app.follow();
        ((EditText) speakers.findViewById(R.id.personKeyword)).setText("山田");
        ViewGroup names = (ViewGroup) speakers.findViewById(R.id.incrementNames);
        assertEquals(1, names.getChildCount());
        names.getChildAt(0).performClick();
        assertEquals("山田 太郎", next().getStringExtra("name"));

        Activity s = app.tab(1);
        // The advanced form: Spinner02 position 1 picks day 1 and Spinner03 position 2 picks room
        // 2. Both reach the list screen as the string extras "1" and "2".
        s.findViewById(R.id.syousaiSearch01).performClick();
        ((Spinner) s.findViewById(R.id.Spinner02)).setSelection(1);
        ((Spinner) s.findViewById(R.id.Spinner03)).setSelection(2);
        // Idling lets the spinners' selection callbacks run before the search button reads them.
        StartHarness.idle();
        s.findViewById(R.id.Button01).performClick();
        Activity endais = app.follow();
        assertTrue(endais instanceof EndaiListActivity);
        assertEquals("1", endais.getIntent().getStringExtra("nitteiId"));
        assertEquals("2", endais.getIntent().getStringExtra("kaijoId"));
        assertEquals("4件", text(endais, R.id.resultCount));
        ((ListView) endais.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        // Presentation 301 also needs society 1's password before it opens.
        assertEquals("301", enterPassword().getStringExtra("text"));
    }

    @Test
    public void aDataUpdateReloadsTheOpenSearchSpinners() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity s = app.tab(1);
        // Home's Program screen, opened and closed meanwhile, leaves the tab's screen registered.
        app.tab(0).findViewById(R.id.program).performClick();
        Robolectric.buildActivity(SearchActivity.class, next()).setup().destroy();
        // A temporary data directory holding update/db/mst_kaijo.txt with one tab-separated room
        // row, room 4.
        File data = Files.createTempDirectory("data").toFile();
        new File(data, "update/db").mkdirs();
        Files.write(new File(data, "update/db/mst_kaijo.txt").toPath(),
                "4\t第4会場（4F 会議室401）\t第4会場\tplace_all_03.png\n".getBytes(StandardCharsets.UTF_8));
        ContentServer server = StartHarness.server();
        server.setDataDir(data);
        // Version 2 makes the app see newer data on its next update check.
        server.setVersion(2);
        try {
            app.tab(0).findViewById(R.id.sync).performClick();
            Activity setting = app.follow();
            setting.findViewById(R.id.updateData).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Spinner rooms = (Spinner) s.findViewById(R.id.Spinner03);
            // The update runs off the main thread. The test waits up to 10000 ms for the open
            // tab's room spinner to reach 6 entries, then checks that entry 4 is the new room.
            StartHarness.waitFor(() -> rooms.getAdapter().getCount() == 6, 10000);
            assertEquals("第4会場（4F 会議室401）", rooms.getAdapter().getItem(4));
        } finally {
            // Resets the server even when an assertion fails, so later tests get its default data.
            server.setVersion(null);
            server.setDataDir(null);
        }
    }

    @Test
    public void backInTheTabGoesHomeAndBackStandAloneCloses() {
        StartHarness app = StartHarness.launch();
        Activity s = app.tab(1);
        // Back inside the tab host switches to Home (tab 0) and hides the tab bar, and the search
        // screen stays alive.
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartHarness.idle();
        assertEquals(0, app.tabHost().getCurrentTab());
        assertEquals(View.GONE, app.tabHost().getTabWidget().getVisibility());
        assertFalse(s.isFinishing());
        app.current().findViewById(R.id.speakers).performClick();
        Activity speakers = app.follow();
        // The speaker screen opened from Home stands alone, so Back finishes it.
        speakers.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(speakers.isFinishing());
    }
}
