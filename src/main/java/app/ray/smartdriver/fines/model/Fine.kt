/*
 * Holds one traffic fine, built either from a server FineResponse merged with locally kept state,
 * or rebuilt from a Parcel. The secondary constructor converts the server fields: second-based
 * timestamps become DateTime, and the sale_now flag becomes a Boolean. It takes payment status,
 * hidden flag, coordinates and track id from an earlier cached copy. writeToParcel and CREATOR
 * share one fixed field order, and each nullable value carries an int presence flag. Top-level
 * extensions work out the discounted price, the time-of-day label and the timestamp conversion.
 */
package app.ray.smartdriver.fines.model

import android.os.Parcel
import android.os.Parcelable
import app.core.NumberFormatter
import kotlinx.parcelize.parcelableCreator
import org.joda.time.DateTime

/**
 * Parameter order matters to the positional arguments in the secondary constructor and in CREATOR,
 * while the Parcel layout is fixed separately by writeToParcel.
 */
data class Fine(
    //Ид назначения
    val id: Long,
    //УИН
    val uin: String,
    //Дата назначения
    val orderDate: DateTime?,
    //Дата оплаты
    val payBeforeDate: DateTime?,
    //Номер статьи
    val koap: String,
    //Описание
    val description: String,
    //Дата события
    val fineDate: DateTime?,
    //Дата до которой действует скидка
    val saleDate: DateTime?,
    //Сумма назначения
    val amount: Float,
    //Подразделение
    val division: String,
    //Место выставления
    val location: String,
    //Есть ли ссылка на фото
    val havePhoto: Boolean,
    //Действует ли скидка
    val saleActive: Boolean,
    //Время добавления в бд
    val addDbTime: Long,
    //Коммисия
    val commission: Float,
    //Url оплаты
    val paymentUrl: String,
    //Статус оплаты
    val paymentStatus: PaymentStatus = PaymentStatus.None,
    //Скрыт ли штраф
    val hidden: Boolean = false,
    //Координаты места выставления
    val latitude: Double? = null,
    val longitude: Double? = null,
    //Геобокс места выставления
    val mapBox: MapBox? = null,
    //Трек id
    val trackId: Long? = null,
    //Id документа
    val documentId: Long,
    //Тип документа
    val documentType: DocumentType,
    //Дата последней проверки документа
    val lastCheck: DateTime,
    //Скидка
    val saleSize: Float,
) : Parcelable {

    /**
     * Server data always replaces stored data, but with a null cache the fine is unpaid, not
     * hidden, and has no coordinates or track. The photo flag and mapBox come from the caller, not
     * from the cache.
     */
    constructor(
        response: FineResponse,
        cache: Fine?,
        documentId: Long,
        documentType: DocumentType,
        photosAvailable: Boolean,
        mapBox: MapBox?,
        lastCheck: DateTime,
    ) : this(
        response.id,
        response.uin,
        orderDate = response.order_date.timestampInSecondsToDate(),
        payBeforeDate = response.pay_before_date.timestampInSecondsToDate(),
        response.koap,
        response.description,
        fineDate = response.fine_date.timestampInSecondsToDate(),
        saleDate = response.sale_date.timestampInSecondsToDate(),
        response.amount,
        response.division,
        response.location,
        photosAvailable,
        response.sale_now == 1L,
        response.add_db_time,
        response.commission,
        response.payment_url,
        paymentStatus = cache?.paymentStatus ?: PaymentStatus.None,
        hidden = cache?.hidden ?: false,
        latitude = cache?.latitude,
        longitude = cache?.longitude,
        mapBox = mapBox,
        trackId = cache?.trackId,
        documentId = documentId,
        documentType = documentType,
        lastCheck = lastCheck,
        saleSize = response.sale_size,
    )

    /**
     * With saleActive and saleSize 30 this gives "-" followed by the formatted 30 and "%", and
     * with no active sale it gives an empty string.
     */
    val saleSizeStr: String
        get() = getSaleSizeStr(true)

    /**
     * Private, and in the shown code it is called only with true from saleSizeStr.
     */
    private fun getSaleSizeStr(withMinus: Boolean): String {
        if (saleActive) {
            val minus = if (withMinus) "-" else ""
            if (saleSize > 0) {
                return minus + NumberFormatter.getFloatWithoutZero(saleSize) + '%'
            }
            // An active sale without a positive saleSize is labelled as a fixed 25 percent, giving
            // "-25%".
            return "$minus${25}%"
        }
        return ""
    }

    override fun describeContents() = 0
    /**
     * Every write here must be matched by a read in the same position in createFromParcel, so a
     * new field has to be added at the same place in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(uin)
        // The four event dates may be null, so they go through writeSerializable, which accepts
        // null.
        dest.writeSerializable(orderDate)
        dest.writeSerializable(payBeforeDate)
        dest.writeString(koap)
        dest.writeString(description)
        dest.writeSerializable(fineDate)
        dest.writeSerializable(saleDate)
        dest.writeFloat(amount)
        dest.writeString(division)
        dest.writeString(location)
        // Booleans are stored as 1 or 0 and read back as != 0.
        dest.writeInt(if (havePhoto) 1 else 0)
        dest.writeInt(if (saleActive) 1 else 0)
        dest.writeLong(addDbTime)
        dest.writeFloat(commission)
        dest.writeString(paymentUrl)
        // Enums travel by name, so the reader's valueOf throws IllegalArgumentException for a name
        // that no longer exists.
        dest.writeString(paymentStatus.name)
        dest.writeInt(if (hidden) 1 else 0)
        // Each nullable primitive is preceded by a flag, 0 for null or 1 followed by the value.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
        if (mapBox == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // MapBox writes its own fields inline, and they are read back at the matching point
            // through its creator.
            mapBox.writeToParcel(dest, flags)
        }
        if (trackId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(trackId)
        }
        dest.writeLong(documentId)
        dest.writeString(documentType.name)

        // lastCheck is non-null, so the reader casts it to DateTime without a null check.
        dest.writeSerializable(lastCheck)

        dest.writeFloat(saleSize)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Fine> = object : Parcelable.Creator<Fine> {
            // Reads follow the write order exactly, and the !! on strings holds because those
            // properties are non-null when written.
            override fun createFromParcel(source: Parcel): Fine {
                val parcel = source
                return Fine(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readSerializable() as DateTime?,
                    parcel.readSerializable() as DateTime?,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as DateTime?,
                    parcel.readSerializable() as DateTime?,
                    parcel.readFloat(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    paymentStatus = PaymentStatus.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) {
                        parcelableCreator<MapBox>().createFromParcel(parcel)
                    } else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readLong(),
                    documentType = DocumentType.valueOf(parcel.readString()!!),
                    parcel.readSerializable() as DateTime,

                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<Fine?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * The price to pay, which is the discounted amount during an active sale and otherwise the full
 * amount.
 */
val Fine.price: Float
    get() {
        return if (saleActive) amountSale else amount
    }

val Fine.amountSale: Float
    get() {
        // Amount 1000 with saleSize 50 gives 1000 × (1 − 0.5) = 500, and with saleSize 0 the full
        // 1000 is kept.
        return if (saleActive && saleSize > 0f)
            amount * (1 - saleSize / 100) else amount
    }

// Empty when the date carries no time of day
val DateTime.fineTime: String
    get() {
        // A date exactly at midnight counts as having no time, so a fine at 00:00:00 shows no
        // time, while 14:05:30 shows "14:05".
        return if (hourOfDay == 0 && minuteOfHour == 0 && secondOfMinute == 0)
            ""
        else
            toString("HH:mm")
    }

fun Long.timestampInSecondsToDate(): DateTime? {
    // Zero means the server sent no date, and other values are seconds, so 1 becomes DateTime(1000
    // ms) in Joda's default time zone.
    return if (this == 0L) null else DateTime(this * 1000)
}
