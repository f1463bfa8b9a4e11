package app.ray.smartdriver.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.smartdriver.antiradar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.licensing.ui.PremiumDiscountActivity;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.premium.gui.PremiumActivatedDialog;
import app.ray.smartdriver.run.Start;
import common.ServiceLocator;

/**
 * The premium screens from the program's start, with the Play Billing stand-in offering the premium
 * products and the purchase server's stand-in behind them. The tests run in name order: the first
 * two see no purchase, the third buys a month, the fourth a year that then runs out.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PremiumPurchaseTest {

    @Before
    public void storeOffersThePremiumProducts() throws Exception {
        BillingClient.testReset();
        BillingClient.testSetSkuDetails(Arrays.asList(
                details("premium_month", "subs", 149_000_000L),
                details("premium_year", "subs", 990_000_000L),
                details("premium_lifetime", "inapp", 1_990_000_000L)));
    }

    @After
    public void storeBackToUnpaidOnceThePurchaseServerHasAnswered() throws Exception {
        // A LiveData value posted after the test ends would be dropped with the main looper's queue.
        waitFor(() -> !Boolean.TRUE.equals(ServiceLocator.billing().getBilling().getLoading().getValue()));
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
        BillingClient.testReset();
    }

    @Test
    public void a_discountOpensFromTheMainScreenWithTheStorePricesAndAPurchaseEndsUnpaid() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        main.findViewById(R.id.discount).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumDiscountActivity.class.getName(), started.getComponent().getClassName());

        PremiumDiscountActivity discount = Robolectric.buildActivity(PremiumDiscountActivity.class, started).setup().get();
        // No lifetime on offer: the alternative month and year buttons carry the store's prices.
        waitFor(() -> "149₽".equals(text(discount, R.id.alt_buyMonthPrice)));
        assertEquals("990₽", text(discount, R.id.alt_buyYearPrice));

        discount.findViewById(R.id.altBuyYear).performClick();
        idle();
        assertEquals(discount.getString(R.string.dialog_launch_flow_failed), dialogMessage());
        assertFalse(discount.isFinishing());
        assertFalse(ServiceLocator.billing().isPremium());
    }

    @Test
    public void b_premiumScreenRestoreFindsNothing() throws Exception {
        PremiumActivity premium = openPremium();
        waitFor(() -> ServiceLocator.billing().productStatus().getValue() != null);
        assertEquals(premium.getString(R.string.premium_monthSubscriptionButton, "149₽"), text(premium, R.id.monthSubscription));

        premium.findViewById(R.id.refresh).performClick();
        waitFor(() -> premium.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertFalse(ServiceLocator.billing().isPremium());
        assertEquals(View.GONE, premium.findViewById(R.id.premiumVersion).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.purchaseOptions).getVisibility());
    }

    @Test
    public void c_aPurchaseTheStoreCompletesUnlocksVoiceAlerts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingClient.testSetLaunchResult(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(purchase("premium_month", "token-month")));
        PremiumActivity premium = openPremium();
        assertFalse(ServiceLocator.premium().isPremium(context));
        assertFalse(ServiceLocator.getFeatures().isVoiceAvailable());

        premium.findViewById(R.id.monthSubscription).performClick();
        waitFor(() -> ServiceLocator.getFeatures().isVoiceAvailable());
        assertTrue(ServiceLocator.billing().isPurchased(PremiumPurchaseType.Month, ServiceLocator.billing().productStatus().getValue()));
        assertNotNull(Start.purchasesServer().getPurchase("token-month"));
        waitFor(() -> premium.getSupportFragmentManager().findFragmentByTag(PremiumActivatedDialog.class.getName()) != null);
    }

    @Test
    public void d_aYearEndsWhenItsPeriodHasRunOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingClient.testSetLaunchResult(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(purchase("premium_year", "token-year")));
        PremiumActivity premium = openPremium();
        premium.findViewById(R.id.yearSubscription).performClick();
        waitFor(() -> ServiceLocator.billing().isPurchased(PremiumPurchaseType.Year, ServiceLocator.billing().productStatus().getValue()));
        assertTrue(ServiceLocator.premium().isPremium(context));

        Start.purchasesServer().testAdvanceClock(400L * 24 * 60 * 60 * 1000);
        premium.findViewById(R.id.refresh).performClick();
        waitFor(() -> !ServiceLocator.premium().isPremium(context));
        assertFalse(ServiceLocator.billing().isPremium());
        assertFalse(ServiceLocator.getFeatures().isVoiceAvailable());
        assertNull(ServiceLocator.billing().remainingTime(ServiceLocator.billing().productStatus().getValue().getSubscriptions()));
    }

    private static PremiumActivity openPremium() throws Exception {
        Start.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)
                .putExtra(PremiumActivity.Companion.getFromKey(), "Настройки");
        return Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
    }

    private static SkuDetails details(String sku, String type, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"RUB\"}");
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}", "");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the purchases module's threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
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
