package app.ray.smartdriver.user.backend.apis

import app.ray.smartdriver.user.backend.models.GetPurchasesRequest
import app.ray.smartdriver.user.backend.models.PurchaseResponse
import app.ray.smartdriver.user.backend.models.RegisterPurchaseRequest
import app.ray.smartdriver.user.backend.models.TransferPurchaseRequest

import o.bi as Body
import o.gl as Call
import o.q12 as Endpoint

/**
 * Every billing call sends its request as the body and gets back the same PurchaseResponse type.
 */
interface BillingApi {
    @Endpoint("billing/get-purchases")
    fun getPurchases(
        @Body message: GetPurchasesRequest,
    ): Call<PurchaseResponse>

    @Endpoint("billing/register-purchase")
    fun registerPurchase(
        @Body message: RegisterPurchaseRequest,
    ): Call<PurchaseResponse>

    /**
     * Uses the same response type as registration and lookup.
     */
    @Endpoint("billing/transfer-purchase")
    fun transferPurchase(
        @Body message: TransferPurchaseRequest,
    ): Call<PurchaseResponse>
}
