package jp.ralvinor.myschedule.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.ralvinor.myschedule.jsmo2015.MainActivity;
import jp.ralvinor.myschedule.jsmo2015.SplashActivity;
import jp.ralvinor.myschedule.stubs.CalendarStandIn;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric the way Android does: the launcher activity (SplashActivity), then each
 * activity it starts, until MainActivity has built its tabs (or has finished on an error). The content
 * server stand-in is started first. Tests and the start command (AppStart) both go through here.
 */
public final class StartHarness {

    private static ContentServer server;

    /** The activities the harness started, so that the next start first closes them as leaving the app would. */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();

    public MainActivity main;

    /** The content server stand-in, started on first use and kept for the JVM. */
    public static synchronized ContentServer server() {
        if (server == null) {
            try {
                server = new ContentServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("content server stand-in did not start", e);
            }
        }
        return server;
    }

    /** Taps the launcher icon on a device with the calendar stand-in: SplashActivity → PasswordCheckActivity → MainActivity → tabs. */
    public static StartHarness launch() {
        server();
        ContentProviderClient calendar = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(CalendarStandIn.AUTHORITY);
        if (calendar == null) {
            Robolectric.setupContentProvider(CalendarStandIn.class, CalendarStandIn.AUTHORITY);   // the device's, kept across starts
        } else {
            calendar.release();
        }
        close();
        StartHarness h = new StartHarness();
        Activity a = opened(Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN))).setup().get();
        while (!(a instanceof MainActivity)) {
            a = h.follow();
        }
        h.main = (MainActivity) a;
        waitFor(() -> h.tabHost().getTabWidget() != null && h.tabHost().getTabWidget().getTabCount() == 5
                || h.main.isFinishing(), 30000);
        return h;
    }

    /** Starts the activity that the app asked for last, as the system would, and returns it. */
    public Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("no activity was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = opened(Robolectric.buildActivity(cls, next)).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T extends Activity> ActivityController<T> opened(ActivityController<T> c) {
        OPEN.add(c);
        return c;
    }

    /** Pauses, stops and destroys what the last start left open (its banner timer, for one), newest first. */
    private static void close() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished, or gone with the previous test's application
            }
        }
        OPEN.clear();
    }

    public TabHost tabHost() {
        return main.getTabHost();
    }

    /** Taps tab {@code index} and returns its activity. */
    public Activity tab(int index) {
        tabHost().getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        return current();
    }

    /** The activity of the tab now shown. */
    public Activity current() {
        return ((TabHostShadow) Shadow.extract(tabHost())).getCurrentActivity();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's threads and the main thread run until {@code done} holds. */
    public static void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The device's microphone: each recording hears {@code voiceMs} ms of a voice (16 kHz 16-bit PCM), then
     * silence, in real time; the media player knows the speech toolkit's beeps. Call before the toolkit records.
     */
    public static void speak(int voiceMs) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Map<AudioRecord, long[]> heard = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int len, boolean blocking) {
                long[] n = heard.computeIfAbsent(record, r -> new long[1]);
                for (int i = 0; i + 1 < len; i += 2, n[0]++) {
                    short v = n[0] < 16L * voiceMs ? (short) (20000 * Math.sin(n[0] * 0.2)) : 0;
                    b[offset + i] = (byte) v;
                    b[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    Thread.sleep(len / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return len;
            }
        });
    }

    /** What a user sees: the tab labels, the shown tab's texts, and an open dialog. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        TabWidget w = tabHost().getTabWidget();
        if (w != null && w.getTabCount() > 0) {
            sb.append(w.getVisibility() == View.VISIBLE ? "Tabs:" : "Tabs (hidden by this screen):");
            for (int i = 0; i < w.getTabCount(); i++) {
                sb.append(i == tabHost().getCurrentTab() ? " [" : " ").append(texts(w.getChildTabViewAt(i)).replaceAll("^\\w+: ", "").trim())
                        .append(i == tabHost().getCurrentTab() ? "]" : "");
            }
            sb.append('\n');
        }
        Activity a = current() != null ? current() : main;
        sb.append(screen(a));
        return sb.toString();
    }

    /** The visible texts of an activity's screen, one view a line, then an open dialog. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder("== ").append(a.getClass().getSimpleName()).append(" ==\n");
        sb.append(texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("-- dialog --\n").append(texts(d.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = v.getId() > 0 ? name(v) : "";
            sb.append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        } else if (!(v instanceof ViewGroup) && v.isClickable() && v.getId() > 0) {
            sb.append('[').append(name(v)).append("]\n");
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
