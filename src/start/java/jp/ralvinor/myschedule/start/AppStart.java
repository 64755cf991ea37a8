package jp.ralvinor.myschedule.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: {@code mvn -q test -Dtest=AppStart} launches the app in Robolectric, as the launcher icon
 * would, and prints what the user sees. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StartHarness app = StartHarness.launch();
        System.out.println(app.screen());
    }
}
