package app.ray.smartdriver.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.smartdriver.antiradar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import app.ray.smartdriver.general.RideService;
import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.tracking.gui.RideActivity;
import common.UserStorage;
import o.PremiumPrefs;
import server.users.UsersServer;

/**
 * The referral program from the first start: the status with the user's code, opened as the premium
 * screen opens it, and a friend's activation of that code; activating a friend's code, whose days the
 * ride brings; an unknown and the user's own code refused; the code that the status call itself gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private Context context;
    private MainActivity main;

    @Before
    public void aFirstStart() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The onboarding makes the user known to the users server under the user id.
        main = (MainActivity) Start.firstStartToMain().get();
    }

    @Test
    public void premiumScreenOpensTheStatusWithTheUsersCodeAndAFriendsActivationShowsThere() throws Exception {
        Intent intent = new Intent(context, PremiumActivity.class).putExtra(PremiumActivity.Companion.getFromKey(), "Настройки");
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        waitFor(() -> premium.findViewById(R.id.freePremium).getVisibility() == View.VISIBLE ? true : null);
        premium.findViewById(R.id.freePremium).performClick();
        Intent started = shadowOf(premium).getNextStartedActivity();
        assertEquals(ReferralStatusActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ReferralStatusActivity> controller = Robolectric.buildActivity(ReferralStatusActivity.class, started).setup();
        ReferralStatusActivity status = controller.get();
        // The code shows at once: the one the users server gave the user.
        String code = waitFor(() -> status.shareCode.length() > 0 ? status.shareCode.getText().toString() : null);
        assertEquals(Start.usersServer().getUser(UserStorage.loadUserId(context)).promoCode, code);
        // No friend yet: no premium days, the people image instead.
        assertEquals(View.VISIBLE, status.people.getVisibility());
        assertEquals(View.GONE, status.daysLeft.getVisibility());

        // A friend enters the code and rides; back on the screen the user sees the code, the friend and 7 days.
        String friend = "friend" + System.nanoTime();
        post("init", "{\"userId\":\"" + friend + "\",\"deviceId\":\"d\"}");
        post("referral-activate", "{\"userId\":\"" + friend + "\",\"invitePromoCode\":\"" + code + "\",\"status\":\"PromoCode\",\"haveRide\":true}");
        controller.pause().resume();
        waitFor(() -> status.daysLeft.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(code, status.shareCode.getText().toString());
        assertEquals("7", status.daysLeft.getText().toString());
        assertEquals(1L, PremiumPrefs.getInstance(context).invitedFriendsCount());
        assertEquals(R.drawable.account_blue, shadowOf(status.people1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.account_blue_transparent, shadowOf(status.people2.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFriendsCodeIsActivatedAndTheScreenShowsIt() throws Exception {
        String friendCode = friendCode();
        ReferralActivateActivity activate = openActivate();
        activate.promoCode.setText(friendCode.toLowerCase());
        assertEquals(friendCode, activate.promoCode.getText().toString());
        assertEquals(true, activate.activate.isEnabled());
        activate.activate.performClick();

        String shown = activate.getString(R.string.referralPromoCodeActivated, friendCode);
        waitFor(() -> shown.equals(activate.text.getText().toString()) ? true : null);
        assertEquals(View.GONE, activate.activate.getVisibility());
        assertEquals(friendCode, Start.usersServer().getUser(UserStorage.loadUserId(context)).invite);
        // No ride yet: the dialog says the days come with the first ride.
        assertNotNull(activate.getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog"));

        // The ride's start tells the users server, which gives the 7 days.
        rideStarts();
        waitFor(() -> PremiumPrefs.getInstance(context).isActivated() ? true : null);
        assertTrue(Start.usersServer().getUser(UserStorage.loadUserId(context)).premiumEndTime > System.currentTimeMillis() / 1000);
    }

    @Test
    public void withoutTheOnboardingsAnswerTheStatusShowsTheCodeItsOwnCallGets() throws Exception {
        // The onboarding's registration reached the server, but its answer with the code was lost.
        waitFor(() -> PremiumPrefs.getInstance(context).getCode().isEmpty() ? null : true);
        PremiumPrefs.getInstance(context).edit().remove(PremiumPrefs.KEY_PROMO_CODE).apply();
        ReferralStatusActivity status = Robolectric.buildActivity(ReferralStatusActivity.class,
                new Intent(context, ReferralStatusActivity.class)).setup().get();
        String code = waitFor(() -> status.shareCode.length() > 0 ? status.shareCode.getText().toString() : null);
        assertEquals(Start.usersServer().getUser(UserStorage.loadUserId(context)).promoCode, code);
    }

    @Test
    public void anUnknownCodeIsRefusedByTheServerAndTheOwnCodeOnTheScreen() throws Exception {
        ReferralActivateActivity activate = openActivate();
        activate.promoCode.setText("ZZZZ0000");
        activate.activate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog ? true : null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activate.getString(R.string.referralError150), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        UsersServer.UserRecord user = Start.usersServer().getUser(UserStorage.loadUserId(context));
        assertNull(user.invite);
        dialog.dismiss();

        // The user's own code is refused before it is sent.
        activate.promoCode.setText(PremiumPrefs.getInstance(context).getCode());
        assertEquals(activate.getString(R.string.referralActivateInputErrorYour), activate.promoCode.getError().toString());
        assertFalse(activate.activate.isEnabled());
    }

    /** A ride from the main screen's start button, up to its start: fixes 100 m and 4 s apart. */
    private void rideStarts() {
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.start).performClick();
        Robolectric.buildActivity(RideActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Robolectric.buildService(RideService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(55.75 + i * 0.0009);
            location.setLongitude(37.6);
            location.setSpeed(25f);
            location.setAccuracy(5f);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            idle();
        }
    }

    private ReferralActivateActivity openActivate() {
        Intent intent = new Intent(context, ReferralActivateActivity.class).putExtra("from", "Настройки");
        return Robolectric.buildActivity(ReferralActivateActivity.class, intent).setup().get();
    }

    /** Another user of the users server, who got a code of their own. */
    private static String friendCode() throws Exception {
        String friend = "friend" + System.nanoTime();
        post("init", "{\"userId\":\"" + friend + "\",\"deviceId\":\"d\"}");
        return Start.usersServer().getUser(friend).promoCode;
    }

    private static void post(String method, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Start.usersServer().getBaseUrl() + "_ah/api/users/v1/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread and the screens' request threads run until the value is there. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            Thread.sleep(20);
        }
    }
}
