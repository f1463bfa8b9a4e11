/*
 * Base for purchase screens: each subclass gets one activity-scoped BillingViewModel, built lazily
 * by the factory from billing client, application, billing service and Logger.
 */
package app.ray.smartdriver.licensing.ui

import androidx.activity.viewModels
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import app.ray.smartdriver.general.AppSettings
import common.Logger
import common.ServiceLocator
import core.PurchaseViewModelFactory

abstract class PurchaseActivity : BaseActivity() {

    val purchaseOptions = Logger

    // Shared Purchases Viewmodel
    val billingViewModel: BillingViewModel by viewModels { PurchaseViewModelFactory(AppSettings.getBillingClient(), application, ServiceLocator.billing(), purchaseOptions) }

    /**
     * Shows the purchases-unavailable dialog for this activity.
     */
    fun showNotAvailableDialog() {
        PurchasesNotAvailableDialogFragment.show2(this)
    }
}
