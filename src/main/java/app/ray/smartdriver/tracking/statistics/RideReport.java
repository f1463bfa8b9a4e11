/*
 * Carries one ride's totals between Android components as a Parcel, with three nested Economy
 * figures that are written and read back in one fixed order. The shorter constructors all end in
 * the full one; when fines and lost economy are not given, they are filled with zeroed Economy
 * values in the main economy's currency. The getters are aliases over the same public fields, so a
 * value set on a field is seen by every alias.
 */
package app.ray.smartdriver.tracking.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.Duration;

/**
 * Summary of one ride (or of all rides), passed as a Parcelable with its nested Economy figures:
 * the economy made, the fines got and the economy lost.
 */
public class RideReport implements Parcelable {
    /**
     * km/h.
     */
    public int averageSpeed;
    /**
     * Metres.
     */
    public long distance;
    /**
     * Read back as a new Duration built from the millisecond count, so it equals the written value
     * but is a different object.
     */
    public Duration duration;
    public int warnings;
    public int missedWarnings;
    public String region;
    public Economy economy;
    public Economy fines;
    public Economy lostEconomy;
    public boolean trip;

    /**
     * An empty report: zeros and empty figures without currency.
     */
    public RideReport() {
        // The null currency given to economy here is passed on by the seven-argument constructor,
        // so fines and lostEconomy also end up with a null currency.
        this(0, 0, Duration.ZERO, 0, 0, "", emptyEconomy(null));
    }

    /**
     * A report without fines and lost economy: both are empty, in the economy's currency.
     */
    public RideReport(int averageSpeed,
                      long distance,
                      Duration duration,
                      int warnings,
                      int missedWarnings,
                      String region,
                      Economy economy) {
        // economy must be non-null, since its currency is read. Each emptyEconomy call makes its
        // own instance, so adding to fines leaves lostEconomy unchanged.
        this(averageSpeed, distance, duration, warnings, missedWarnings, region, economy,
                emptyEconomy(economy.getCurrency()), emptyEconomy(economy.getCurrency()), false);
    }

    public RideReport(int averageSpeed,
                      long distance,
                      Duration duration,
                      int warnings,
                      int missedWarnings,
                      String region,
                      Economy economy,
                      Economy fines,
                      Economy lostEconomy,
                      boolean trip) {
        this.averageSpeed = averageSpeed;
        this.distance = distance;
        this.duration = duration;
        this.warnings = warnings;
        this.missedWarnings = missedWarnings;
        this.region = region;
        this.economy = economy;
        this.fines = fines;
        this.lostEconomy = lostEconomy;
        this.trip = trip;
    }

    /**
     * Duration.ZERO keeps deprivation non-null, which Economy.add and Economy.writeToParcel both
     * need. A count of 0 means no rides have been counted yet.
     */
    private static Economy emptyEconomy(java.util.Currency currency) {
        return new Economy(currency, 0, 0, Duration.ZERO, 0);
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public long getDistance() {
        return distance;
    }

    public long distance() {
        return distance;
    }

    public Duration getDuration() {
        return duration;
    }

    public Duration duration() {
        return duration;
    }

    public int getWarnings() {
        return warnings;
    }

    public int getAlerts() {
        return warnings;
    }

    public int cameraCount() {
        return warnings;
    }

    public int getMissedWarnings() {
        return missedWarnings;
    }

    /**
     * The same missedWarnings value as getMissedWarnings, under another name.
     */
    public int getSpeedings() {
        return missedWarnings;
    }

    public Economy getEconomy() {
        return economy;
    }

    public Economy economy() {
        return economy;
    }

    public Economy getFines() {
        return fines;
    }

    public Economy speedingEconomy() {
        return fines;
    }

    public Economy getLostEconomy() {
        return lostEconomy;
    }

    public static final Creator<RideReport> CREATOR = new Creator<RideReport>() {
        @Override
        public RideReport createFromParcel(Parcel in) {
            return new RideReport(in);
        }

        @Override
        public RideReport[] newArray(int size) {
            return new RideReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // RideReport(Parcel) reads in exactly this order. duration must be non-null here.
        dest.writeInt(averageSpeed);
        dest.writeLong(distance);
        dest.writeLong(duration.getMillis());
        dest.writeInt(warnings);
        dest.writeInt(missedWarnings);
        dest.writeString(region);
        // writeParcelable writes each nested Economy's class name before that Economy's own
        // fields, and readParcelable needs the name to find CREATOR.
        dest.writeParcelable(economy, flags);
        dest.writeParcelable(fines, flags);
        dest.writeParcelable(lostEconomy, flags);
        // The flag is stored as an int, 1 for true. The reader treats every other value as false.
        dest.writeInt(trip ? 1 : 0);
    }

    public RideReport(Parcel in) {
        averageSpeed = in.readInt();
        distance = in.readLong();
        duration = new Duration(in.readLong());
        warnings = in.readInt();
        missedWarnings = in.readInt();
        region = in.readString();
        // Economy's class loader is passed so the nested Parcelables can be resolved.
        economy = in.readParcelable(Economy.class.getClassLoader());
        fines = in.readParcelable(Economy.class.getClassLoader());
        lostEconomy = in.readParcelable(Economy.class.getClassLoader());
        trip = in.readInt() == 1;
    }
}
