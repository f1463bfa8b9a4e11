/*
 * Declares three Retrofit POST endpoints under billing/. Each sends its request model as the JSON
 * body and decodes a PurchaseResponse. The calls come back unexecuted, so the caller chooses
 * between a blocking execute() and an asynchronous enqueue().
 */
package app.ray.smartdriver.user.backend.apis

import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseResponse
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BillingApi {
    @POST("billing/get-purchases")
    fun getPurchases(
        @Body message: GetPurchasesRequest,
    ): Call<PurchaseResponse>

    @POST("billing/register-purchase")
    fun registerPurchase(
        @Body message: RegisterPurchaseRequest,
    ): Call<PurchaseResponse>

    @POST("billing/transfer-purchase")
    fun transferPurchase(
        @Body message: TransferPurchaseRequest,
    ): Call<PurchaseResponse>
}
