package app.ray.smartdriver.settings;

import static app.ray.smartdriver.settings.SettingsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;
import app.core.UpdateInfo;
import app.ray.smartdriver.settings.gui.SettingsDeveloperActivity;
import app.ray.smartdriver.settings.gui.SettingsExperimentalActivity;
import app.ray.smartdriver.settings.gui.controls.SubtitledCheckBox;
import com.smartdriver.antiradar.R;

@RunWith(RobolectricTestRunner.class)
public class OtherSettingsTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** The experimental map switch turns the road algorithm's map off; the developer switches reset "what is new". */
    @Test
    public void experimentalAndDeveloperSwitchesAreStored() {
        SettingsExperimentalActivity experimental = open(SettingsExperimentalActivity.class);
        assertTrue(AppPreferences.getInstance(context).isMapEnabled());
        experimental.findViewById(R.id.mapSwitch).performClick();
        assertFalse(AppPreferences.getInstance(context).isMapEnabled());

        UpdateInfo.get(context).edit().putBoolean(UpdateInfo.whatIsNewKey(), true).apply();
        SettingsDeveloperActivity developer = open(SettingsDeveloperActivity.class);
        developer.findViewById(R.id.whatIsNewSwitch).performClick();
        assertTrue(UpdateInfo.get(context).isWhatIsNewTwoPages());
        assertFalse(UpdateInfo.get(context).isWhatIsNewShown());
        assertEquals(View.GONE, developer.findViewById(R.id.settings_premium_version).getVisibility());
    }

    /**
     * A check row tells its observer once per change, whether the row or the box itself is
     * tapped, and not when the code sets it; a disabled row neither toggles nor tells.
     */
    @Test
    public void checkRowTellsItsObserverOncePerChange() {
        SettingsExperimentalActivity screen = open(SettingsExperimentalActivity.class);
        SubtitledCheckBox row = screen.findViewById(R.id.gpsExperiment1Switch);
        CompoundButton box = row.findViewById(R.id.compound_btn);
        int[] told = {0};
        row.setClickObserver(() -> { told[0]++; return kotlin.Unit.INSTANCE; });

        row.performClick();
        assertTrue(box.isChecked());
        assertEquals(1, told[0]);
        box.performClick();
        assertFalse(box.isChecked());
        assertEquals(2, told[0]);
        row.setChecked(true);
        assertEquals(2, told[0]);

        row.setEnabled(false);
        row.performClick();
        assertTrue(box.isChecked());
        assertEquals(2, told[0]);
    }
}
