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
     * The reply to a fines request; no caller in the sources reads its fields.
     */
    class FinesResponse

    /**
     * key is the document's number and its type code joined with "/", e.g. "1234/2".
     */
    class PaymentHistoryRequest(
        val key: String,
    )

    /**
     * The reply to a payment history request; no caller in the sources reads its fields.
     */
    class PaymentHistoryResponse

    class PhotosRequest(
        val plate: String,
        val fineId: String,
    )

    /**
     * The reply to a photos request; no caller in the sources reads its fields.
     */
    class PhotosResponse
}
