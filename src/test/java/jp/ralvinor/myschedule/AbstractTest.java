package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.jsmo2015.ZuhyoActivity;
import jp.ralvinor.myschedule.jsmo2015.util.PasswordChecker;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Abstracts behind the society password, their figures and read status. */
@RunWith(RobolectricTestRunner.class)
public class AbstractTest {

    /** The page the pager shows. Its children are not in page order: laid out, page n starts n widths (and margins) in. */
    private static WebView shown(Activity endai) {
        ViewPager pager = (ViewPager) endai.findViewById(R.id.shorokuPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 2000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * (1000 + pager.getPageMargin())) {
                return web(pager.getChildAt(i));
            }
        }
        throw new AssertionError("page " + pager.getCurrentItem() + " is not laid out");
    }

    private static String page(Activity endai) {
        return shadowOf(shown(endai)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void abstractOpensAfterTheSocietyPasswordAndPagesOn() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity info = session(app, 2);
        link(web(info.getWindow().getDecorView()), "showEndai", "201");
        assertTrue(StartHarness.screen(info).contains("日本サンプル医学会の抄録を閲覧するにはパスワードを入力してください。"));
        typeOk("sample2025");
        assertTrue(StartHarness.screen(info).contains("パスワードが違います。"));
        assertNull(started());
        ok();
        typeOk("sample2026");
        Activity endai = app.follow();
        assertTrue(page(endai).contains("心不全患者における遠隔モニタリングの有用性"));
        assertEquals("201|1", rows("SELECT fk_trn_endai, status FROM trn_endai_read"));

        ViewPager pager = (ViewPager) endai.findViewById(R.id.shorokuPager);
        pager.setCurrentItem(1);
        StartHarness.idle();
        assertTrue(page(endai).contains("SY1-2"));
        assertEquals("201|1;202|1", rows("SELECT fk_trn_endai, status FROM trn_endai_read ORDER BY 1"));

    }

    @Test
    public void figureOpensInZuhyo() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity endai = abstractOf(app, session(app, 2), "201");
        assertTrue(page(endai).contains("Android.showChart('chart_01.png')"));
        link(shown(endai), "showChart", "chart_01.png");
        Activity chart = app.follow();
        assertTrue(chart instanceof ZuhyoActivity);
        assertEquals("http://127.0.0.1:18080/img/chart_01.png", shadowOf(web(chart.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void readStatusFromThePlusMenu() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity endai = abstractOf(app, session(app, 2), "202");
        tap(endai, R.id.headerrighticon);
        popup("既読状態");
        popup("あとで読む");
        assertEquals("202|2", rows("SELECT fk_trn_endai, status FROM trn_endai_read"));
        tap(endai, R.id.headerrighticon);
        popup("既読状態");
        popup("未読");
        assertEquals("", rows("SELECT * FROM trn_endai_read"));
        tap(endai, R.id.headerrighticon);
        popup("既読状態");
        popup("読まない");
        String row = rows("SELECT * FROM trn_endai_read");
        assertTrue(row, row.matches("202\\|3\\|\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** Which societies ask for a password, and which passwords open them. */
    @Test
    public void passwordRules() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity info = session(app, 2);
        // no password set for the society: opens at once
        new PasswordChecker(info, "401", null).showPasswordCheckDialog();
        assertEquals("401", started().getStringExtra("text"));

        // society 2 gets a password and belongs to society 1 (listed in society 1's shozoku_gakkai)
        exec("UPDATE mst_gakkai SET password = ? WHERE pk_mst_gakkai = 2", "nurse2026");
        exec("UPDATE mst_gakkai SET shozoku_gakkai = ? WHERE pk_mst_gakkai = 1", "2");
        // a wrong, an empty, a wrongly cased password: refused, nothing marked, asked again
        new PasswordChecker(info, "401", null).showPasswordCheckDialog();
        for (String wrong : new String[] {"sample2025", "", "NURSE2026"}) {
            typeOk(wrong);
            assertNull(started());
            assertTrue(StartHarness.screen(info).contains("パスワードが違います。"));
            ok();
        }
        assertEquals("", rows("SELECT pk_mst_gakkai FROM mst_gakkai WHERE password_entered = 1"));

        // the password of the society it belongs to opens it, and marks only it as passed
        typeOk("sample2026");
        assertEquals("401", started().getStringExtra("text"));
        assertEquals("2", rows("SELECT pk_mst_gakkai FROM mst_gakkai WHERE password_entered = 1"));

        // a member society's password does not open the society it belongs to; its own does, with the paging list
        new PasswordChecker(info, "201", "[201, 203]").showPasswordCheckDialog();
        typeOk("nurse2026");
        assertNull(started());
        ok();
        typeOk("sample2026");
        assertEquals("[201, 203]", started().getStringExtra("items"));
        // already passed (typed once): no dialog
        new PasswordChecker(info, "203", null).showPasswordCheckDialog();
        assertFalse(dialog().isShowing());
        assertEquals("203", started().getStringExtra("text"));
    }
}
