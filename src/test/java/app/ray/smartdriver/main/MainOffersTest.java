package app.ray.smartdriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ray.smartdriver.account.ui.ConfirmEmailActivity;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.run.Start;
import com.smartdriver.antiradar.R;

/**
 * The main screen's rating panel, e-mail premium offer and Huawei background settings dialog: each
 * shows while its own condition holds, and each button leads where its code says.
 */
@RunWith(RobolectricTestRunner.class)
public class MainOffersTest {
    private static final String EMAIL = "driver@mail.example";

    /** The account the program keeps for its process, made anew for this test's application. */
    @Before
    public void freshAccount() throws Exception {
        java.lang.reflect.Field account = AppSettings.class.getDeclaredField("accountService");
        account.setAccessible(true);
        account.set(null, null);
    }

    private static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The clickable Compose nodes of a panel that show this text, in order. */
    private static List<SemanticsNode> clickable(FrameLayout panel, String text) {
        RootForTest root = (RootForTest) ((ComposeView) panel.getChildAt(0)).getChildAt(0);
        root.measureAndLayoutForTest();
        List<SemanticsNode> found = new ArrayList<>();
        collect(root.getSemanticsOwner().getRootSemanticsNode(), text, found);
        return found;
    }

    private static void collect(SemanticsNode node, String text, List<SemanticsNode> found) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsActions.INSTANCE.getOnClick()) && config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString shown : config.get(SemanticsProperties.INSTANCE.getText())) {
                if (shown.getText().equals(text)) {
                    found.add(node);
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, text, found);
        }
    }

    private static void click(SemanticsNode node) {
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage(MainActivity main) {
        DialogFragment follow = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogShareRateToStore");
        assertNotNull(follow);
        return ((TextView) follow.requireDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ratingPanelShowsUntilTheUserRates() throws Exception {
        ActivityController<? extends Activity> start = Start.launch();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = (MainActivity) start.get();
        FrameLayout panel = main.getBinding().ratingPanel;
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Two stars of five, then "rate": the rating is kept and, below the top one, support is offered.
        click(clickable(panel, "☆").get(1));
        assertEquals(2, AppSettings.get(main).getRate());
        click(clickable(panel, main.getString(R.string.mainRatingRate)).get(0));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(main.getString(R.string.rate_supportMessage), dialogMessage(main));
        // Recreated, as on a rotation, the dialog still offers support.
        main = (MainActivity) start.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.rate_supportMessage), dialogMessage(main));

        // Rated: the next main screen shows no panel.
        assertEquals(View.GONE, launch().getBinding().ratingPanel.getVisibility());

        // The top rating asks for the same one in the store.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("rate", 0).apply();
        MainActivity again = launch();
        FrameLayout top = again.getBinding().ratingPanel;
        click(clickable(top, "☆").get(4));
        click(clickable(top, again.getString(R.string.mainRatingRate)).get(0));
        assertEquals(5, AppSettings.get(again).getRate());
        assertEquals(again.getString(R.string.rate_storeMessage), dialogMessage(again));
    }

    @Test
    public void emailPremiumOfferShowsToAUserWithAnEmailAndConfirmsIt() throws Exception {
        // No e-mail stored: no offer.
        assertEquals(View.GONE, launch().getBinding().premiumBanner.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("email", EMAIL).apply();
        MainActivity main = launch();
        FrameLayout banner = main.getBinding().premiumBanner;
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Not signed in: the e-mail is asked for (filled with the stored one), then confirmed.
        click(clickable(banner, main.getString(R.string.mainEmailPremiumButton)).get(0));
        assertEquals(View.GONE, banner.getVisibility());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmEmailActivity.class.getName(), confirm.getComponent().getClassName());
        assertFalse(confirm.getBooleanExtra("activatePremium", true));
        assertEquals(EMAIL, AppSettings.accountService().email().getValue());

        // Signed in (the account's creation date is kept): premium is activated on the account at once.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putLong("creationDate", 1_700_000_000_000L).apply();
        MainActivity signedIn = launch();
        click(clickable(signedIn.getBinding().premiumBanner, signedIn.getString(R.string.mainEmailPremiumButton)).get(0));
        Intent activate = shadowOf(signedIn).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmEmailActivity.class.getName(), activate.getComponent().getClassName());
        assertTrue(activate.getBooleanExtra("activatePremium", false));
    }

    @Test
    public void huaweiBackgroundDialogShowsOnAHuaweiUntilItsSettingsAreOpened() throws Exception {
        String tag = "HuaweiBackgroundSettingsDialog";
        assertNull(launch().getSupportFragmentManager().findFragmentByTag(tag));

        ShadowBuild.setManufacturer("HUAWEI");
        MainActivity main = launch();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        dialog.requireDialog().findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(tag));

        assertNull(launch().getSupportFragmentManager().findFragmentByTag(tag));
    }
}
