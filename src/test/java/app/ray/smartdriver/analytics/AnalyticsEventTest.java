package app.ray.smartdriver.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.yandex.metrica.YandexMetrica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.core.UpdateInfo;
import com.smartdriver.antiradar.R;
import app.ray.smartdriver.run.Start;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {
    @Test
    public void theWhatIsNewPageShownOnStartReachesAnalyticsWithItsProperties() throws Exception {
        int before = YandexMetrica.getReports().size();
        Start.launch();
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> reports = YandexMetrica.getReports();
        String event = null;
        for (Object report : reports.subList(before, reports.size())) {
            if (report.toString().startsWith("Что нового/Страница показана ")) {
                event = report.toString();
            }
        }
        assertNotNull("the dialog's page event was not reported: " + reports, event);
        assertTrue(event, event.contains("Заголовок=Что нового"));
        assertTrue(event, event.contains("Страница=0"));
    }

    @Test
    public void theWhatIsNewDialogShowsOnlyOnce() throws Exception {
        String tag = UpdateInfo.whatIsNewKey();
        AppCompatActivity first = (AppCompatActivity) Start.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.getSupportFragmentManager().findFragmentByTag(tag));
        AppCompatActivity second = (AppCompatActivity) Start.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag(tag));
        assertEquals(true, UpdateInfo.get(second).isWhatIsNewShown());
    }

    @Test
    public void theWhatIsNewDialogStillClosesAfterTheScreenIsRecreated() throws Exception {
        String tag = UpdateInfo.whatIsNewKey();
        ActivityController<? extends Activity> main = Start.launch();
        shadowOf(Looper.getMainLooper()).idle();
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) main.get()).getSupportFragmentManager().findFragmentByTag(tag);
        dialog.requireView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((AppCompatActivity) main.get()).getSupportFragmentManager().findFragmentByTag(tag));
    }
}
