/*
 * Simulates the purchase backend with no requests at all: every call builds fresh
 * SubscriptionStatus or InAppStatus objects and posts them to the subscriptions and inApps
 * LiveData. updatePurchasesStatus steps through a fixed cycle of nine scenarios tracked in
 * scenarioIndex, so repeated calls show no subscription, then active, paused, account-hold,
 * grace-period, owned and cancelled states in turn. registerPurchase and transferPurchase replace
 * the subscription list with one status derived from the given sku and token. All state lives in
 * the LiveData fields and the scenario counter of the one instance shared through the companion's
 * getInstance.
 */
package ru.fenromex.analytics.purchases.network.server

import android.annotation.SuppressLint

import androidx.lifecycle.MutableLiveData

import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

class FakeServerFunctions : ServerFunctions {

    private val loadingStatus = MutableLiveData<Boolean>()
    private val purchasesFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val purchaseRegistrationFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val transferPurchaseFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val cancelSubscriptionFailEvent = SingleLiveEvent<Pair<String, PurchaseErrorCode?>>()
    override val newOrderFailEvent = SingleLiveEvent<Pair<NewOrderRequest, Long?>>()

    /**
     * Public so a caller can jump to a scenario. nextScenario reads it and then sets it to (index
     * + 1) rem 9. An out-of-range value matches no branch and yields null: 12 gives null and
     * becomes 4. A negative value climbs back through null results, for example -5 becomes -4, -3,
     * -2, -1, then 0.
     */
    var scenarioIndex: Int = 0

    override fun cancelSubscription(purchaseToken: String, userId: String) {
        TODO("Not yet implemented")
    }

    override fun newOrder(request: NewOrderRequest): String? {
        TODO("Not yet implemented")
    }

    override val loading: MutableLiveData<Boolean>
        get() = loadingStatus

    override val getPurchasesFailEvent: SingleLiveEvent<Pair<String, PurchaseErrorCode?>>
        get() = purchasesFailEvent

    override fun registerInstanceId(instanceId: String) {

    }

    override fun unregisterInstanceId(instanceId: String) {

    }

    override fun setBaseUrl(url: String) {
        TODO("Should not be called")
    }

    /**
     * userId is not read. Each call moves the scenario cycle forward by one, so two calls in a row
     * report different states.
     */
    override fun updatePurchasesStatus(userId: String) {

        val status = nextScenario()

        // The list holds zero items for scenario 0 or for an out-of-range index, and one item
        // otherwise.
        val result = mutableListOf<SubscriptionStatus>()
        if (status != null) {
            result.add(status)
        }

        // postValue hands the value to the main thread later, so observers see only the last list
        // when several posts land before it runs. inApps is always cleared, so no scenario ever
        // reports an in-app purchase.
        subscriptions.postValue(result)
        inApps.postValue(mutableListOf())

    }

    override val inApps = MutableLiveData<List<InAppStatus>>()
    override val subscriptions = MutableLiveData<List<SubscriptionStatus>>()

