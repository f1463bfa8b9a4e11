package app.ray.smartdriver.tracking.statistics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.Duration;

import app.ray.smartdriver.general.RegionManager;

import java.util.Currency;

// экономия, полученная в поездках
public class Economy implements Parcelable {
    /**
     * Accumulated totals over rides. add() sums deltas into these fields, and count counts only the
     * non-empty deltas that were added. amount is money in currency, points are licence points,
     * deprivation is the licence deprivation time.
     */
    public Currency currency;
    public int amount;
    public int points;
    public Duration deprivation;
    public int count;

    public Economy(Currency currency,
                   int amount,
                   int points,
                   Duration deprivation,
                   int count) {
        this.currency = currency;
        this.amount = amount;
        this.points = points;
        this.deprivation = deprivation;
        this.count = count;
    }

    /** The economy of all rides, as the statistics keep it. */
    public Economy(StatisticsPrefs prefs) {
        this(Currency.getInstance(prefs.currencyCode()),
                prefs.economyMoney(),
                prefs.economyPoints(),
                new Duration(prefs.savedDeprivationMillis()),
                prefs.economyCount());
    }

    public Currency getCurrency() {
        return currency;
    }

    public Currency currency() {
        return currency;
    }

    public int getCount() {
        return count;
    }

    public int count() {
        return count;
    }

    public Duration getDeprivation() {
        return deprivation;
    }

    public Duration getBanDuration() {
        return deprivation;
    }

    public int getPoints() {
        return points;
    }

    public int getAmount() {
        return amount;
    }

    public int amount() {
        return amount;
    }

    public int getMoney() {
        return amount;
    }

    public int getSavedMoney() {
        return amount;
    }

    public void add(Economy economy) {
        if (economy.isEmpty()) {
            // пустая дельта не учитывается и не считается поездкой
            return;
        }

        amount += economy.getAmount();
        points += economy.getPoints();
        // deprivation must be non-null on this instance before add() or writeToParcel() is called.
        // isEmpty() is the only method that accepts null.
        deprivation = deprivation.plus(economy.getDeprivation());

        count++;
    }

