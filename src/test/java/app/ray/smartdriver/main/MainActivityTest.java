package app.ray.smartdriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ray.smartdriver.run.Start;
import com.smartdriver.antiradar.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void appStartsToItsMainScreenWhichSaysThatNoBaseIsStored() throws Exception {
        MainActivity activity = (MainActivity) Start.launch().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertStatus(activity, activity.getString(R.string.mainBaseEmpty));
    }

    /** The main screen's status line shows this text once it has read the stored base (off the main thread). */
    public static void assertStatus(MainActivity main, String expected) throws InterruptedException {
        TextView status = main.findViewById(R.id.baseStatus);
        long end = System.currentTimeMillis() + 10_000;
        while (!expected.equals(status.getText().toString()) && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, status.getText().toString());
    }

    @Test
    public void losingTheNetworkShowsItOnTheMainScreen() throws Exception {
        MainActivity activity = (MainActivity) Start.launch().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertStatus(activity, activity.getString(R.string.mainConnectionOffline));
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));
    }
}
