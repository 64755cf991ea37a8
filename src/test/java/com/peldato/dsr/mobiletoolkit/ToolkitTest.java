package com.peldato.dsr.mobiletoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.login.AmiLoginActivity;
import com.peldato.login.AmiLoginData;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import jp.ralvinor.myschedule.start.StartHarness;
import jp.ralvinor.myschedule.stubs.ContentServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The speech toolkit against the content server stand-in and the native client stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    /**
     * One address does three jobs: the server extra, the feedback upload URL, and the server the
     * login data must name.
     */
    private static final String SERVER = "127.0.0.1:" + ContentServer.DEFAULT_PORT;

    /**
     * Holds only the controllers that start built; the login activity and the bare controller test
     * are not listed here, so closeAll does not end them.
     */
    private final List<ActivityController<RecognizerIntent>> started = new ArrayList<>();

    /** The system pauses and destroys what a test started (the toolkit stops recording in onPause). */
    @After
    public void closeAll() {
        for (ActivityController<RecognizerIntent> c : started) {
            // Goes through the lifecycle in the system's order; onPause is where the toolkit stops
            // recording, so a run left open would keep reading the fake microphone.
            c.pause().stop().destroy();
        }
    }

    /** Starts RecognizerIntent as a caller would, with the stand-in server and a language model, plus extras. */
    private ActivityController<RecognizerIntent> start(int voiceMs, String model, Intent extras) {
        StartHarness.server();
        // The microphone is set before the activity is built, so whichever lifecycle step starts
        // recording already hears voiceMs of voice.
        StartHarness.speak(voiceMs);
        // An action set on extras wins, which lets a test come in through the platform's action
        // string instead of the toolkit's own.
        Intent intent = new Intent(extras.getAction() != null ? extras.getAction() : RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // A null model leaves out both server and model extras, which is the case where the
        // toolkit sends the user to sign in first.
        if (model != null) {
            intent.putExtra(RecognizerIntent.EXTRA_DSRSERVER_NAME, SERVER).putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, model);
        }
        // The extras are merged after the defaults, so a server name in extras replaces SERVER;
        // the error cases rely on this to point at a closed port.
        ActivityController<RecognizerIntent> c = Robolectric.buildActivity(RecognizerIntent.class, intent.putExtras(extras));
        started.add(c);
        return c.setup();
    }

    private static ArrayList<String> results(Activity a) {
        StartHarness.waitFor(a::isFinishing, 20000);
        // Fails on any result other than RESULT_OK, so use this helper only where recognition
        // should succeed; it waits up to 20 s for the finish.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void release(Activity a, int id) {
        // Sends only ACTION_UP, a release with no press before it, at time and position 0; idle
        // then runs whatever the handler posts to the main thread.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        StartHarness.idle();
    }

    private static void waitForSpeech(Activity a) {
        // The cancel button shows the end label once speech has been heard, so waiting on that
        // label means recording is under way.
        String end = a.getString(R.string.recognizerintent_btn_end);
        StartHarness.waitFor(() -> end.equals(text(a, R.id.cancel_button)), 10000);
    }

    @Test
    public void recognizesWhatIsHeardAndEndsOnSilenceOrTheEndButton() {
        // One second of voice followed by silence: the utterance has to end on the silence alone,
        // with no button press.
        RecognizerIntent a = start(1000, "Dictation", new Intent()).get();
        ArrayList<String> heard = results(a);
        assertEquals(heard.get(0), text(a, R.id.updateText));
        assertEquals("[Dictation]", shadowOf(a).getResultIntent().getExtras().get(RecognizerIntent.EXTRA_RESULTS_TAG).toString());

        // Shorter speech, through the platform's action, is heard as other words.
        assertNotEquals(heard.get(0), results(start(600, "Dictation", new Intent("android.speech.action.RECOGNIZE_SPEECH")).get()).get(0));

        // A minute of voice keeps silence from ending the utterance within the wait, so only the
        // end button can end it.
        RecognizerIntent b = start(60000, "Dictation", new Intent()).get();
        waitForSpeech(b);
        release(b, R.id.cancel_button);
        assertFalse(results(b).isEmpty());
    }

    @Test
    public void cancelServerAndNetworkErrorsAndBadParametersReturnTheirCodes() throws Exception {
        // No voice at all; releasing the cancel button at once finishes with RESULT_CANCELED by
        // the time idle returns.
        RecognizerIntent a = start(0, "Dictation", new Intent()).get();
        release(a, R.id.cancel_button);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        int closed;
        // The socket closes when the try block ends, so nothing listens on that port and the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Each row holds the server address, the model, the prompt string resource, and the result
        // code expected after cancel.
        Object[][] errors = {
            { SERVER, "NoSuchModel", R.string.recognizerintent_err_server, RecognizerIntent.RESULT_SERVER_ERROR },
            { "127.0.0.1:" + closed, "Dictation", R.string.recognizerintent_err_network, RecognizerIntent.RESULT_NETWORK_ERROR },
        };
        for (Object[] e : errors) {
            RecognizerIntent b = start(1000, (String) e[1], new Intent().putExtra(RecognizerIntent.EXTRA_DSRSERVER_NAME, (String) e[0])).get();
            String message = b.getString((Integer) e[2]);
            // The prompt shows the error message before the user dismisses it; the cancel release
            // then returns the error's own code and not RESULT_CANCELED.
            StartHarness.waitFor(() -> message.equals(text(b, R.id.promptTextView)), 10000);
            release(b, R.id.cancel_button);
            assertEquals(e[3], shadowOf(b).getResultCode());
        }

        // A new char[70] is 70 NUL characters; replace turns them into 70 letters "a". Both this
        // prompt and a max-results value of -1 are refused during setup.
        Intent[] bad = { new Intent().putExtra(RecognizerIntent.EXTRA_PROMPT, new String(new char[70]).replace('\0', 'a')),
            new Intent().putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, -1) };
        for (Intent extras : bad) {
            RecognizerIntent c = start(0, "Dictation", extras).get();
            assertTrue(c.isFinishing());
            assertEquals(RecognizerIntent.RESULT_INVALID_PARAM_ERROR, shadowOf(c).getResultCode());
        }
    }

    @Test
    public void withoutServerExtrasItSignsInFirst() {
        ActivityController<RecognizerIntent> c = start(1000, null, new Intent());
        Intent login = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AmiLoginActivity.class.getName(), login.getComponent().getClassName());
        // Pauses the caller, as the system does when the login activity comes to the front.
        c.pause();
        AmiLoginActivity l = Robolectric.buildActivity(AmiLoginActivity.class, login).setup().get();
        ((EditText) l.findViewById(R.id.user_Text)).setText("user1");
        ((EditText) l.findViewById(R.id.pass_Text)).setText("wrong");
        l.findViewById(R.id.login_button).performClick();
        StartHarness.waitFor(() -> text(l, R.id.login_note).length() > 0, 10000);
        assertEquals("wrong user id or password", text(l, R.id.login_note));
        // A wrong password shows the note and leaves the login screen open so the user can try
        // again.
        assertFalse(l.isFinishing());

        ((EditText) l.findViewById(R.id.pass_Text)).setText("pass1");
        l.findViewById(R.id.login_button).performClick();
        StartHarness.waitFor(l::isFinishing, 10000);
        Intent data = shadowOf(l).getResultIntent();
        AmiLoginData d = data.getParcelableExtra(AmiLoginActivity.EXTRA_LOGINDATA);
        assertEquals(SERVER, d.mDsr1);
        // Delivers the login result to the caller and then resumes it, the order in which the
        // system returns from the login screen.
        shadowOf(c.get()).receiveResult(login, Activity.RESULT_OK, data);
        c.resume();
        assertFalse(results(c.get()).isEmpty());
    }

    @Test
    public void theControllerServesAListenerDirectly() {
        // The same server and microphone setup that start performs, done by hand because no
        // activity is built here.
        StartHarness.server();
        StartHarness.speak(1000);
        List<String> calls = new ArrayList<String>();
        // A one-element array, so the anonymous listener can update the value the test reads
        // afterwards.
        int[] loudest = { 0 };
        AmiAgencyViewListener listener = new AmiAgencyViewListener() {
            public void setupFinished() { calls.add("setup"); }
            public void statusChanged(int status, String message) { }
            public void utteranceStarted() { calls.add("started"); }
            public void utteranceEnded() { calls.add("ended"); }
            public void utteranceOver() { }
            public void utteranceTooLong() { }
            public void utteranceTooLoud() { }
            public void resultCreated() { }
            public void resultCanceled() { }
            public void resultUpdate(ArrayList<String> nbest) { }
            public void nbestResultAccepted(ArrayList<String> nbest) { calls.add("result " + nbest.get(0)); }
            public boolean handleResultAccepted(String r, String i, String m, String c, String rule, String reserved) { return false; }
            public boolean handleResultRejected(int errorCode) { return false; }
            public void volumeChanged(int volume) { loudest[0] = Math.max(loudest[0], volume); }
            public void resumeFinished(Exception e) { }
            public void showError(int message) { calls.add("error"); }
            public void audioError() { }
            public void clientError() { }
            public void networkError() { }
            public void serverError() { }
        };
        AmiAgencyViewController controller = new AmiAgencyViewController(RuntimeEnvironment.getApplication(), listener);
        controller.setDsrServerName(SERVER);
        controller.setupPeldaTo("Dictation");
        assertTrue(controller.resumePeldaTo());
        // Four calls are setup, started, ended and one result; an error callback would also count
        // and would then fail the order check below.
        StartHarness.waitFor(() -> calls.size() == 4, 20000);
        assertEquals("[setup, started, ended]", calls.subList(0, 3).toString());
        assertTrue(calls.get(3).matches("result \\S+"));
        // The fake voice's samples reach an amplitude of 20000, so some volume report during the
        // speech should go above 10000.
        assertTrue(loudest[0] > 10000);
        controller.releasePeldaTo();
    }

    @Test
    public void feedbackUploadsTheRecordingToTheGivenAddress() {
        ContentServer server = StartHarness.server();
        // Clears uploads from earlier tests, so the wait below can only be satisfied by this run.
        server.clearReceived();
        RecognizerIntent a = start(1000, "Dictation", new Intent().putExtra(RecognizerIntent.EXTRA_SEND_FEEDBACK, true)
                .putExtra(RecognizerIntent.EXTRA_FEEDBACK, "http://" + SERVER + "/upload")).get();
        results(a);
        StartHarness.waitFor(() -> !server.received("/upload").isEmpty(), 10000);
        ContentServer.Received upload = server.received("/upload").get(0);
        assertEquals("ACCEPT", upload.part("result_status"));
        assertEquals("0", upload.part("part"));
        // One second at 16 kHz with 2 bytes per sample is 16000 × 2 = 32000 bytes, so the upload
        // must hold at least the whole second of voice.
        assertTrue(upload.parts.get("file").length >= 32000);
        String tag = shadowOf(a).getResultIntent().getStringExtra(RecognizerIntent.EXTRA_RESULTS_UTTERANCE_TAG);
        // Links the upload to the result: the uploaded file's name carries the utterance tag
        // returned to the caller.
        assertTrue(upload.part("filename").contains(tag));
    }

    @Test
    public void aHeadsetButtonEndsTheUtterance() {
        RecognizerIntent a = start(60000, "Dictation", new Intent()).get();
        waitForSpeech(a);
        // A key-down of the headset hook, broadcast as a media button, has to end an utterance
        // that a minute of voice would otherwise keep open.
        a.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        assertFalse(results(a).isEmpty());
    }
}
