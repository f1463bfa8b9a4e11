package ru.fenromex.analytics.purchases.network.server

import retrofit2.Call

import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseResponse
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest

/**
 * Every request returns a Call of the same PurchaseResponse type, so one response handler
 * serves all three.
 */
interface IBillingServerRequests {

    fun getPurchases(request: GetPurchasesRequest): Call<PurchaseResponse>

    fun registerPurchase(request: RegisterPurchaseRequest): Call<PurchaseResponse>

    fun transferPurchase(request: TransferPurchaseRequest): Call<PurchaseResponse>
}
