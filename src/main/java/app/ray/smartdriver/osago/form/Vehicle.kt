/*
 * Holds vehicle details as a Parcelable data class that can be written to a Parcel and rebuilt
 * from one. The secondary constructor and writeToParcel must handle the thirteen fields in the
 * same order, with DocumentType stored by enum name and dates passed through OsagoViewModel's
 * helpers. The companion adds the CREATOR and two plate helpers that check and normalize plate
 * text.
 */
package app.ray.smartdriver.osago.form

import android.os.Parcel
import android.os.Parcelable
import app.ray.smartdriver.osago.viewmodel.OsagoViewModel
import app.ray.smartdriver.user.backend.models.SuggestCity
import org.joda.time.DateTime
import java.util.Locale

data class Vehicle(
    var brand: String? = null,
    var model: String? = null,
    var vin: String? = null,
    var licensePlate: String? = null,
    var documentType: DocumentType? = null,
    var documentSeries: String? = null,
    var documentNumber: String? = null,
    var documentDate: DateTime? = null,
    var diagnosticCard: String? = null,
    var diagnosticCardExpireDate: DateTime? = null,
    var power: Int? = null,
    var year: Int = 0,
    var useCity: SuggestCity? = null,
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other or later fields read the wrong values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()?.let { DocumentType.valueOf(it) },
        source.readString(),
        source.readString(),
        OsagoViewModel.readDateTime(source),
        source.readString(),
        OsagoViewModel.readDateTime(source),
        source.readInt(),
        source.readInt(),
        source.readParcelable(SuggestCity::class.java.classLoader),
    )

    enum class DocumentType(val value: String) {
        Sts("sts"),
        Pts("pts"),
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(brand)
        dest.writeString(model)
        dest.writeString(vin)
        dest.writeString(licensePlate)
        dest.writeString(documentType?.name)
        dest.writeString(documentSeries)
        dest.writeString(documentNumber)
        OsagoViewModel.writeDateTime(dest, documentDate)
        dest.writeString(diagnosticCard)
        OsagoViewModel.writeDateTime(dest, diagnosticCardExpireDate)
        // power must be set before parceling, because !! throws on null; after a round trip power
        // is always non-null.
        dest.writeInt(power!!)
        dest.writeInt(year)
        dest.writeParcelable(useCity, flags)
    }

    /**
     * Null only when both parts are null, otherwise a missing part counts as empty, e.g. series
     * 12AB with no number gives 12AB.
     */
    val documentSeriesAndNumber: String? get() =
        if (documentSeries == null && documentNumber == null) null
        else (documentSeries ?: "") + (documentNumber ?: "")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = object : Parcelable.Creator<Vehicle> {
            override fun createFromParcel(source: Parcel): Vehicle = Vehicle(source)

            override fun newArray(size: Int): Array<Vehicle?> = arrayOfNulls(size)
        }

        // Only digits and plate letters (Latin or their Cyrillic look-alikes) are allowed
        fun isValidPlate(text: String): Boolean {
            // The text is uppercased first so lowercase letters pass, and only outer whitespace is
            // trimmed, so an inner space fails while a blank string passes.
            val trimmed = text.uppercase(Locale.ENGLISH).trim()
            return trimmed.all { it in "ABEKMHOPCTYXАВЕКМНОРСТУХ" || it.isDigit() }
        }

        // Replaces Cyrillic plate letters with the Latin letters that look the same
        fun normalizePlate(text: String): String {
            text.trim().let {
                var replaced = it.uppercase(Locale.ENGLISH)
                // Pairs the two 12-letter strings by index, e.g. " а123вс " becomes А123ВС and
                // then Latin A123BC, while digits and Latin letters stay unchanged.
                for (idx in 0 until 12) {
                    replaced = replaced.replace("АВЕКМНОРСТУХ"[idx], "ABEKMHOPCTYX"[idx])
                }
                return replaced
            }
        }
    }

}
