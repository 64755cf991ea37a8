/*
 * Opens the "+" popup of a session, a presentation, a person, an exhibitor and a facility, and
 * checks its entries through the UiSteps helpers. popupTexts gives the labels and ON/OFF states as
 * one '|'-joined string, and opened reduces a started intent to its short class name and extras.
 * The facility's bookmark is checked directly in the trn_bookmark_other table as it is added and
 * removed.
 */
package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "+" popup menus of a session, presentation, person, exhibitor and facility. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuTest {

    private static String opened(Intent i) {
        // The short class name starts with '.' for classes in the app's own package; the extras
        // print in Bundle's own format.
        return i.getComponent().getShortClassName() + " " + i.getExtras();
    }

    /** Search tab: keyword, then the first hit in the result section {@code section}. */
    private static Activity found(StartHarness app, String keyword, int section) {
        Activity search = app.tab(1);
        EditText k = (EditText) search.findViewById(R.id.keyword);
        k.setText(keyword);
        k.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Tapping within the section's view picks the hit from that result section, not one with
        // the same text elsewhere.
        tap(search.findViewById(section), keyword);
        return app.follow();
    }

    @Test
    public void plusMenusOfEachScreen() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity info = session(app, 2);
        tap(info, R.id.popuplist);
        assertEquals("メモ|OFF|タグ|OFF|", popupTexts());
        popup("タグ");
        // The session's tag screen gets id 2, type 1 and an empty name.
        assertEquals(".TagCheckListActivity Bundle[{id=2, name=, type=1}]", opened(started()));

        // presentation: read status opens its choices (the current one checked), Back returns to the menu
        Activity endai = abstractOf(app, info, "201");
        tap(endai, R.id.headerrighticon);
        assertEquals("メモ|OFF|タグ|OFF|既読状態|", popupTexts());
        popup("既読状態");
        // The current read state carries a trailing '*'.
        assertEquals("未読|既読*|あとで読む|読まない|戻る|", popupTexts());
        popup("戻る");
        assertEquals("メモ|OFF|タグ|OFF|既読状態|", popupTexts());
        popup("メモ");
        assertEquals(".MemoActivity Bundle[{memoId=201, type=2, title=心不全患者における遠隔モニタリングの有用性}]", opened(started()));

        // person (a chair link of the session page)
        link(web(info.getWindow().getDecorView()), "searchSessionByZatyo", "1");
        Activity person = app.follow();
        tap(person, R.id.headerrighticon);
        assertEquals("メモ|OFF|タグ|OFF|", popupTexts());
        popup("タグ");
        // A person has id 0 and is known by name, with type 3.
        assertEquals(".TagCheckListActivity Bundle[{id=0, name=鈴木 一郎, type=3}]", opened(started()));

        Activity exhibitor = found(app, "サンプル製薬", R.id.tenji);
        tap(exhibitor, R.id.popuplist);
        assertEquals("メモ|OFF|タグ|OFF|", popupTexts());
        popup("メモ");
        assertEquals(".MemoActivity Bundle[{memoId=1, type=4, title=サンプル製薬株式会社}]", opened(started()));

        // facility: bookmark on, then the menu offers to remove it; detail opens its web page
        Activity facility = found(app, "ホテル", R.id.shisetu);
        tap(facility, R.id.mylistbutton);
        assertEquals("マイリスト登録|OFF|詳細|道案内|", popupTexts());
        popup("マイリスト登録");
        // The facility is stored as type 2 with id 3.
        assertEquals("2|3", rows("SELECT type, id FROM trn_bookmark_other"));
        tap(facility, R.id.mylistbutton);
        assertEquals("マイリスト解除|ON|詳細|道案内|", popupTexts());
        popup("詳細");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/hotel/", web.getAction() + " " + web.getDataString());
        tap(facility, R.id.mylistbutton);
        popup("マイリスト解除");
        // Removing the bookmark deletes the facility's row, leaving the table empty.
        assertEquals("", rows("SELECT * FROM trn_bookmark_other"));
    }
}
