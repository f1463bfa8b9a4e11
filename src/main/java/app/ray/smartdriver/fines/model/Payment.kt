package app.ray.smartdriver.fines.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

/**
 * A fine paid through the app, as kept in the payment history: the fine (uin, order date,
 * description, full amount), the document it was found by, and the payment itself (amount paid,
 * whether the sale applied, commission, date, receipt link and a note). Parcelable: the details
 * screen gets it as a navigation argument.
 */
@Parcelize
data class Payment (
    val uin: String,
    val orderDate: DateTime?,
    val description: String,
    val fineFullAmount: Float,
    val documentType: DocumentType,
    val documentNumber: String,
    val withSale: Boolean,
    val payedAmount: Float,
    val commission: Float,
    val date: DateTime?,
    val receipt: String,
    val info: String
) : Parcelable
