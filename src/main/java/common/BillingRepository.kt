package common

import android.content.Context
import app.ray.smartdriver.licensing.BillingManagerImpl
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.user.backend.models.Sale
import o.SalesHolder
import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.Product

/** The premium products as the older purchase screens name them: by purchase and sale. */
object BillingRepository {

    /** The product of the purchase at the user's sale. */
    fun getPurchaseDescription(context: Context, purchase: Purchases): Product =
        getPurchaseDescriptionForSale(context, purchase, getSale(context))

    @Suppress("UNUSED_PARAMETER")
    fun getPurchaseDescriptionForSale(context: Context, purchase: Purchases, sale: Sale): Product {
        val type = when (purchase) {
            Purchases.Month -> PremiumPurchaseType.Month
            Purchases.Year -> PremiumPurchaseType.Year
            Purchases.Lifetime -> PremiumPurchaseType.Lifetime
            Purchases.Trial -> PremiumPurchaseType.MonthTrial
        }
        return product(BillingManagerImpl.sku(type, sale), type)
    }

    fun getLifetimeDescription(context: Context): Product = getPurchaseDescription(context, Purchases.Lifetime)

    /** The sale the user is offered (from the last referral status). */
    fun getSale(context: Context): Sale = SalesHolder.sale(context)

    /** Every product on sale, of every kind and sale. */
    fun getAllProducts(): List<Product> = PremiumPurchaseType.values()
        .flatMap { type -> Sale.values().map { BillingManagerImpl.sku(type, it) to type } }
        .distinct()
        .map { (sku, type) -> product(sku, type) }

    fun isTrialPurchase(product: Product): Boolean =
        product.sku == BillingManagerImpl.sku(PremiumPurchaseType.MonthTrial, Sale.Empty)

    private fun product(sku: String, type: PremiumPurchaseType): Product = when (type) {
        PremiumPurchaseType.Month -> Product(sku, IabManager.PurchaseType.MonthSubscription, "Премиум/Месяц")
        PremiumPurchaseType.MonthTrial -> Product(sku, IabManager.PurchaseType.MonthSubscription, "Премиум/Триал")
        PremiumPurchaseType.Year -> Product(sku, IabManager.PurchaseType.YearSubscription, "Премиум/Год")
        PremiumPurchaseType.Lifetime -> Product(sku, IabManager.PurchaseType.Purchase, "Премиум/Навсегда")
    }
}
