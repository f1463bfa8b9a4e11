package app.ray.smartdriver.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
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

import app.ray.smartdriver.licensing.ui.PremiumActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.server.Server;
import common.DeviceIdProvider;
import o.PremiumPrefs;
import server.users.UsersServer;

/**
 * The referral program: the status with the user's code, opened as the premium screen opens it, and
 * a friend's activation of that code; activating a friend's code; an unknown and the user's own code
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {
    private Context context;

    @Before
    public void aDeviceOfItsOwn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The users server outlives a test: each test is another device, so another user there.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "referral" + System.nanoTime());
        Start.launch();
        // The id the radar base sync gives the device, which the users server knows it by.
        Server.INSTANCE.getDeviceId(context);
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
        UsersServer.UserRecord user = waitFor(() -> Start.usersServer().getUser(DeviceIdProvider.getInstance(context).getId()));
        String code = waitFor(() -> PremiumPrefs.getInstance(context).getCode().isEmpty() ? null : PremiumPrefs.getInstance(context).getCode());
        assertEquals(user.promoCode, code);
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
        assertEquals(friendCode, Start.usersServer().getUser(DeviceIdProvider.getInstance(context).getId()).invite);
        // No ride yet: the dialog says the days come with the first ride.
        assertNotNull(activate.getSupportFragmentManager().findFragmentByTag("ReferralUpdateDialog"));
    }

    @Test
    public void anUnknownCodeIsRefusedByTheServerAndTheOwnCodeOnTheScreen() throws Exception {
        ReferralActivateActivity activate = openActivate();
        activate.promoCode.setText("ZZZZ0000");
        activate.activate.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog ? true : null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activate.getString(R.string.referralError150), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        UsersServer.UserRecord user = Start.usersServer().getUser(DeviceIdProvider.getInstance(context).getId());
        assertNull(user.invite);
        dialog.dismiss();

        // The activation made the user known; their own code is refused before it is sent.
        activate.promoCode.setText(PremiumPrefs.getInstance(context).getCode());
        assertEquals(activate.getString(R.string.referralActivateInputErrorYour), activate.promoCode.getError().toString());
        assertFalse(activate.activate.isEnabled());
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
