package main.java.com.usefulsoft.radardetector.tracking.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import common.TimeSpan;

/**
 * Summary of one ride, passed as a Parcelable with a nested Economy.
 */
public class RideReport implements Parcelable {
    public int rating;
    public long startTime;
    public long duration;
    public long endTime;
    public TimeSpan distance;
    public String title;
    public Economy economy;

    /**
     * The argument order here (distance before duration) differs from the parcel order, so the two
     * must not be matched by position.
     */
    public RideReport(int rating,
                      long startTime,
                      TimeSpan distance,
                      long duration,
                      long endTime,
                      String title,
                      Economy economy) {
        this.rating = rating;
        this.startTime = startTime;
        this.distance = distance;
        this.duration = duration;
        this.endTime = endTime;
        this.title = title;
        this.economy = economy;
    }

    public int getRating() {
        return rating;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public Economy getEconomy() {
        return economy;
    }

    public TimeSpan getDistance() {
        return distance;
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
        dest.writeInt(rating);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeLong(endTime);
        dest.writeString(title);
        // distance is written last, after the nested economy, and RideReport(Parcel) reads in
        // exactly this order. distance must be non-null here.
        dest.writeParcelable(economy, flags);
        dest.writeLong(distance.getMillis());
    }

    public RideReport(Parcel in) {
        rating = in.readInt();
        startTime = in.readLong();
        duration = in.readLong();
        endTime = in.readLong();
        title = in.readString();
        // Economy's class loader is passed so the nested Parcelable can be resolved.
        economy = in.readParcelable(Economy.class.getClassLoader());
        distance = new TimeSpan(in.readLong());
    }
}
