package app.ray.smartdriver.tracking.statistics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Totals over all rides, kept in the "statistics" SharedPreferences: time driven in milliseconds
 * ("rideDurationMillis", read as whole minutes too), distance in metres ("distanceMeters"), warnings ("warningCount"),
 * speedings of more than 20 km/h at the moment of a warning ("speedingCount"), and the economy:
 * money saved in the currency "currencyCode" ("economyMoney"), licence points ("economyPoints"),
 * licence deprivation time in milliseconds ("economyDeprivationMillis") and how many times
 * something was saved ("economyCount"). Each finished ride is added to them (see RideReports). The readers below give several names for the same total.
 */
public class StatisticsPrefs {
    private static final String PREFS = "statistics";

    public static final String KEY_RIDE_DURATION_MILLIS = "rideDurationMillis";
    public static final String KEY_DISTANCE_METERS = "distanceMeters";
    public static final String KEY_WARNING_COUNT = "warningCount";
    public static final String KEY_SPEEDING_COUNT = "speedingCount";
    public static final String KEY_CURRENCY_CODE = "currencyCode";
    public static final String KEY_ECONOMY_MONEY = "economyMoney";
    public static final String KEY_ECONOMY_POINTS = "economyPoints";
    public static final String KEY_ECONOMY_DEPRIVATION_MILLIS = "economyDeprivationMillis";
    public static final String KEY_ECONOMY_COUNT = "economyCount";
    public static final String KEY_VIEWED_TIME = "viewedTime";

    public static final String DEFAULT_CURRENCY_CODE = "RUB";

    private final SharedPreferences prefs;

    private StatisticsPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static StatisticsPrefs get(Context context) {
        return new StatisticsPrefs(context);
    }

    public static StatisticsPrefs getInstance(Context context) {
        return new StatisticsPrefs(context);
    }

    /**
     * Adds a finished ride to the totals: its time, metres, warnings, speedings and its
     * economy (money, points, deprivation time, how many times; the currency becomes the ride's).
     */
    public void add(RideReport ride) {
        SharedPreferences.Editor editor = prefs.edit()
                .putLong(KEY_RIDE_DURATION_MILLIS, durationMillis() + ride.getDuration().getMillis())
                .putLong(KEY_DISTANCE_METERS, distanceMeters() + ride.getDistance())
                .putInt(KEY_WARNING_COUNT, alertsCount() + ride.getWarnings())
                .putInt(KEY_SPEEDING_COUNT, speedingCount() + ride.getSpeedings());
        Economy economy = ride.getEconomy();
        if (economy != null) {
            if (economy.getCurrency() != null) {
                editor.putString(KEY_CURRENCY_CODE, economy.getCurrency().getCurrencyCode());
            }
            editor.putInt(KEY_ECONOMY_MONEY, economyMoney() + economy.getAmount())
                    .putInt(KEY_ECONOMY_POINTS, economyPoints() + economy.getPoints())
                    .putLong(KEY_ECONOMY_DEPRIVATION_MILLIS, savedDeprivationMillis()
                            + (economy.getDeprivation() == null ? 0L : economy.getDeprivation().getMillis()))
                    .putInt(KEY_ECONOMY_COUNT, economyCount() + economy.getCount());
        }
        editor.apply();
    }

    /** Sets every total back to nothing; when the statistics were last viewed stays. */
    public void reset() {
        prefs.edit()
                .remove(KEY_RIDE_DURATION_MILLIS)
                .remove(KEY_DISTANCE_METERS)
                .remove(KEY_WARNING_COUNT)
                .remove(KEY_SPEEDING_COUNT)
                .remove(KEY_CURRENCY_CODE)
                .remove(KEY_ECONOMY_MONEY)
                .remove(KEY_ECONOMY_POINTS)
                .remove(KEY_ECONOMY_DEPRIVATION_MILLIS)
                .remove(KEY_ECONOMY_COUNT)
                .apply();
    }

    /** Marks that the user has looked at the statistics now ("viewedTime", milliseconds). */
    public void markViewed() {
        prefs.edit().putLong(KEY_VIEWED_TIME, System.currentTimeMillis()).apply();
    }

    public long durationMillis() {
        return prefs.getLong(KEY_RIDE_DURATION_MILLIS, 0L);
    }

    public long durationMinutes() {
        return durationMillis() / 60_000L;
    }

    public long rideDuration() {
        return durationMinutes();
    }

    public long getDuration() {
        return durationMinutes();
    }

    public long distanceMeters() {
        return prefs.getLong(KEY_DISTANCE_METERS, 0L);
    }

    public long distance() {
        return distanceMeters();
    }

    public long getDistance() {
        return distanceMeters();
    }

    public int alertsCount() {
        return prefs.getInt(KEY_WARNING_COUNT, 0);
    }

    public int warningCount() {
        return alertsCount();
    }

    public int getWarningCount() {
        return alertsCount();
    }

    public int speedingCount() {
        return prefs.getInt(KEY_SPEEDING_COUNT, 0);
    }

    public int bigSpeedingCount() {
        return speedingCount();
    }

    public int getOverspeedCount() {
        return speedingCount();
    }

    public String currencyCode() {
        return prefs.getString(KEY_CURRENCY_CODE, DEFAULT_CURRENCY_CODE);
    }

    public String currency() {
        return currencyCode();
    }

    public int economyMoney() {
        return prefs.getInt(KEY_ECONOMY_MONEY, 0);
    }

    public int savedMoney() {
        return economyMoney();
    }

    public int economyPoints() {
        return prefs.getInt(KEY_ECONOMY_POINTS, 0);
    }

    public int savedPoints() {
        return economyPoints();
    }

    public long savedDeprivationMillis() {
        return prefs.getLong(KEY_ECONOMY_DEPRIVATION_MILLIS, 0L);
    }

    public long savedDeprivationTime() {
        return savedDeprivationMillis();
    }

    public int economyCount() {
        return prefs.getInt(KEY_ECONOMY_COUNT, 0);
    }

    public int savingCount() {
        return economyCount();
    }
}
