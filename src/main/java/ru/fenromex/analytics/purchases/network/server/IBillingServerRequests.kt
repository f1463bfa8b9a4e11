package ru.fenromex.analytics.purchases.network.server

import common.RequestCall

import ru.fenromex.analytics.purchases.network.backend.models.GetPurchasesRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseResponse
import ru.fenromex.analytics.purchases.network.backend.models.RegisterPurchaseRequest
import ru.fenromex.analytics.purchases.network.backend.models.TransferPurchaseRequest

/**
 * Every request returns a RequestCall of the same PurchaseResponse type, so one response handler
 * serves all three.
 */
interface IBillingServerRequests {

    fun getPurchases(request: GetPurchasesRequest): RequestCall<PurchaseResponse>

    fun registerPurchase(request: RegisterPurchaseRequest): RequestCall<PurchaseResponse>

    fun transferPurchase(request: TransferPurchaseRequest): RequestCall<PurchaseResponse>
}
