package core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ray.billing.play.BillingManager
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import common.Logger
import ru.fenromex.analytics.purchases.IBillingInternal

/** Makes the purchase screens' billing view model with the purchases module and the licence. */
class PurchaseViewModelFactory(
    private val billing: IBillingInternal,
    private val application: Application,
    private val billingManager: BillingManager,
    private val logger: Logger
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BillingViewModel(application, billing, billingManager, logger) as T
}
