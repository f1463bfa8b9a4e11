package o

import android.content.Context
import app.ray.smartdriver.user.backend.models.Sale

/**
 * The sale the user is offered and the items on sale.
 */
object SalesHolder {
    /**
     * The items on sale. The in-app billing that listed them is not in this program (purchases go
     * through ru.fenromex.analytics.purchases), so no item is listed.
     */
    @JvmStatic
    fun items(): List<ru.fenromex.analytics.billing.PurchaseItem> = emptyList()

    /**
     * The sale of the last referral status reply (PremiumPrefs' stored ordinal); Empty when none
     * came or the ordinal is not a Sale.
     */
    @JvmStatic
    fun sale(c: Context): Sale =
        Sale.values().getOrElse(PremiumPrefs.getInstance(c).sale.toInt()) { Sale.Empty }
}
