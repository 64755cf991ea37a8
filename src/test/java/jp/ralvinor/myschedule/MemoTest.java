package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Memos on a presentation, a person and a free note: write, save, page through, mail, delete. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest {

    private static String memo(Activity a) {
        return ((EditText) a.findViewById(R.id.memo)).getText().toString();
    }

    @Test
    public void writePageMailAndDeleteMemos() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity info = session(app, 2);
        Activity endai = abstractOf(app, info, "201");
        tap(endai, R.id.headerrighticon);
        popup("メモ");
        Activity note = app.follow();
        assertEquals("心不全患者における遠隔モニタリングの有用性\n------------------\n", memo(note));
        ((EditText) note.findViewById(R.id.memo)).append("質疑で対象患者数を聞く");
        tap(note, R.id.save);
        assertEquals("201|2|心不全患者における遠隔モニタリングの有用性\n------------------\n質疑で対象患者数を聞く|心不全患者における遠隔モニタリングの有用性",
                rows("SELECT pk_trn_memo, type, memo, name FROM trn_memo"));
        assertEquals(View.VISIBLE, note.findViewById(R.id.footer).getVisibility());

        // mail it: the host's mail app gets subject (first line, 20 characters at most) and text
        tap(note, R.id.mail);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        assertEquals("心不全患者における遠隔モニタリングの有用", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(memo(note), mail.getStringExtra(Intent.EXTRA_TEXT));

        // a person's memo keeps the person's name (the key the person screen finds it by)
        link(web(info.getWindow().getDecorView()), "searchSessionByZatyo", "1");
        Activity person = app.follow();
        tap(person, R.id.headerrighticon);
        popup("メモ");
        Activity personNote = app.follow();
        ((EditText) personNote.findViewById(R.id.memo)).append("共同研究の相談");
        tap(personNote, R.id.save);   // its first save: it pages after the presentation's memo
        assertEquals("true false", personNote.findViewById(R.id.pre).isEnabled() + " " + personNote.findViewById(R.id.next).isEnabled());
        tap(personNote, R.id.close);
        assertEquals("1|5|鈴木 一郎", rows("SELECT pk_trn_memo, type, name FROM trn_memo WHERE type = 5"));
        tap(person, R.id.headerrighticon);
        assertEquals("メモ|ON|タグ|OFF|", popupTexts());

        // a free note from MyList > memos > "+", then page back through the others and delete it
        Activity mylist = app.tab(4);
        tap(mylist.getWindow().getDecorView(), "メモ");
        Activity list = app.follow();
        tap(list, R.id.headerrighticon);
        Activity free = app.follow();
        assertEquals("", memo(free));
        type(free, R.id.memo, "名刺を50枚");
        tap(free, R.id.save);
        String freeId = rows("SELECT pk_trn_memo FROM trn_memo WHERE type = 3");
        assertTrue(freeId, freeId.matches("\\d{14}"));
        // cleared and saved, the note is gone and pages nowhere; written again, it keeps its id
        type(free, R.id.memo, "");
        tap(free, R.id.save);
        assertEquals("false false", free.findViewById(R.id.pre).isEnabled() + " " + free.findViewById(R.id.next).isEnabled());
        type(free, R.id.memo, "名刺を50枚");
        tap(free, R.id.save);
        assertEquals(freeId, rows("SELECT pk_trn_memo FROM trn_memo WHERE type = 3"));
        tap(free, R.id.pre);
        assertTrue(memo(free).endsWith("共同研究の相談"));
        tap(free, R.id.pre);
        assertTrue(memo(free).endsWith("質疑で対象患者数を聞く"));
        assertEquals(false, free.findViewById(R.id.pre).isEnabled());
        tap(free, R.id.next);
        tap(free, R.id.next);
        assertEquals("名刺を50枚", memo(free));
        tap(free, R.id.trush);
        ok();
        assertTrue(free.isFinishing());
        assertEquals("201|2;1|5", rows("SELECT pk_trn_memo, type FROM trn_memo ORDER BY type"));
    }
}
