package app.ray.smartdriver.osago.viewmodel

import android.os.Parcel
import androidx.lifecycle.ViewModel
import org.joda.time.DateTime

/**
 * The state of the OSAGO screens.
 */
class OsagoViewModel : ViewModel() {

    companion object {
        /**
         * Reads a date written by writeDateTime: a presence flag (0 for null, 1 for a date), then
         * the date's milliseconds.
         */
        fun readDateTime(parcel: Parcel): DateTime? {
            return if (parcel.readInt() == 0) null else DateTime(parcel.readLong())
        }

        /**
         * Writes a nullable date as a presence flag and, when present, its milliseconds.
         */
        fun writeDateTime(parcel: Parcel, date: DateTime?) {
            if (date == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(date.millis)
            }
        }
    }
}
