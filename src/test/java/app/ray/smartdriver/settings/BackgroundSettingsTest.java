package app.ray.smartdriver.settings;

import static app.ray.smartdriver.settings.SettingsTestSupport.choose;
import static app.ray.smartdriver.settings.SettingsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.PremiumDialogs;
import app.ray.smartdriver.licensing.PremiumFeature;
import app.ray.smartdriver.settings.gui.BackgroundWidgetSize;
import app.ray.smartdriver.settings.gui.SettingsBackgroundActivity;
import app.ray.smartdriver.settings.gui.SettingsBackgroundModeActivity;
import app.ray.smartdriver.settings.gui.ShowVote;
import com.smartdriver.antiradar.R;
import common.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSettingsTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /** Widget size and voting are stored where the background widget reads them. */
    @Test
    public void widgetChoicesAreStoredForTheWidget() {
        SettingsBackgroundActivity background = open(SettingsBackgroundActivity.class);
        background.findViewById(R.id.widgetSizeItem).performClick();
        choose(1);
        assertEquals(BackgroundWidgetSize.Big, UserSettings.getInstance(context).widgetSize());
        TextView size = background.findViewById(R.id.widgetSizeItem).findViewById(R.id.compound_subtitle);
        assertEquals("Большой", size.getText().toString());

        background.findViewById(R.id.showVoteItem).performClick();
        choose(2);
        assertEquals(ShowVote.OnlyNewAndMobile, UserSettings.getInstance(context).widgetVoting());
    }

    /**
     * For a free user the premium modes lead to the premium screen and stay unchosen; off needs no
     * premium, and with it the widget's items are disabled.
     */
    @Test
    public void premiumModesSendAFreeUserToThePremiumScreenAndOffIsStored() {
        SettingsBackgroundModeActivity mode = open(SettingsBackgroundModeActivity.class);
        mode.findViewById(R.id.alwaysItem).performClick();
        Intent next = shadowOf(mode).getNextStartedActivity();
        assertEquals(PremiumDialogs.PREMIUM_FEATURE_SCREEN, next.getComponent().getClassName());
        assertEquals(PremiumFeature.Background.getOrd(), next.getIntExtra("feature", -1));
        assertEquals(BackgroundMode.BySettings, UserSettings.getInstance(context).widgetAlertMode(context));

        mode.findViewById(R.id.offItem).performClick();
        assertEquals(BackgroundMode.Off, UserSettings.getInstance(context).widgetAlertMode(context));

        SettingsBackgroundActivity background = SettingsTestSupport.open(SettingsBackgroundActivity.class);
        assertFalse(background.findViewById(R.id.widgetSizeItem).isClickable());
        background.findViewById(R.id.backgroundModeItem).performClick();
        assertEquals(SettingsBackgroundModeActivity.class.getName(),
                shadowOf(background).getNextStartedActivity().getComponent().getClassName());
        assertTrue(background.findViewById(R.id.backgroundModeItem).isClickable());
    }
}
