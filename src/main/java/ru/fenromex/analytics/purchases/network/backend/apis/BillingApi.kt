package ru.fenromex.analytics.purchases.network.backend.apis

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import ru.fenromex.analytics.purchases.network.backend.models.CancelSubscriptionRequest
import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderResponse
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseResponse
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest
import ru.fenromex.analytics.purchases.network.server.IBillingServerRequests

/**
 * The purchase server's API: every call posts a JSON body relative to the base url.
 */
interface BillingApi : IBillingServerRequests {

    @POST("purchases/get")
    override fun getPurchases(@Body request: GetPurchasesRequest): Call<PurchaseResponse>

    @POST("purchases/register")
    override fun registerPurchase(@Body request: RegisterPurchaseRequest): Call<PurchaseResponse>

    @POST("purchases/transfer")
    override fun transferPurchase(@Body request: TransferPurchaseRequest): Call<PurchaseResponse>

    @POST("subscriptions/cancel")
    fun cancelSubscription(@Body request: CancelSubscriptionRequest): Call<PurchaseResponse>

    @POST("orders/new")
    fun newOrder(@Body request: NewOrderRequest): Call<NewOrderResponse>
}