    /**
     * Zero and negative values count as nothing. A delta with amount -10 and no time is empty, and
     * add() drops it. A null deprivation counts as zero.
     */
    public boolean isEmpty() {
        if (amount > 0) {
            return false;
        }

        if (points > 0) {
            return false;
        }

        if (deprivation != null && deprivation.getMillis() > 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns milliseconds. The thresholds use "<", so in short mode level 30 gives 0 and level 31
     * gives 30 days. Countries other than "de" always give 0.
     */
    public static long expiredTimeFor(String countryCode,
                                      boolean shortMode,
                                      int level) {
        if ("de".equals(countryCode.toLowerCase())) {
            if (shortMode) {
                if (level < 31) {
                    return 0;
                } else if (level < 51) {
                    // The L must stay on a factor. 30 days is 2,592,000,000 ms, which is above the
                    // int limit of 2,147,483,647. 90 days is 7,776,000,000 ms.
                    return 30 * 24 * 60 * 60 * 1000L;
                } else {
                    // больше 50 уровня
                    return 90 * 24 * 60 * 60 * 1000L;
                }
            } else {
                // полный режим
                if (level < 41) {
                    return 0;
                } else if (level < 61) {
                    return 30 * 24 * 60 * 60 * 1000L;
                } else if (level < 71) {
                    return 60 * 24 * 60 * 60 * 1000L;
                } else {
                    // больше 70 уровня
                    return 90 * 24 * 60 * 60 * 1000L;
                }
            }
        } else if ("ru".equals(countryCode.toLowerCase())) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * "de" uses "<=": in short mode level 10 gives 15 and level 11 gives 25. "ru" uses "<": level
     * 19 gives 0 and level 20 gives 500, and shortMode has no effect. The code is lowercased
     * first, so "DE" matches, and a null code throws.
     */
    public static int originalAmountFor(String countryCode,
                                        boolean shortMode,
                                        int level) {
        if ("ru".equals(countryCode.toLowerCase())) {
            if (level < 20) {
                return 0;
            } else if (level < 40) {
                return 500;
            } else if (level < 60) {
                return 1000;
            } else if (level < 80) {
                return 2500;
            } else {
                return 5000;
            }
        } else if ("de".equals(countryCode.toLowerCase())) {
            if (shortMode) {
                if (level <= 0) {
                    return 0;
                } else if (level <= 10) {
                    return 15;
                } else if (level <= 15) {
                    return 25;
                } else if (level <= 20) {
                    return 35;
                } else if (level <= 25) {
                    return 80;
                } else if (level <= 30) {
                    return 100;
                } else if (level <= 40) {
                    return 160;
                } else if (level <= 50) {
                    return 200;
                } else if (level <= 60) {
                    return 280;
                } else if (level <= 70) {
                    return 480;
                } else {
                    // больше 70 уровня
                    return 680;
                }
            }
            else {
                // полный режим
                if (level <= 0) {
                    return 0;
                } else if (level <= 10) {
                    return 10;
                } else if (level <= 15) {
                    return 20;
                } else if (level <= 20) {
                    return 30;
                } else if (level <= 25) {
                    return 70;
                } else if (level <= 30) {
                    return 80;
                } else if (level <= 40) {
                    return 120;
                } else if (level <= 50) {
                    return 160;
                } else if (level <= 60) {
                    return 240;
                } else if (level <= 70) {
                    return 440;
                } else {
                    // больше 70 уровня
                    return 600;
                }
            }
        }
        else {
            return 0;
        }
    }

    /**
     * Only "de" earns anything: 0 up to level 20, then 1 up to level 30 (short mode) or 40 (full
     * mode), then 2.
     */
    public static int discountedAmountFor(String countryCode,
                                          boolean shortMode,
                                          int level) {
        if ("de".equals(countryCode.toLowerCase())) {
            if (shortMode) {
                if (level < 21) {
                    return 0;
                } else if (level < 31) {
                    return 1;
                } else {
                    // больше 30 уровня
                    return 2;
                }
            } else {
                // полный режим
                if (level < 21) {
                    return 0;
                } else if (level < 41) {
                    return 1;
                } else {
                    // больше 40 уровня
                    return 2;
                }
            }
        } else if ("ru".equals(countryCode.toLowerCase())) {
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * What slowing down saved at a point with the given speed limit: the fine, licence points and
     * licence deprivation for the exceed before the warning zone (km/h over the limit) less those
     * for the exceed within the control zone, in the user's region (RegionManager) and the
     * currency of the statistics. A limit of 50 or less counts as a built-up area (the "short"
     * tables). A difference below zero counts as nothing saved.
     */
    public static Economy between(Context context, int exceedBefore, int exceedInZone, int speedLimit) {
        String country = RegionManager.get(context).code();
        boolean shortMode = speedLimit <= 50;
        int amount = originalAmountFor(country, shortMode, exceedBefore) - originalAmountFor(country, shortMode, exceedInZone);
        int points = discountedAmountFor(country, shortMode, exceedBefore) - discountedAmountFor(country, shortMode, exceedInZone);
        long deprivation = expiredTimeFor(country, shortMode, exceedBefore) - expiredTimeFor(country, shortMode, exceedInZone);
        return new Economy(Currency.getInstance(StatisticsPrefs.get(context).currencyCode()),
                Math.max(amount, 0),
                Math.max(points, 0),
                new Duration(Math.max(deprivation, 0)),
                0);
    }

    public static final Creator<Economy> CREATOR = new Creator<Economy>() {
        @Override
        public Economy createFromParcel(Parcel in) {
            return new Economy(in);
        }

        @Override
        public Economy[] newArray(int size) {
            return new Economy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Economy(Parcel) must read in exactly this order. Changing one side shifts every field
        // that follows.
        dest.writeSerializable(currency);
        dest.writeInt(amount);
        dest.writeInt(points);
        // Only the millisecond count is written, and the Parcel constructor rebuilds the Duration
        // from it.
        dest.writeLong(deprivation.getMillis());
        dest.writeInt(count);
    }

    public Economy(Parcel in) {
        currency = (Currency) in.readSerializable();
        amount = in.readInt();
        points = in.readInt();
        deprivation = new Duration(in.readLong());
        count = in.readInt();
    }
}
