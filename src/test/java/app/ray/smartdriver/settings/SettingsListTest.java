package app.ray.smartdriver.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.settings.gui.SettingsActivity;
import app.ray.smartdriver.settings.gui.SettingsDeveloperActivity;
import app.ray.smartdriver.settings.gui.SettingsExperimentalActivity;
import app.ray.smartdriver.settings.gui.SettingsRadarActivity;
import app.ray.smartdriver.settings.gui.SettingsRecorderActivity;
import com.smartdriver.antiradar.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    /** The main screen's settings button opens the list, and each row opens its screen, which comes up. */
    @Test
    public void settingsButtonOpensTheListAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity main = (MainActivity) SettingsTestSupport.kept(Start.launch()).get();
        main.findViewById(R.id.settings).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity list = SettingsTestSupport.open(SettingsActivity.class, opened);

        int[] rows = {R.id.radar, R.id.recorder, R.id.experimental, R.id.developer};
        Class<?>[] screens = {SettingsRadarActivity.class, SettingsRecorderActivity.class,
                SettingsExperimentalActivity.class, SettingsDeveloperActivity.class};
        for (int i = 0; i < rows.length; i++) {
            list.findViewById(rows[i]).performClick();
            Intent row = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), row.getComponent().getClassName());
            Activity screen = SettingsTestSupport.open(screens[i].asSubclass(Activity.class), row);
            assertEquals(false, screen.isFinishing());
            if (screen instanceof SettingsRecorderActivity) {
                // The start's device has a phone's camera: the recorder stores the quality chosen.
                screen.findViewById(R.id.quality480Item).performClick();
                assertEquals(480, common.UserSettings.getInstance(screen).recordQuality());
            }
        }
    }
}
