package app.ray.smartdriver.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.smartdriver.antiradar.R;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.core.UpdateInfo;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.onboarding.ui.OnboardingReferralActivity;
import app.ray.smartdriver.privacy.Privacy;
import app.ray.smartdriver.privacy.PrivacyPolicyActivity;
import app.ray.smartdriver.privacy.TermsOfServiceActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.support.gui.WebActivity;
import common.ServiceLocator;
import o.PremiumPrefs;

/**
 * The program's first start (clean preferences) from its launcher, the welcome screen, through the
 * onboarding to the main screen, and the start after it; the privacy policy consent, the policy and
 * terms pages, and the trial and referral offers of the onboarding. The tests run in name order:
 * the store's product details, once known, stay known to the process, so the one whose store offers
 * a trial runs last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnboardingTest {

    @After
    public void storeBackToUnpaid() throws Exception {
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
        BillingClient.testReset();
    }

    @Test
    public void a_firstStartRunsThroughWelcomeAndOnboardingToMainAndTheNextStartSkipsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity welcome = Start.firstStart().get();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Outside a GDPR region no consent is asked for.
        assertEquals(View.GONE, welcome.findViewById(R.id.policyCheck).getVisibility());
        assertTrue(welcome.findViewById(R.id.continueButton).isEnabled());

        welcome.findViewById(R.id.continueButton).performClick();
        Activity premium = Start.next(welcome).get();
        assertEquals(OnboardingPremiumActivity.class, premium.getClass());
        assertFalse(UpdateInfo.getInstance(context).isOnboardingPassed());

        // No trial from the store (once the screen has asked it) and no active promo code: going on
        // ends the onboarding.
        waitFor(() -> !ServiceLocator.billing().isTrialAvailable());
        int events = FirebaseAnalytics.getInstance(context).getEvents().size();
        premium.findViewById(R.id.secondaryButton).performClick();
        Activity main = Start.next(premium).get();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(premium.isFinishing());
        assertTrue(UpdateInfo.getInstance(context).isOnboardingPassed());
        assertTrue(AppSettings.getInstance(context).isOnboardingCompleted());
        assertTrue(FirebaseAnalytics.getInstance(context).getEvents().stream().skip(events)
                .anyMatch(e -> e.name.equals("onboarding_close") && "Премиум".equals(e.params.getString("where"))));

        // The next start: the welcome screen hands over to the main screen and closes.
        Activity launcher = Start.firstStart().get();
        assertEquals(WelcomeActivity.class, launcher.getClass());
        assertTrue(launcher.isFinishing());
        Activity second = Start.next(launcher).get();
        assertEquals(MainActivity.class, second.getClass());
        assertEquals("Приветствие", second.getIntent().getStringExtra("from"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void b_inAGdprRegionTheWelcomeAsksForThePolicyWhoseLinksOpenTheirPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity welcome = Start.firstStart().get();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.policyCheck).getVisibility());
        assertFalse(welcome.findViewById(R.id.continueButton).isEnabled());

        clickLink(welcome.findViewById(R.id.policyText), 0);
        Activity policy = Start.next(welcome).get();
        assertEquals(PrivacyPolicyActivity.class, policy.getClass());
        RecyclerView articles = policy.findViewById(R.id.recycler);
        waitFor(() -> articles.getChildCount() == 3);
        clickLink((TextView) articles.getChildAt(2), 0);
        WebActivity page = (WebActivity) Start.next(policy).get();
        assertEquals("http://docs.example/sd_privacy.php?lang=ru&platform=android", shadowOf(page.webView).getLastLoadedUrl());

        welcome.findViewById(R.id.policyCheck).performClick();
        assertTrue(welcome.findViewById(R.id.continueButton).isEnabled());
        welcome.findViewById(R.id.continueButton).performClick();
        assertEquals(OnboardingPremiumActivity.class, Start.next(welcome).get().getClass());
        assertTrue(Privacy.isAccepted(context));
        assertFalse(Privacy.isPolicyCheckRequired(context));
    }

    @Test
    public void c_termsPageLinksToThePolicyAndCloses() throws Exception {
        Start.launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsOfServiceActivity.class)
                .putExtra("from", "О приложении");
        Activity terms = Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
        clickLink(terms.findViewById(R.id.articleTwo), 0);
        assertEquals(PrivacyPolicyActivity.class, Start.next(terms).get().getClass());

        terms.findViewById(R.id.continueButton).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void e_aTrialTheStoreOffersComesAfterThePremiumOfferAndStaysUnpaid() throws Exception {
        BillingClient.testSetSkuDetails(Arrays.asList(
                details("premium_month_trial", 149_000_000L),
                details("premium_month", 149_000_000L),
                details("premium_year", 990_000_000L)));
        Activity welcome = Start.firstStart().get();
        welcome.findViewById(R.id.continueButton).performClick();
        Activity premium = Start.next(welcome).get();
        waitFor(() -> ServiceLocator.billing().isTrialAvailable());

        premium.findViewById(R.id.secondaryButton).performClick();
        Activity trial = Start.next(premium).get();
        assertEquals(OnboardingTrialActivity.class, trial.getClass());
        waitFor(() -> "Затем 149₽ в месяц".equals(((TextView) trial.findViewById(R.id.priceText)).getText().toString()));

        // The store stand-in starts no purchase: the trial stays unbought and the onboarding open.
        trial.findViewById(R.id.trialButton).performClick();
        idle();
        assertFalse(ServiceLocator.billing().isPremium());
        assertFalse(trial.isFinishing());

        trial.findViewById(R.id.premiumButton).performClick();
        assertEquals(MainActivity.class, Start.next(trial).get().getClass());
        assertTrue(UpdateInfo.getInstance(trial).isOnboardingPassed());
        assertFalse(ServiceLocator.billing().isPremium());
    }

    @Test
    public void d_anActivePromoCodeBringsTheReferralOfferBeforeTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PremiumPrefs.getInstance(context).edit().putString(PremiumPrefs.KEY_PROMO_CODE, "abc123")
                .putBoolean(PremiumPrefs.ACTIVATED, true).apply();
        Activity welcome = Start.firstStart().get();
        welcome.findViewById(R.id.continueButton).performClick();
        Activity premium = Start.next(welcome).get();
        waitFor(() -> !ServiceLocator.billing().isTrialAvailable());

        premium.findViewById(R.id.secondaryButton).performClick();
        Activity referral = Start.next(premium).get();
        assertEquals(OnboardingReferralActivity.class, referral.getClass());
        assertEquals("ABC123", ((TextView) referral.findViewById(R.id.promoCode)).getText().toString());
        assertFalse(UpdateInfo.getInstance(context).isOnboardingPassed());

        referral.findViewById(R.id.continueButton).performClick();
        assertEquals(MainActivity.class, Start.next(referral).get().getClass());
        assertTrue(UpdateInfo.getInstance(context).isOnboardingPassed());
    }

    private static void clickLink(TextView text, int index) {
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[index].onClick(text);
    }

    private static SkuDetails details(String sku, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price_amount_micros\":"
                + micros + ",\"price_currency_code\":\"RUB\"}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the purchases module's threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + Duration.ofSeconds(20).toMillis();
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
