package app.ray.smartdriver.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.joda.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Currency;
import java.util.Locale;

import app.ray.smartdriver.database.RideReports;
import app.ray.smartdriver.main.MainActivity;
import app.ray.smartdriver.run.Start;
import app.ray.smartdriver.tracking.statistics.Economy;
import app.ray.smartdriver.tracking.statistics.RideReport;
import com.smartdriver.antiradar.R;

/**
 * The statistics screen, opened from the main screen's entry: the all-time tab sums the rides the
 * ride recorded, the last ride's tab shows the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        // no last ride from an earlier test of this process
        RideReports.INSTANCE.update(null);
        RideReports.INSTANCE.finish();
    }

    private static void recordRide(long meters, int minutes, int averageSpeed, int warnings, int speedings, int money, int points) {
        Economy economy = new Economy(Currency.getInstance("RUB"), money, points, Duration.ZERO, money > 0 ? 1 : 0);
        RideReports.INSTANCE.update(new RideReport(averageSpeed, meters, Duration.standardMinutes(minutes), warnings, speedings, "ru", economy));
        RideReports.INSTANCE.finish();
    }

    private static StatisticActivity openFromMainScreen() throws Exception {
        MainActivity main = (MainActivity) Start.launch().get();
        main.findViewById(R.id.statistics).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StatisticActivity.class.getName(), started.getComponent().getClassName());
        StatisticActivity activity = Robolectric.buildActivity(StatisticActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static StatisticsFragment screen(StatisticActivity activity) {
        return (StatisticsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static String text(View tab, int id) {
        TextView view = tab.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }

    private static void assertHidden(View tab, int id) {
        assertEquals(View.GONE, tab.findViewById(id).getVisibility());
    }

    @Test
    public void theRecordedRidesShowAllTimeSumsAndTheLastRide() throws Exception {
        recordRide(30000, 30, 60, 3, 1, 500, 2);
        recordRide(20000, 30, 40, 2, 0, 0, 0);

        StatisticsFragment screen = screen(openFromMainScreen());
        assertEquals(0, screen.viewPager.getCurrentItem());

        View allTime = screen.tabAdapter.allTimeFragment.getView();
        assertNotNull(allTime);
        assertEquals(View.VISIBLE, allTime.findViewById(R.id.content).getVisibility());
        assertEquals("Расстояние: 50.0 км", text(allTime, R.id.distance));
        assertEquals("Время в пути: 1 ч 0 мин", text(allTime, R.id.duration));
        // 50 km in one hour
        assertEquals("Средняя скорость: 50 км/ч", text(allTime, R.id.speed));
        assertEquals("Предупреждений: 5", text(allTime, R.id.alerts));
        assertEquals("Превышений скорости: 1", text(allTime, R.id.speedings));
        assertEquals("Сэкономлено на штрафах: 500 руб.", text(allTime, R.id.economy));
        assertEquals("Сохранено баллов: 2", text(allTime, R.id.points));

        View lastRide = screen.tabAdapter.lastRideFragment.getView();
        assertNotNull(lastRide);
        assertEquals("Расстояние: 20.0 км", text(lastRide, R.id.distance));
        assertEquals("Время в пути: 30 мин", text(lastRide, R.id.duration));
        assertEquals("Средняя скорость: 40 км/ч", text(lastRide, R.id.speed));
        assertEquals("Предупреждений: 2", text(lastRide, R.id.alerts));
        // the last ride had no speeding and saved nothing: those rows are left out
        assertHidden(lastRide, R.id.speedings);
        assertHidden(lastRide, R.id.economy);
        assertHidden(lastRide, R.id.points);
    }

    @Test
    public void withoutRidesBothPeriodsShowTheEmptyView() throws Exception {
        StatisticsFragment screen = screen(openFromMainScreen());
        for (StatisticsTabFragment tab : new StatisticsTabFragment[]{screen.tabAdapter.allTimeFragment, screen.tabAdapter.lastRideFragment}) {
            View view = tab.getView();
            assertEquals(View.GONE, view.findViewById(R.id.content).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.empty).getVisibility());
        }
    }

    @Test
    public void imperialUnitsShowMilesAndMph() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("units", 1).commit();
        recordRide(50000, 60, 50, 1, 0, 0, 0);

        View allTime = screen(openFromMainScreen()).tabAdapter.allTimeFragment.getView();
        assertEquals("Расстояние: 31.1 mi", text(allTime, R.id.distance));
        // 50 km/h is 31 mph
        assertEquals("Средняя скорость: 31 mph", text(allTime, R.id.speed));
    }

    @Test
    public void shareSendsTheEconomyOfTheShownPeriod() throws Exception {
        recordRide(30000, 30, 60, 3, 1, 500, 2);
        recordRide(20000, 30, 40, 2, 0, 0, 0);
        StatisticActivity activity = openFromMainScreen();
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("За всё время приложение сэкономило мне 500 руб. на штрафах: " + link, sharedText(activity));

        screen(activity).viewPager.setCurrentItem(1);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("Предупреждает о камерах и засадах на дороге: " + link, sharedText(activity));
    }

    private static String sharedText(StatisticActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aTopRatingAsksForTheStoreAndTheRatingRowGoes() throws Exception {
        StatisticActivity activity = openFromMainScreen();
        RatingBar ratingBar = screen(activity).ratingBar;
        assertEquals(View.VISIBLE, ratingBar.getVisibility());

        ratingBar.setRating(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DialogShareRateToStore"));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("rate", 0));

        StatisticsFragment again = screen(openFromMainScreen());
        assertEquals(View.GONE, again.ratingBar.getVisibility());
        assertEquals(View.GONE, again.ratingTitle.getVisibility());
    }

    @Test
    public void aLowerRatingOffersToWriteToSupport() throws Exception {
        StatisticActivity activity = openFromMainScreen();
        screen(activity).ratingBar.setRating(3);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog followUp = (AlertDialog) ShadowDialog.getLatestDialog();
        followUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog support = ShadowDialog.getLatestDialog();
        TextView title = support.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Поддержка", title.getText().toString());
    }
}
