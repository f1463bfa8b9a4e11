package app.ray.smartdriver.run;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): a first start of the app under Robolectric, from its launcher
 * through the welcome screen and the onboarding to the resumed main screen; prints the visible
 * view tree and writes target/start.png. A runner, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity activity = Start.firstStartToMain().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Resumed: " + activity.getClass().getName());
        System.out.println("Stand-in servers: users " + System.getProperty("app.ray.smartdriver.server.user.baseUrl")
                + ", points " + System.getProperty("app.ray.smartdriver.server.points.baseUrl")
                + ", radar base " + System.getProperty("app.ray.smartdriver.server.radarbase.baseUrl"));
        java.util.List<android.view.View> windows = Start.windows();
        windows.remove(activity.getWindow().getDecorView());
        windows.add(0, activity.getWindow().getDecorView());
        for (android.view.View window : windows) {
            System.out.print(Start.viewTree(window));
        }
        Start.writePng(windows, "target/start.png");
        System.out.println("Screen written to target/start.png");
    }
}
