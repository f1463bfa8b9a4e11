package app.ray.smartdriver.fines.model

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The fines server's calls that ServerApi makes. Bodies go out through Gson under the property
 * names. The paths are not known from the sources: the ones below are assumed.
 */
interface Api {
    @POST("fines")
    fun fines(@Body request: FinesRequest): Call<FinesResponse>

    @POST("payment_history")
    fun paymentHistory(@Body request: PaymentHistoryRequest): Call<PaymentHistoryResponse>

    @POST("photos")
    fun photos(@Body request: PhotosRequest): Call<PhotosResponse>

    /**
     * The fines of one document: its number, and its type as the server codes it (1 driver's
     * licence, 2 vehicle).
     */
    class FinesRequest(
        val number: String,
        val type: Int,
    )

    /**
     * The reply to a fines request: error_code 0 and the document's fines, or an error code and
     * message.
     */
    class FinesResponse(
        val error_code: Int = 0,
        val error_message: String? = null,
        val fines: List<FineResponse>? = null,
    )

    /**
     * key is the document's number and its type code joined with "/", e.g. "1234/2".
     */
    class PaymentHistoryRequest(
        val key: String,
    )

    /**
     * The reply to a payment history request: error_code 0 and the fines paid for the document.
     */
    class PaymentHistoryResponse(
        val error_code: Int = 0,
        val error_message: String? = null,
        val payments: List<PaymentResponse>? = null,
    )

    /**
     * One paid fine; the dates are in seconds.
     */
    class PaymentResponse(
        val uin: String,
        val order_date: Long,
        val description: String,
        val amount: Float,
        val with_sale: Boolean,
        val payed_amount: Float,
        val commission: Float,
        val date: Long,
        val receipt: String,
        val info: String,
    )

    class PhotosRequest(
        val plate: String,
        val fineId: String,
    )

    /**
     * The reply to a photos request; no caller in the sources reads its fields.
     */
    class PhotosResponse
}
