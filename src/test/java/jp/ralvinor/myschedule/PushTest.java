/*
 * Checks that a GCM receive broadcast with a "message" extra becomes one auto-cancelling
 * notification, with the app name as title and the message as text, and that tapping it opens
 * WhatsNewActivity. The test sends the broadcast and runs the looper. It then builds every service
 * the receiver started and calls onHandleIntent on each one directly, because Robolectric only
 * records started services.
 */
package jp.ralvinor.myschedule;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import jp.ralvinor.myschedule.jsmo2015.GCMIntentService;
import jp.ralvinor.myschedule.jsmo2015.WhatsNewActivity;
import jp.ralvinor.myschedule.start.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: a GCM message reaches GCMIntentService through the manifest's receiver and becomes a notification that opens News. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushBecomesNotificationThatOpensNews() throws Exception {
        StartHarness app = StartHarness.launch();
        Context ctx = RuntimeEnvironment.getApplication();
        // The package-name category addresses the receive intent to this app, as GCM receive
        // broadcasts are.
        ctx.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_RECEIVE).addCategory(ctx.getPackageName())
                .putExtra("message", "第2会場が変わりました"));
        StartHarness.idle();
        // the receiver started the service (the registration Home asked for comes first); run what was started
        Intent s;
        // Each queued intent gets its own service instance. Building a service only creates it, so
        // onHandleIntent is invoked by hand. The loop ends when the queue returns null.
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(GCMIntentService.class, s).create().get().onHandleIntent(s);
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A count of one also shows that the other intents handled in the loop posted no
        // notification.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("マイスケジュール", shadowOf(n).getContentTitle().toString());
        assertEquals("第2会場が変わりました", shadowOf(n).getContentText().toString());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Firing the PendingIntent is what a tap on the notification does; follow then returns the
        // started screen.
        n.contentIntent.send();
        assertTrue(app.follow() instanceof WhatsNewActivity);
    }
}
