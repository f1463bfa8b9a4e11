package main.java.com.usefulsoft.radardetector.tracking.statistics;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Currency;

import common.AnalyticsProvider;
import common.CountryInfo;
import common.TimeSpan;

// экономия, полученная в поездках
public class Economy implements Parcelable {
    /**
     * Accumulated totals over rides. add() sums deltas into these fields, and rideCount counts
     * only the non-empty deltas that were added.
     */
    public Currency currency;
    public int originalAmount;
    public int discountedAmount;
    public TimeSpan expiredTime;
    public int rideCount;

    public Economy(Currency currency,
                   int originalAmount,
                   int discountedAmount,
                   TimeSpan expiredTime,
                   int rideCount) {
        this.currency = currency;
        this.originalAmount = originalAmount;
        this.discountedAmount = discountedAmount;
        this.expiredTime = expiredTime;
        this.rideCount = rideCount;
    }

    public Economy(AnalyticsProvider s) {
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 currency code.
        Currency currency = Currency.getInstance(s.getCurrencyCode());
        int soonPremiumDays = s.getOriginalAmount();
        int premiumDays = s.getDiscountedAmount();
        TimeSpan expiresAt = new TimeSpan(s.getExpiredTime());
        int rideCount = s.getRideCount();

        this.currency = currency;
        this.originalAmount = soonPremiumDays;
        this.discountedAmount = premiumDays;
        this.expiredTime = expiresAt;
        this.rideCount = rideCount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public int getRideCount() {
        return rideCount;
    }

    public TimeSpan getExpiredTime() {
        return expiredTime;
    }

    public int getDiscountedAmount() {
        return discountedAmount;
    }

    public int getOriginalAmount() {
        return originalAmount;
    }

    public void add(Economy economy) {
        if (economy.isEmpty()) {
            // пустая дельта не учитывается и не считается поездкой
            return;
        }

        originalAmount += economy.getOriginalAmount();
        discountedAmount += economy.getDiscountedAmount();
        // expiredTime must be non-null on this instance before add() or writeToParcel() is called.
        // isEmpty() is the only method that accepts null.
        expiredTime = expiredTime.plus(economy.getExpiredTime());

        rideCount++;
    }

    /**
     * Zero and negative values count as nothing. A delta with originalAmount -10 and no time is
     * empty, and add() drops it. A null expiredTime counts as zero.
     */
    public boolean isEmpty() {
        if (originalAmount > 0) {
            return false;
        }

        if (discountedAmount > 0) {
            return false;
        }

        if (expiredTime != null && expiredTime.getMillis() > 0) {
            return false;
        }

        return true;
    }

    // разница показателей между уровнями discountLevel и registerLevel
    public static Economy calculate(Context context, int discountLevel, int registerLevel, int currentLevel) {
        String countryCode = CountryInfo.getInstance(context).getCountryCode();

        // shortMode picks the smaller "de" table. Only "de" (up to level 50) and "ru" (up to level
        // 80) turn it on, and the "ru" tables ignore it.
        boolean shortMode;
        if (countryCode.equals("de")) {
            shortMode = currentLevel <= 50;
        } else {
            shortMode = false;
        }

        if (countryCode.equals("ru")) {
            shortMode = (currentLevel <= 80);
        }
        // Each value is the table at discountLevel minus the table at registerLevel, so it is
        // negative when discountLevel is lower. Example for "de" in full mode with levels 45 and
        // 25: amount 160 - 70 = 90, discounted 2 - 1 = 1, time 30 days - 0.
        int originalAmount = originalAmountFor(countryCode, shortMode, discountLevel) - originalAmountFor(countryCode, shortMode, registerLevel);
        int discountedAmount = discountedAmountFor(countryCode, shortMode, discountLevel) - discountedAmountFor(countryCode, shortMode, registerLevel);
        long expiredTime = expiredTimeFor(countryCode, shortMode, discountLevel) - expiredTimeFor(countryCode, shortMode, registerLevel);

        AnalyticsProvider settings = AnalyticsProvider.getInstance(context);
        // The currency comes from the analytics settings, not from the country code used for the
        // tables.
        Currency currency = Currency.getInstance(settings.getCurrencyCode());
        // A computed delta always counts as one ride.
        return new Economy(currency, originalAmount,
                discountedAmount, new TimeSpan(expiredTime), 1);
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
        dest.writeInt(originalAmount);
        dest.writeInt(discountedAmount);
        // Only the millisecond count is written, and the Parcel constructor rebuilds the TimeSpan
        // from it.
        dest.writeLong(expiredTime.getMillis());
        dest.writeInt(rideCount);
    }

    public Economy(Parcel in) {
        currency = (Currency) in.readSerializable();
        originalAmount = in.readInt();
        discountedAmount = in.readInt();
        expiredTime = new TimeSpan(in.readLong());
        rideCount = in.readInt();
    }
}
