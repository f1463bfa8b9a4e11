package app.ray.smartdriver.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.privacy.TermsOfServiceActivity;
import app.ray.smartdriver.referral.ReferralActivateActivity;
import app.ray.smartdriver.referral.ReferralStatusActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.Server;
import app.ray.smartdriver.settings.gui.SettingsAboutAppActivity;
import app.ray.smartdriver.settings.gui.SettingsActivity;
import com.smartdriver.antiradar.R;
import o.PremiumPrefs;

@RunWith(RobolectricTestRunner.class)
public class AboutSettingsTest {
    @After
    public void close() {
        SettingsTestSupport.closeAll();
    }

    /**
     * The settings list opens the about screen. Without a code of their own the user is offered the
     * referral status, which gets the code from the users server; back on the about screen the code's
     * activation is offered instead, where a code the server does not know is refused. The terms row
     * opens the terms page.
     */
    @Test
    public void aboutScreenLeadsToTheReferralActivationAndTheTermsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Another device, so another user of the users server, which outlives a test.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "about" + System.nanoTime());
        MainActivity main = (MainActivity) SettingsTestSupport.kept(Start.launch()).get();
        Server.INSTANCE.getDeviceId(context);
        main.findViewById(R.id.settings).performClick();
        SettingsActivity list = SettingsTestSupport.open(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
        list.findViewById(R.id.about).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsAboutAppActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<SettingsAboutAppActivity> controller = SettingsTestSupport.kept(
                Robolectric.buildActivity(SettingsAboutAppActivity.class, opened)).setup();
        SettingsAboutAppActivity about = controller.get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.premium).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.referralStatus).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.referralActivate).getVisibility());

        about.findViewById(R.id.referralStatus).performClick();
        assertEquals(ReferralStatusActivity.class, SettingsTestSupport.kept(Start.next(about)).get().getClass());
        waitFor(() -> !PremiumPrefs.getInstance(context).getCode().isEmpty());
        controller.pause().resume();
        assertEquals(View.GONE, about.findViewById(R.id.referralStatus).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.referralActivate).getVisibility());

        about.findViewById(R.id.referralActivate).performClick();
        ReferralActivateActivity activate = (ReferralActivateActivity) SettingsTestSupport.kept(Start.next(about)).get();
        activate.promoCode.setText("ZZZZ0000");
        activate.activate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(activate.getString(R.string.referralError150),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();

        about.findViewById(R.id.terms).performClick();
        TermsOfServiceActivity terms = (TermsOfServiceActivity) SettingsTestSupport.kept(Start.next(about)).get();
        assertEquals("О приложении", terms.getIntent().getStringExtra("from"));
        assertEquals(false, terms.isFinishing());
    }

    /** Lets the main thread and the screens' request threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            SettingsTestSupport.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(20);
        }
    }
}
