package app.ray.smartdriver.licensing.ui

import androidx.activity.viewModels
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import core.AppContainer
import app.core.Logger2
import core.PurchaseViewModelFactory

abstract class PurchaseActivity : BaseActivity() {

    /**
     * Handed to the view model factory below. The view model is created lazily on first access,
     * after this field is set.
     */
    val purchaseOptions = Logger2.get()

    // Shared Purchases Viewmodel
    val billingViewModel: BillingViewModel by viewModels { PurchaseViewModelFactory(AppContainer.billing(), application, AppContainer.licenseManager(), purchaseOptions) }

    fun showNotAvailableDialog() {
        PurchasesNotAvailableDialogFragment.show2(this)
    }
}
