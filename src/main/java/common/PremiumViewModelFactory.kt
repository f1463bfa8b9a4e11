package common

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ray.billing.play.BillingManager
import app.ray.smartdriver.licensing.ui.viewmodel.PremiumViewModel

/** Makes the premium status screen's view model with the licence it manages subscriptions through. */
class PremiumViewModelFactory(
    private val application: Application,
    private val billingManager: BillingManager
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PremiumViewModel(application, billingManager) as T
}