    override fun registerPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        price: Float?,
        currency: String?,
        userId: String,
        deviceId: String,
        appVersion: Long,
        sessionId: Long,
        eventFrom: String,
        appsflyerId: String?,
        advertisingId: String?,
        applicationId: String,
        store: Store,
    ) {
        // Each branch replaces the whole list rather than adding to it. Other PurchaseType values
        // post nothing.
        when (purchaseType) {
            PurchaseType.Subscription -> {
                // Known skus get the template status, with a null token instead of the one passed
                // in. Any other sku is echoed back as owned but not entitled, keeping the caller's
                // token.
                subscriptions.postValue(
                    listOf(
                        if (sku == BASIC_SKU)
                            activeMonthlySubscription()
                        else if (sku == PREMIUM_SKU)
                            activePremiumSubscription()
                        else
                            ownedSubscription(sku, purchaseToken)
                    )
                )
            }

            PurchaseType.InApp -> {
                // The sku argument is not used here: the reported in-app purchase always carries
                // BASIC_SKU.
                inApps.postValue(listOf(activeInAppPurchase()))
            }

            else -> Unit
        }

    }

    /**
     * purchaseType and userId are not read. Any sku comes back as an active, renewing, non-owned
     * subscription, because the monthly template is overwritten with the caller's sku and token.
     * Only subscriptions changes; inApps keeps its last value.
     */
    override fun transferPurchase(
        sku: String,
        purchaseToken: String,
        purchaseType: PurchaseType,
        userId: String
    ) {
        // The factory returns a new object each time, so mutating it here cannot affect statuses
        // posted earlier.
        val status = activeMonthlySubscription()
        status.sku = sku
        status.purchaseToken = purchaseToken
        status.alreadyOwned = false
        status.isEntitlementActive = true

        val list = mutableListOf<SubscriptionStatus>()
        list.add(status)
        subscriptions.postValue(list)
    }

    companion object {
        /**
         * registerPurchase compares the incoming sku against these two values to choose the active
         * template.
         */
        const val BASIC_SKU = "month_id1"
        const val PREMIUM_SKU = "premium_subscription"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: FakeServerFunctions? = null

        fun getInstance(): ServerFunctions {
            // if the INSTANCE is not null, then return it,
            // if it is, then create it
            return INSTANCE ?: synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    instance = FakeServerFunctions()
                    INSTANCE = instance
                }
                // return instance
                instance
            }
        }
    }

    /**
     * For example, index 0 returns null and leaves 1. Index 8 returns cancelled premium and wraps
     * to 0.
     */
    private fun nextScenario(): SubscriptionStatus? {
        var result: SubscriptionStatus? = null
        when (scenarioIndex) {
            0 -> Unit
            1 -> result = activeMonthlySubscription()
            2 -> result = activePremiumSubscription()
            3 -> result = pausedSubscription()
            4 -> result = accountHoldSubscription()
            5 -> result = gracePeriodMonthlySubscription()
            6 -> result = ownedMonthlySubscription()
            7 -> result = cancelledMonthlySubscription()
            8 -> result = cancelledPremiumSubscription()
        }

        scenarioIndex = (scenarioIndex + 1).rem(9)
        return result
    }

    /**
     * A cancelled subscription keeps an active entitlement but has willRenew false. That pair is
     * what separates it from the active premium status.
     */
    private fun cancelledPremiumSubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = true
        status.willRenew = false
        status.sku = PREMIUM_SKU
        status.isAccountHold = false
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    private fun cancelledMonthlySubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = true
        status.willRenew = false
        status.sku = BASIC_SKU
        status.isAccountHold = false
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    /**
     * The only fixed scenario marked alreadyOwned. Its purchaseToken is set to the BASIC_SKU
     * string rather than left null.
     */
    private fun ownedMonthlySubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = false
        status.willRenew = true
        status.sku = BASIC_SKU
        status.isAccountHold = false
        status.isGracePeriod = false
        status.purchaseToken = BASIC_SKU
        status.alreadyOwned = true
        return status
    }

    /**
     * In the grace period the entitlement stays active while isGracePeriod is true.
     */
    private fun gracePeriodMonthlySubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = true
        status.willRenew = true
        status.sku = BASIC_SKU
        status.isAccountHold = false
        status.isGracePeriod = true
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    private fun activePremiumSubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = true
        status.willRenew = true
        status.sku = PREMIUM_SKU
        status.isAccountHold = false
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    private fun activeInAppPurchase(): InAppStatus {
        val status = InAppStatus()
        status.isEntitlementActive = true
        status.sku = BASIC_SKU
        status.purchaseToken = null
        return status
    }

    private fun activeMonthlySubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = true
        status.willRenew = true
        status.sku = BASIC_SKU
        status.isAccountHold = false
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    /**
     * Sets only sku, token, entitlement and alreadyOwned. willRenew, hold and grace flags keep
     * whatever defaults SubscriptionStatus gives them.
     */
    private fun ownedSubscription(sku: String, purchaseToken: String): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.sku = sku
        status.purchaseToken = purchaseToken
        status.isEntitlementActive = false
        status.alreadyOwned = true
        return status
    }


    /**
     * On account hold the entitlement is revoked but willRenew stays true.
     */
    private fun accountHoldSubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = false
        status.willRenew = true
        status.sku = PREMIUM_SKU
        status.isAccountHold = true
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }

    /**
     * Paused means isPaused is true and the entitlement is off. isAccountHold is not set here.
     */
    private fun pausedSubscription(): SubscriptionStatus {
        val status = SubscriptionStatus()
        status.isEntitlementActive = false
        status.willRenew = true
        status.sku = PREMIUM_SKU
        status.isPaused = true
        status.isGracePeriod = false
        status.purchaseToken = null
        status.alreadyOwned = false
        return status
    }
}
