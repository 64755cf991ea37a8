package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tags: make, rename and delete them, tag and untag presentations, list what a tag holds. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {

    /** The activity that {@code from} started for a result finished: hand its result back. */
    private static void returnTo(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        StartHarness.idle();
    }

    /** Waits for the list's background read and lays the list out. */
    private static void waitForList(Activity a, int listId) {
        StartHarness.waitFor(() -> {
            ListView l = (ListView) a.findViewById(listId);
            l.layout(0, 0, 1000, 2000);
            return l.getChildCount() > 0;
        }, 5000);
    }

    @Test
    public void tagPresentationsAndListThem() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity endai = abstractOf(app, session(app, 2), "201");
        tap(endai, R.id.headerrighticon);
        popup("タグ");
        Activity check = app.follow();
        assertTrue(StartHarness.screen(check).contains("タグはありません。"));
        tap(check, R.id.headerrighticon);
        Activity edit = app.follow();
        type(edit, R.id.tagName, "要確認");
        tap(edit, R.id.save);
        returnTo(check, edit);
        waitForList(check, R.id.tagList);
        tick(check);
        tap(check, R.id.save);
        // the next presentation of the pager gets the same tag
        ((ViewPager) endai.findViewById(R.id.shorokuPager)).setCurrentItem(1);
        StartHarness.idle();
        tap(endai, R.id.headerrighticon);
        assertEquals("メモ|OFF|タグ|OFF|既読状態|", popupTexts());
        popup("タグ");
        check = app.follow();
        waitForList(check, R.id.tagList);
        tick(check);
        assertEquals("201|2|1;202|2|1", rows("SELECT id, type, fk_trn_tag_name FROM trn_tag ORDER BY id"));

        // MyList > tags: the tag with its count, then what it holds, and open one
        Activity tags = app.tab(4);
        tap(tags.getWindow().getDecorView(), "タグ");
        tags = app.follow();
        waitForList(tags, R.id.tagList);
        assertTrue(StartHarness.screen(tags).contains("text: 要確認\ncount: 2\n"));
        tap(tags.findViewById(R.id.tagList), "要確認");
        Activity tagged = app.follow();
        waitForList(tagged, R.id.taggedlist);
        assertTrue(StartHarness.screen(tagged).contains("groupTitle: 演題（2）"));
        tap(tagged.findViewById(R.id.taggedlist), "高齢者心不全の多職種連携");
        assertEquals("202", started().getStringExtra("text"));
        // untag the first from the list
        find(tagged.findViewById(R.id.taggedlist), v -> v.getId() == R.id.tag).performClick();
        ok();
        assertEquals("202|2|1", rows("SELECT id, type, fk_trn_tag_name FROM trn_tag"));

        // a second tag: a name already taken is refused
        tap(tags, R.id.headerrighticon);
        edit = app.follow();
        type(edit, R.id.tagName, "要確認");
        tap(edit, R.id.save);
        assertTrue(StartHarness.screen(edit).contains("同じ名前のタグがすでにあります。"));
        ok();
        type(edit, R.id.tagName, "発表準備");
        tap(edit, R.id.save);
        assertTrue(edit.isFinishing());
        // rename the first, then delete it with what it tagged
        tap(tags, R.id.editicon);
        edit = app.follow();
        type(edit, R.id.tagName, "要確認済");
        tap(edit, R.id.save);
        assertEquals("1|要確認済;2|発表準備", rows("SELECT * FROM trn_tag_name ORDER BY 1"));
        tap(tags, R.id.editicon);
        edit = app.follow();
        tap(edit, R.id.deleteButton);
        ok();
        assertEquals("2|発表準備", rows("SELECT * FROM trn_tag_name"));
        assertEquals("", rows("SELECT * FROM trn_tag"));
    }

    private static void tick(Activity check) {
        find(check.findViewById(R.id.tagList), v -> v instanceof CheckBox).performClick();
    }
}
