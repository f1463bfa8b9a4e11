package app.ray.smartdriver.settings;

import static app.ray.smartdriver.settings.SettingsTestSupport.choose;
import static app.ray.smartdriver.settings.SettingsTestSupport.nextScreen;
import static app.ray.smartdriver.settings.SettingsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppPreferences;
import app.core.PremiumDialogs;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.licensing.PremiumFeature;
import app.ray.smartdriver.settings.gui.PointTypesActivity;
import app.ray.smartdriver.settings.gui.SettingsAlertsActivity;
import app.ray.smartdriver.settings.gui.SettingsRadarActivity;
import app.ray.smartdriver.settings.gui.SettingsThemeActivity;
import app.ray.smartdriver.settings.gui.SpeedControlActivity;
import app.ray.smartdriver.tracking.RadarMode;
import app.ray.smartdriver.tracking.gui.PointType;
import app.ray.smartdriver.tracking.gui.PointVisibility;
import app.ray.smartdriver.detection.radarbaseinfo.models.RadarPoint;
import com.smartdriver.antiradar.R;
import common.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class RadarSettingsTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static String subtitle(android.app.Activity screen, int item) {
        return ((TextView) screen.findViewById(item).findViewById(R.id.compound_subtitle)).getText().toString();
    }

    /** Distance, radar mode and sound on calls are stored where the ride and the sound player read them. */
    @Test
    public void radarChoicesAreStoredForTheCodeThatUsesThem() {
        SettingsRadarActivity radar = open(SettingsRadarActivity.class);

        radar.findViewById(R.id.distance).performClick();
        choose(2);
        assertEquals(500, AppPreferences.getInstance(context).getWarningDistance());
        assertEquals("500 м", subtitle(radar, R.id.distance));

        radar.findViewById(R.id.radarMode).performClick();
        choose(1);
        assertEquals(RadarMode.Moto, UserSettings.getInstance(context).radarMode());
        assertEquals("Мотоцикл", subtitle(radar, R.id.radarMode));

        assertTrue(AppSettings.getInstance(context).isSoundOnCall());
        radar.findViewById(R.id.soundOnCall).performClick();
        assertFalse(AppSettings.getInstance(context).isSoundOnCall());

        radar.findViewById(R.id.alerts).performClick();
        assertEquals(SettingsAlertsActivity.class.getName(), nextScreen(radar));
    }

    /** The voice is premium-only: a free user is sent to the premium screen of the voice feature. */
    @Test
    public void voiceSendsAFreeUserToThePremiumScreen() {
        SettingsRadarActivity radar = open(SettingsRadarActivity.class);
        radar.findViewById(R.id.voice).performClick();
        Intent next = shadowOf(radar).getNextStartedActivity();
        assertEquals(PremiumDialogs.PREMIUM_FEATURE_SCREEN, next.getComponent().getClassName());
        assertEquals(PremiumFeature.Voice.getOrd(), next.getIntExtra("feature", -1));
        assertEquals("Настройки радара", next.getStringExtra("from"));
    }

    /** A point type turned off stops its beep on the ride, and the alerts screen counts it. */
    @Test
    public void pointTypeTurnedOffIsSilentOnTheRide() {
        PointTypesActivity types = open(PointTypesActivity.class);
        ListView list = types.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertFalse(PointVisibility.isBeepEnabled(context, RadarPoint.PointDirectionType.Front, PointType.Ambush));
        assertTrue(PointVisibility.isBeepEnabled(context, RadarPoint.PointDirectionType.Front, PointType.Police));
        SettingsAlertsActivity alerts = open(SettingsAlertsActivity.class);
        assertEquals("19 из 20 типов объектов", subtitle(alerts, R.id.pointTypes));
    }

    /** The speed margin is stored; over-limit-by-10 and a margin of 1 exclude each other. */
    @Test
    public void speedControlStoresItsMarginAndKeepsItsOptionsApart() {
        SpeedControlActivity speed = open(SpeedControlActivity.class);
        RadioButton exceed1 = speed.findViewById(R.id.radioExceed1);
        RadioButton overBy10 = speed.findViewById(R.id.radioCameraOverLimitBy10);

        speed.findViewById(R.id.radioExceed15).performClick();
        assertEquals(15, AppPreferences.getInstance(context).getSpeedExceedValue());

        overBy10.performClick();
        assertEquals(SpeedCameraOptions.OverLimitBy10, AppPreferences.getInstance(context).getSpeedCameraOption());
        assertFalse(exceed1.isEnabled());

        speed.findViewById(R.id.radioCameraAny).performClick();
        exceed1.performClick();
        assertFalse(overBy10.isEnabled());
        assertEquals(1, AppPreferences.getInstance(context).getSpeedExceedValue());
    }

    /** Miles chosen in the radar settings change the speed control's labels. */
    @Test
    public void unitsChosenInTheRadarSettingsReachTheSpeedLabels() {
        AppPreferences.getInstance(context).edit().putInt(AppPreferences.KEY_UNITS, 1).apply();
        assertFalse(AppSettings.isMetric(context));
        SpeedControlActivity speed = open(SpeedControlActivity.class);
        assertEquals("При превышении на 3 миль/ч", ((RadioButton) speed.findViewById(R.id.radioExceed10)).getText().toString());
    }

    /** The theme is stored for every screen; the screen restarts only when the palette turns. */
    @Test
    public void themeIsStoredAndRestartsOnlyWhenThePaletteTurns() throws ReflectiveOperationException {
        SettingsTestSupport.forgetScreensOfOtherTests();
        SettingsThemeActivity theme = open(SettingsThemeActivity.class);
        theme.findViewById(R.id.darkItem).performClick();
        assertEquals(Theme.Dark, AppPreferences.getInstance(context).getTheme());
        assertTrue(theme.isFinishing());
        assertEquals(SettingsThemeActivity.class.getName(), nextScreen(theme));

        SettingsThemeActivity dark = open(SettingsThemeActivity.class);
        dark.findViewById(R.id.blackItem).performClick();
        assertEquals(Theme.Black, AppPreferences.getInstance(context).getTheme());
        assertFalse(dark.isFinishing());
        assertNull(nextScreen(dark));
    }
}
