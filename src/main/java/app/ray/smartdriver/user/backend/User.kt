package app.ray.smartdriver.user.backend

import app.ray.smartdriver.user.backend.models.Purchase

import ru.fenromex.analytics.purchases.data.PurchaseType

/**
 * Any type other than Subscription or InApp maps to null.
 */
private fun PurchaseType.toUser(): Purchase? = when (this) {
    PurchaseType.Subscription -> TODO()
    PurchaseType.InApp -> TODO()
    else -> null
}
