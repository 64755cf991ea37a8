package jp.ralvinor.myschedule;

import static jp.ralvinor.myschedule.UiSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import jp.ralvinor.myschedule.jsmo2015.EvaluateActivity;
import jp.ralvinor.myschedule.jsmo2015.R;
import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rating a session or presentation and sending it to the content server. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {

    /** Nothing in the app offers "Rate": the intent EndaiActivity's popup listener would send for it. */
    private static Activity rate(StartHarness app, Activity from, String id, String type) {
        from.startActivity(new Intent(from, EvaluateActivity.class).putExtra("id", id).putExtra("type", type));
        return app.follow();
    }

    private static void stars(Activity rate, int n) {
        ((LinearLayout) rate.findViewById(R.id.rate)).getChildAt(n - 1)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Taps Send and waits until the reply is read and the "通信中" dialog closes. */
    private static void send(Activity rate) {
        rate.findViewById(R.id.send).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        StartHarness.waitFor(() -> !progress.isShowing(), 20000);
    }

    @Test
    public void rateAPresentationAndSendIt() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity endai = abstractOf(app, session(app, 2), "201");
        StartHarness.server().clearReceived();
        Activity rate = rate(app, endai, "201", "2");
        assertTrue(StartHarness.screen(rate).contains("この演題"));
        stars(rate, 4);
        type(rate, R.id.comment, "図が分かりやすい");
        send(rate);
        assertTrue(rate.isFinishing());
        List<ContentServer.Received> got = StartHarness.server().received("/evaluation");
        assertEquals(1, got.size());
        // the comment goes unicode-escaped (\\u56f3 = 図) inside the JSON
        String body = got.get(0).body();
        assertTrue(body, body.startsWith("smart_evaluation={\"id\":201,\"type\":2,\"evaluation\":4,\"comment\":\"\\\\u56f3\\\\u304c"));
        assertTrue(body, body.matches(".*,\"device_id\":\"android_[-0-9a-f]{36}\"}"));
        assertEquals("201|2|4|図が分かりやすい|1", rows("SELECT * FROM trn_evaluation"));
    }

    /** Send is offered only for a rating that is new or changed; a failed send keeps it unsent. */
    @Test
    public void sendRules() throws Exception {
        StartHarness app = StartHarness.launch();
        Activity info = session(app, 2);
        Activity rate = rate(app, info, "2", "1");
        assertTrue(StartHarness.screen(rate).contains("このセッションを5段階で評価してください。"));
        assertFalse(rate.findViewById(R.id.send).isEnabled());
        stars(rate, 2);
        assertTrue(rate.findViewById(R.id.send).isEnabled());

        // the server can't be reached: an error, the rating kept unsent, the screen stays
        exec("UPDATE sys_settei SET evaluation_send_url = ?", "http://127.0.0.1:1/evaluation");
        send(rate);
        assertTrue(StartHarness.screen(rate).contains("送信エラー"));
        assertEquals("2|1|2||0", rows("SELECT * FROM trn_evaluation"));
        assertFalse(rate.isFinishing());
        ok();
        exec("UPDATE sys_settei SET evaluation_send_url = ?", StartHarness.server().baseUrl() + "/evaluation");
        send(rate);
        assertTrue(rate.isFinishing());
        assertEquals("2|1|2||1", rows("SELECT * FROM trn_evaluation"));

        // reopened: as sent, nothing to send until it changes
        rate = rate(app, info, "2", "1");
        assertFalse(rate.findViewById(R.id.send).isEnabled());
        type(rate, R.id.comment, "座長の進行が良かった");
        assertTrue(rate.findViewById(R.id.send).isEnabled());

        // the change fails to send: kept unsent, so it can be sent again once the server answers;
        // a server that stays silent holds the request, not the screen
        Activity changed = rate;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            exec("UPDATE sys_settei SET evaluation_send_url = ?", "http://127.0.0.1:" + silent.getLocalPort() + "/evaluation");
            long tapped = System.currentTimeMillis();
            tap(changed, R.id.send);
            assertTrue(System.currentTimeMillis() - tapped < 5000);
            assertTrue(StartHarness.screen(changed), StartHarness.screen(changed).contains("通信中"));
        }
        StartHarness.waitFor(() -> StartHarness.screen(changed).contains("送信エラー"), 20000);
        ok();
        assertEquals("2|1|2|座長の進行が良かった|0", rows("SELECT * FROM trn_evaluation"));
        exec("UPDATE sys_settei SET evaluation_send_url = ?", StartHarness.server().baseUrl() + "/evaluation");
        rate = rate(app, info, "2", "1");
        assertTrue(rate.findViewById(R.id.send).isEnabled());
        send(rate);
        assertTrue(StartHarness.server().rating(1, 2), StartHarness.server().rating(1, 2).contains("\"comment\":\"\\\\u5ea7"));   // 座
        assertEquals("2|1|2|座長の進行が良かった|1", rows("SELECT * FROM trn_evaluation"));
    }
}
