package app.ray.smartdriver.licensing

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.StoreSettings
import app.ray.billing.play.BillingManager
import app.ray.billing.play.CancelSubscriptionError
import app.ray.billing.play.Price
import app.ray.billing.play.Result
import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.PurchaseDescription
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.billing.play.model.isActive
import app.ray.billing.play.model.isEntitlementActive
import app.ray.smartdriver.user.backend.models.Sale
import common.AppVersion
import common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import o.SalesHolder
import org.joda.time.DateTime
import org.joda.time.Duration
import ru.fenromex.analytics.purchases.BillingImpl
import ru.fenromex.analytics.purchases.IBillingInternal
import ru.fenromex.analytics.purchases.data.PurchaseType
import ru.fenromex.analytics.purchases.network.backend.apis.BillingApi
import ru.fenromex.analytics.purchases.network.backend.infrastructure.ApiClient
import ru.fenromex.analytics.purchases.network.backend.models.CancelSubscriptionRequest
import ru.fenromex.analytics.purchases.network.backend.models.PurchaseErrorCode
import ru.fenromex.analytics.purchases.network.backend.models.Store
import java.io.IOException

/**
 * The premium licence over the purchases module ([billing]): the Google Play products that sell
 * premium, one per kind and sale, and the premium product's purchases as the purchases database
 * holds them.
 */
class BillingManagerImpl private constructor(private val context: Context, val billing: IBillingInternal) : BillingManager {

    private val status = MutableStateFlow<ProductStatus?>(null)

    init {
        // The purchases module's lists are LiveData, read on the main thread.
        Handler(Looper.getMainLooper()).post {
            billing.getSubscriptions().observeForever { publish() }
            billing.getInApps().observeForever { publish() }
            billing.getSkuDetails().observeForever { publish() }
        }
    }

    /** Known once the purchases database and the store (with the products' prices) have answered. */
    private fun publish() {
        if (billing.getSubscriptions().value == null && billing.getInApps().value == null || billing.getSkuDetails().value == null) {
            return
        }
        status.value = billing.getProductsStatus()[Product.Premium.name]
    }

    override fun productStatus(): StateFlow<ProductStatus?> = status

    override val isTrialAvailable: Boolean
        get() = billing.getDetails(TRIAL) != null && billing.subscriptions().none { it.sku == TRIAL }

    override fun isPremium(): Boolean = hasPremium(status.value)

    override fun hasPremium(status: ProductStatus?): Boolean = status?.isEntitlementActive() == true

    override fun isPurchased(type: PremiumPurchaseType, status: ProductStatus?): Boolean =
        if (type == PremiumPurchaseType.Lifetime) {
            status?.inApps?.any { it.isActive() && getProduct(it.sku) == type } == true
        } else {
            status?.subscriptions?.any { it.isActive() && getProduct(it.sku) == type } == true
        }

    override fun isAutoRenewing(): Boolean = status.value?.subscriptions?.any { it.isActive() && it.willRenew } == true

    override fun isGooglePlayAvailable(): Boolean = StoreSettings.current().isGooglePlay()

    override fun isDiscountAvailable(type: PremiumPurchaseType): Boolean {
        val sku = sku(type, SalesHolder.sale(context))
        return SalesHolder.sale(context) != Sale.Empty &&
            status.value?.subscriptions?.none { it.isActive() && it.sku == sku } != false
    }

    override fun isYearly(subscriptions: List<SubscriptionStatus>): Boolean =
        subscriptions.any { it.isActive() && getProduct(it.sku) == PremiumPurchaseType.Year }

    override fun renewableSubscriptions(subscriptions: List<SubscriptionStatus>): List<SubscriptionStatus> =
        subscriptions.filter { it.isActive() && !it.willRenew }

    override fun remainingTime(subscriptions: List<SubscriptionStatus>): Duration? =
        subscriptions.filter { it.isActive() }.maxOfOrNull { it.activeUntilMillisec }
            ?.let { Duration(DateTime.now().millis, it) }

    override fun purchaseDescription(type: PremiumPurchaseType, sale: Sale?): PurchaseDescription {
        val sku = sku(type, sale ?: SalesHolder.sale(context))
        return billing.getPurchaseDescription(Product.Premium.name, sku)!!
    }

    override fun getPrice(type: PremiumPurchaseType, sale: Sale?): Price? =
        billing.getDetails(sku(type, sale ?: SalesHolder.sale(context)))
            ?.let { Price(it.priceAmountMicros, it.priceCurrencyCode) }

    override fun getProduct(productId: String?): PremiumPurchaseType? =
        PremiumPurchaseType.values().firstOrNull { type -> Sale.values().any { sku(type, it) == productId } }

    override suspend fun cancelSubscription(purchaseToken: String): Result<Unit> = withContext(Dispatchers.IO) {
        val code = try {
            ApiClient(billing.backendUrl).createService(BillingApi::class.java)
                .cancelSubscription(CancelSubscriptionRequest(purchaseToken, billing.userId))
                .execute().body()?.errorCode
        } catch (e: IOException) {
            Logger.error(TAG, "cancel subscription", e)
            null
        }
        if (code == PurchaseErrorCode.SUCCESS) {
            billing.syncPurchases()
            Result.Success(Unit)
        } else {
            Result.Failure(CancelSubscriptionError(code))
        }
    }

    companion object {
        private const val TAG = "BillingManager"
        private const val TRIAL = "premium_month_trial"

        /** The purchase server's address; a setting points it at this machine. */
        private const val BASE_URL_PROPERTY = "app.ray.smartdriver.server.purchases.baseUrl"

        @Volatile
        private var instance: BillingManagerImpl? = null

        /** The Google Play product id that sells [type] at [sale]; the trial has no sale. */
        fun sku(type: PremiumPurchaseType, sale: Sale): String {
            val base = when (type) {
                PremiumPurchaseType.Month -> "premium_month"
                PremiumPurchaseType.Year -> "premium_year"
                PremiumPurchaseType.Lifetime -> "premium_lifetime"
                PremiumPurchaseType.MonthTrial -> return TRIAL
            }
            return when (sale) {
                Sale.Empty -> base
                Sale.Medium -> base + "_50"
                Sale.Super -> base + "_90"
            }
        }

        /** The sale the user is offered (from the last referral status). */
        fun saleFor(context: Context): Sale = SalesHolder.sale(context)

        /** The licence of the process, made on first use with the purchases module behind it. */
        fun get(context: Context): BillingManagerImpl = instance ?: synchronized(this) {
            instance ?: create(context.applicationContext as Application).also { instance = it }
        }

        private fun create(app: Application): BillingManagerImpl {
            val descriptions = PremiumPurchaseType.values().flatMap { type -> Sale.values().map { sku(type, it) to type } }
                .distinct()
                .map { (sku, type) ->
                    PurchaseDescription(sku, if (type == PremiumPurchaseType.Lifetime) PurchaseType.InApp else PurchaseType.Subscription, Store.Google)
                }
            val billing = BillingImpl(
                app,
                products = mapOf(Product.Premium.name to descriptions),
                canSyncPurchases = true,
                backendUrl = System.getProperty(BASE_URL_PROPERTY, "https://purchases.example/"),
                appVersion = AppVersion.getVersionCode(app).toLong()
            )
            return BillingManagerImpl(app, billing)
        }
    }
}
