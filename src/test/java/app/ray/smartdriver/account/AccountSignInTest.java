package app.ray.smartdriver.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.core.ChangeEmailViewModel;
import app.ray.smartdriver.account.ui.ChangeEmailActivity;
import app.ray.smartdriver.account.ui.ConfirmEmailActivity;
import app.ray.smartdriver.account.ui.ConfirmEmailViewModel;
import app.ray.smartdriver.general.AppSettings;
import app.ray.smartdriver.general.RideService;
import app.ray.smartdriver.history.AccountActivity;
import app.ray.smartdriver.licensing.BillingManagerImpl;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.history.AccountAdapter;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.main.UnitsFormatter;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.settings.gui.SettingsActivity;
import app.ray.smartdriver.settings.ui.SettingsAccountActivity;
import app.ray.smartdriver.settings.ui.viewmodel.SettingsAccountViewModel;
import app.ray.smartdriver.tracking.gui.RideActivity;
import app.ray.smartdriver.tracking.statistics.RideReport;
import com.smartdriver.antiradar.R;
import com.yandex.metrica.YandexMetrica;
import common.ServiceLocator;
import ru.fenromex.analytics.purchases.billing.BillingClientLifecycle;
import ru.fenromex.analytics.purchases.network.backend.models.Store;

/**
 * The account screen from the main screen's account button with the statistics of a recorded ride,
 * and the account's row of the settings list: the e-mail sign-in with a code from the users
 * server's mail (its resend hint's countdown), a wrong code, an empty e-mail, a purchase that stays
 * through the sign-in and shows on the account's card, the signed-in account and the sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
    private static final String EMAIL = "driver@mail.example";
    /** How far the rides moved the program's clock (joda's) on. */
    private static long clockOffset;

    @After
    public void resetClock() {
        clockOffset = 0;
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Runs the main looper until the condition holds: the servers answer on other threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The account's row of the settings list, opened from the main screen's settings button. */
    private static Intent clickAccount(MainActivity main) {
        Intent list = click(main, R.id.settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, list).setup().get();
        return click(settings, R.id.account);
    }

    /** The account screen from the main screen's account button, with its rows laid out. */
    private static AccountActivity openAccountScreen(MainActivity main) throws InterruptedException {
        Intent intent = click(main, R.id.account);
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        await(() -> account.binding.list.getAdapter().getItemCount() > 0 && account.findViewById(R.id.rideMinutes) != null);
        return account;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rides stored for the history (the database refuses the main thread). */
    private static int storedTracks() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> ServiceLocator.getDatabase().getTrackDao().getAll().length).get();
    }

    /** The ride rows of the account screen's history, once it has read the stored rides. */
    private static int historyRides(AccountActivity account) throws InterruptedException {
        await(() -> account.getModel().getTracks().getValue() != null);
        int rides = 0;
        for (int i = 0; i < account.binding.list.getAdapter().getItemCount(); i++) {
            rides += account.binding.list.getAdapter().getItemViewType(i) == AccountAdapter.ViewType.HistoryRide.ordinal() ? 1 : 0;
        }
        return rides;
    }

    private static long ridesEnded() {
        return YandexMetrica.getReports().stream().filter(r -> r.toString().startsWith("Поездка/Завершили")).count();
    }

    /** A ride from the main screen's start button: 20 fixes 100 m and 4 s apart, then stop; stored for the history. */
    private static RideReport recordRide(MainActivity main) throws Exception {
        int tracks = storedTracks();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The main screen's own service (the push registration) is not the ride's.
        shadowOf(app).clearStartedServices();
        Intent rideIntent = click(main, R.id.start);
        RideActivity ride = Robolectric.buildActivity(RideActivity.class, rideIntent).setup().get();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(RideService.class.getName(), serviceIntent.getComponent().getClassName());
        ServiceController<RideService> service = Robolectric.buildService(RideService.class, serviceIntent).create().startCommand(0, 1);
        long time = 1_700_000_000_000L;
        for (int i = 0; i < 20; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(55.75 + i * 0.0009);
            location.setLongitude(37.6);
            location.setSpeed(25f);
            location.setAccuracy(5f);
            time += 4000;
            DateTimeUtils.setCurrentMillisOffset(clockOffset += 4000);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
            location.setTime(time);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ride.start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        RideReport report = ServiceLocator.storage().lastRideReport(app);
        assertNotNull(report);
        for (int i = 0; i < 100 && storedTracks() == tracks; i++) {
            Thread.sleep(20);
        }
        return report;
    }

    /** Picks an item of the statistics period menu that the account screen's period opens. */
    private static void choosePeriod(AccountActivity account, int position) {
        account.findViewById(R.id.statisticsPeriod).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertNotNull(items);
        items.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * The purchases module lives as long as the process, which the tests share: a first start makes
     * it anew, for its own user, as a new process does.
     */
    private static void newProcessPurchases() {
        BillingClientLifecycle store = ReflectionHelpers.getStaticField(BillingClientLifecycle.class, "INSTANCE");
        if (store != null) {
            store.getPurchaseUpdateEvent().removeObservers(ProcessLifecycleOwner.get());
        }
        ReflectionHelpers.setStaticField(BillingManagerImpl.class, "instance", null);
    }

    @After
    public void storeBackToUnpaid() {
        BillingClient.testReset();
    }

    @Test
    public void rideStatisticsOnTheAccountScreenThenAPurchaseStaysAfterSignInWithTheMailedCodeAndSignOut() throws Exception {
        newProcessPurchases();
        BillingClient.testSetSkuDetails(Collections.singletonList(
                new SkuDetails("{\"productId\":\"premium_month\",\"type\":\"subs\",\"price_amount_micros\":149000000,\"price_currency_code\":\"RUB\"}")));
        MainActivity main = (MainActivity) Start.firstStartToMain().get();
        RideReport ride = recordRide(main);
        assertTrue(ride.getDistance() > 1500);

        // The account screen shows the statistics of all rides: here the one ride.
        AccountActivity statistics = openAccountScreen(main);
        assertEquals(statistics.getString(R.string.statistics_allTime), text(statistics, R.id.statisticsPeriod));
        assertEquals(UnitsFormatter.formatDistance(statistics, ride.getDistance(), false), text(statistics, R.id.rideDistanceTitle));
        assertEquals(ride.getDuration().getStandardMinutes() + " ", text(statistics, R.id.rideMinutes));
        assertEquals("0", text(statistics, R.id.economyCamerasTitle));
        assertEquals(statistics.getString(R.string.account_licenseFree), text(statistics, R.id.licenseTitle));

        // A month bought from the premium screen that the licence row opens.
        String token = "token-account" + System.nanoTime();
        BillingClient.testSetLaunchResult(BillingClient.BillingResponseCode.OK,
                Collections.singletonList(new Purchase("{\"productId\":\"premium_month\",\"purchaseToken\":\"" + token + "\"}", "")));
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, click(statistics, R.id.license)).setup().get();
        await(() -> premium.findViewById(R.id.monthSubscription).getVisibility() == View.VISIBLE);
        premium.findViewById(R.id.monthSubscription).performClick();
        await(() -> ServiceLocator.billing().isPremium());

        Intent signIn = clickAccount(main);
        assertEquals(ConfirmEmailActivity.class.getName(), signIn.getComponent().getClassName());

        // No e-mail yet: the server refuses to mail a code, and the error offers to enter one.
        ConfirmEmailActivity confirm = Robolectric.buildActivity(ConfirmEmailActivity.class, signIn).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(confirm.getString(R.string.dialog_login_email_not_valid),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(confirm).getNextStartedActivityForResult().intent;
        while (!ChangeEmailActivity.class.getName().equals(change.getComponent().getClassName())) {
            change = shadowOf(confirm).getNextStartedActivityForResult().intent;
        }
        assertEquals(ChangeEmailActivity.class.getName(), change.getComponent().getClassName());

        // An empty e-mail shows its error; a valid one is kept and the code goes to it.
        ChangeEmailActivity changeActivity = Robolectric.buildActivity(ChangeEmailActivity.class, change).setup().get();
        ChangeEmailViewModel changeModel = new ViewModelProvider(changeActivity).get(ChangeEmailViewModel.class);
        changeModel.onEmailInput("");
        assertFalse(changeModel.isCompleted());
        assertEquals(confirm.getString(R.string.emailNotValid), changeModel.getEmailError());
        changeModel.onEmailInput(EMAIL);
        assertTrue(changeModel.isCompleted());
        shadowOf(confirm).receiveResult(change, Activity.RESULT_OK, null);
        await(() -> Start.usersServer().lastCode(EMAIL) != null);
        String code = Start.usersServer().lastCode(EMAIL);

        // A new code can be asked for in 5 minutes: the hint counts down from 5:00.
        ConfirmEmailViewModel model = new ViewModelProvider(confirm).get(ConfirmEmailViewModel.class);
        assertEquals("5:00", model.rateMessage());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("4:59", model.rateMessage());

        // A wrong code shows the code's error and signs nobody in.
        assertEquals(EMAIL, model.email());
        model.onCodeInput(code.equals("000000") ? "111111" : "000000");
        model.confirmEmail();
        await(() -> !model.codeHint().isEmpty());
        assertEquals(confirm.getString(R.string.confirm_code_not_match), model.codeHint());
        assertFalse(AppSettings.accountService().isLoggedIn());

        // The mailed code signs in and the screen closes.
        model.onCodeInput(code);
        model.confirmEmail();
        await(confirm::isFinishing);
        assertTrue(AppSettings.accountService().isLoggedIn());
        assertNotNull(Start.usersServer().getAccount(EMAIL));
        // The purchase stays the signed-in user's.
        await(() -> ServiceLocator.billing().isPremium());
        assertEquals(Start.usersServer().getAccount(EMAIL).accountId, Start.purchasesServer().getPurchase(token).userId);

        // The account's row now opens the account: its e-mail, and the sign-out; the account screen
        // still shows the ride.
        assertEquals(UnitsFormatter.formatDistance(main, ride.getDistance(), false), text(openAccountScreen(main), R.id.rideDistanceTitle));
        Intent accountIntent = clickAccount(main);
        assertEquals(SettingsAccountActivity.class.getName(), accountIntent.getComponent().getClassName());
        SettingsAccountActivity account = Robolectric.buildActivity(SettingsAccountActivity.class, accountIntent).setup().get();
        SettingsAccountViewModel accountModel = new ViewModelProvider(account).get(SettingsAccountViewModel.class);
        assertEquals(EMAIL, accountModel.accountNumber().getValue());
        // The purchase's card: the month's price, from Google Play.
        assertTrue(accountModel.hasNewNumber());
        assertEquals("149₽", accountModel.premiumTitle());
        assertEquals(Store.Google, accountModel.carType());
        accountModel.refresh();
        await(account::isFinishing);
        assertFalse(AppSettings.accountService().isLoggedIn());
        assertEquals(ConfirmEmailActivity.class.getName(), clickAccount(main).getComponent().getClassName());

        // A confirmation link whose query is the bare code, with no "code=", opens the screen too.
        Intent link = clickAccount(main).setData(Uri.parse("https://mail.example/confirm?123456"));
        ConfirmEmailActivity linked = Robolectric.buildActivity(ConfirmEmailActivity.class, link).setup().get();
        assertEquals(Lifecycle.State.RESUMED, linked.getLifecycle().getCurrentState());
        assertFalse(linked.isFinishing());
    }

    /**
     * The period of the statistics: all rides add up, the last ride shows alone once chosen (and
     * stays chosen), and the confirmed reset empties them.
     */
    @Test
    public void statisticsPeriodShowsTheLastRideAndResetEmptiesTheStatistics() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        int historyBefore = historyRides(openAccountScreen(main));
        long endedBefore = ridesEnded();
        RideReport first = recordRide(main);
        RideReport last = recordRide(main);
        assertEquals(endedBefore + 2, ridesEnded());
        AccountActivity account = openAccountScreen(main);
        assertEquals(UnitsFormatter.formatDistance(account, first.getDistance() + last.getDistance(), false),
                text(account, R.id.rideDistanceTitle));
        // The average speed of both rides: their distance over their time, not over whole minutes.
        long seconds = first.getDuration().plus(last.getDuration()).getStandardSeconds();
        assertEquals(UnitsFormatter.formatSpeed(account, (int) ((first.getDistance() + last.getDistance()) * 3.6f / seconds), false, true),
                text(account, R.id.rideSpeedTitle));
        assertEquals(historyBefore + 2, historyRides(account));

        choosePeriod(account, 1);
        assertEquals(account.getString(R.string.statistics_lastRide), text(account, R.id.statisticsPeriod));
        assertEquals(UnitsFormatter.formatDistance(account, last.getDistance(), false), text(account, R.id.rideDistanceTitle));
        AccountActivity reopened = openAccountScreen(main);
        assertEquals(account.getString(R.string.statistics_lastRide), text(reopened, R.id.statisticsPeriod));

        choosePeriod(reopened, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnitsFormatter.formatDistance(reopened, 0, false), text(reopened, R.id.rideDistanceTitle));
        assertEquals("0 ", text(reopened, R.id.rideMinutes));
        assertEquals(UnitsFormatter.formatDistance(reopened, 0, false), text(openAccountScreen(main), R.id.rideDistanceTitle));
    }
}
