package app.ray.billing.play

import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode

/** The purchase server did not cancel a subscription: its error code, or null when none came. */
class CancelSubscriptionError(val code: PurchaseErrorCode?) : Exception("Subscription not cancelled: $code")
