package app.ray.smartdriver.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.TimeZone;

import app.core.GasStationDialog;
import app.ray.smartdriver.fuel.fragment.FuelPayAndChargeFragment;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.support.gui.HtmlActivity;
import app.ray.smartdriver.support.gui.WebActivity;
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs;
import com.smartdriver.antiradar.R;
import common.ClientIdHelper;

/** The fuel page, the gas station survey and the web pages it and the help links open. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    private static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void theFuelPageOpensFromTheMainScreen() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        main.findViewById(R.id.fuel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = main.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof FuelPayAndChargeFragment);
        WebView webView = page.requireView().findViewById(R.id.webView);
        assertEquals("https://qr.benzuber.ru/tips/YOUR_TIPS_ID/", loadedUrl(webView));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theSurveyOpensItsFormWithTheCheckedBrandsAndTheUser() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        main.findViewById(R.id.gasStation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GasStationDialog dialog = (GasStationDialog) main.getSupportFragmentManager().findFragmentByTag("GasStationDialog");
        assertNotNull(dialog);
        android.view.View root = dialog.requireView();

        // nothing checked: no answer yet
        assertFalse(root.findViewById(R.id.yes).isEnabled());
        assertFalse(root.findViewById(R.id.no).isEnabled());
        root.findViewById(R.id.firstOption).performClick();
        root.findViewById(R.id.fourthOption).performClick();
        assertTrue(root.findViewById(R.id.yes).isEnabled());

        root.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("GasStationDialog"));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Опрос", started.getStringExtra("title"));
        String form = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform?entry.748661644="
                + Uri.encode("Лукойл,Татнефть") + "&entry.1972626022=[user_id]";
        assertEquals(form, started.getStringExtra("url"));

        WebActivity page = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        String user = ClientIdHelper.INSTANCE.getClientId(page);
        assertFalse(user.isEmpty());
        assertEquals(form.replace("[user_id]", user), loadedUrl(page.webView));
        assertEquals("Опрос", page.getTitle().toString());
    }

    @Test
    public void aWebPageGivenAsALinkLoadsTheLinksAddress() {
        Uri link = Uri.parse("app://web").buildUpon()
                .appendQueryParameter("url", "https://docs.example/sd_terms.php?lang=ru&platform=android")
                .appendQueryParameter("title", "Лицензия")
                .appendQueryParameter("from", "Пуш").build();
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).setData(link)).setup().get();
        assertEquals("https://docs.example/sd_terms.php?lang=ru&platform=android", loadedUrl(page.webView));
        assertEquals("Лицензия", page.getTitle().toString());
    }

    @Test
    public void aBundledPageOpensUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class)
                .putExtra("title", "Помощь").putExtra("fileName", "help.html");
        HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/html/help.html", loadedUrl(activity.htmlFragment.webView));
        assertEquals("Помощь", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    @Config(qualifiers = "ru")
    public void theSurveyAsksOnceAfterEnoughRideMinutes() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("gas_service_settings_ride_minutes", 60L));
        MainActivity main = (MainActivity) Start.launch().get();
        FragmentManager manager = main.getSupportFragmentManager();

        // 30 minutes driven: too few
        rideMinutes(30);
        GasStationDialog.Companion.maybeShowDialog(main, manager, "Настройки");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(manager.findFragmentByTag("GasStationDialog"));

        rideMinutes(90);
        // only the settings and the account screens ask
        GasStationDialog.Companion.maybeShowDialog(main, manager, "Главный экран");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(manager.findFragmentByTag("GasStationDialog"));

        GasStationDialog.Companion.maybeShowDialog(main, manager, "Настройки");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        GasStationDialog dialog = (GasStationDialog) manager.findFragmentByTag("GasStationDialog");
        assertNotNull(dialog);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("gasStationAsked", false));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        GasStationDialog.Companion.maybeShowDialog(main, manager, "Настройки");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(manager.findFragmentByTag("GasStationDialog"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void theSurveyIsNotAskedOutsideRussianTime() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("gas_service_account_ride_minutes", 10L));
        MainActivity main = (MainActivity) Start.launch().get();
        rideMinutes(90);
        GasStationDialog.Companion.maybeShowDialog(main, main.getSupportFragmentManager(), "Аккаунт");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("GasStationDialog"));
    }

    private static void rideMinutes(long minutes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("statistics", 0).edit()
                .putLong(StatisticsPrefs.KEY_RIDE_DURATION_MILLIS, minutes * 60_000L).commit();
    }
}
