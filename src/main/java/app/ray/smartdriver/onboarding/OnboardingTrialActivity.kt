/*
 * Shows the onboarding screen that offers a monthly trial, or a way onward to premium or a promo
 * code. Click handlers live in the companion and take the activity explicitly. They start a trial
 * purchase through billingViewModel, or hand control to OnboardingNavigator or the referral
 * screen. onCreate wires the billing loading state to the spinner and scroll view. It also opens a
 * buy dialog when launchOnActivePurchase reports a purchase type, and fills in the trial price
 * once it loads.
 */
package app.ray.smartdriver.onboarding

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.transition.Slide
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.BillingManager
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.BuyActivity
import app.ray.smartdriver.licensing.ui.PurchaseActivity
import app.ray.smartdriver.onboarding.ui.OnboardingReferralActivity
import com.smartdriver.antiradar.R
import com.smartdriver.antiradar.databinding.ActivityOnboardingTrialBinding
import common.ServiceLocator
import o.PremiumPrefs
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OnboardingTrialActivity : PurchaseActivity() {
    companion object {
        fun onTrialClicked(activity: OnboardingTrialActivity, context: Context, view: View) {
            // The buy callback ignores both arguments, so nothing here reacts to the result. After
            // buy is called, the click is reported as a purchase click tagged "Триал".
            activity.billingViewModel.buy(activity, PremiumPurchaseType.MonthTrial, { _, _ -> })
            AnalyticsHelper.reportOnboardingBuyClick(context, true, "Триал")
        }

        fun onPremiumClicked(activity: OnboardingTrialActivity, view: View) {
            val promo = PremiumPrefs.getInstance(activity)
            // Both a non-blank code and an activated promo are needed to go to the referral
            // screen. Any other state moves to the next onboarding step. There, the reason is null
            // when just one of the two is set. For example, activated with a blank code gives
            // null. It is "Нет промокода" only when neither is set.
            if (promo.isActivated && promo.code.isNotBlank()) {
                val options = ActivityOptions.makeSceneTransitionAnimation(activity)

                activity.startActivity(
                    Intent(
                        activity,
                        OnboardingReferralActivity::class.java
                    ), options.toBundle()
                )

                // This screen is finished 2000 ms after the referral screen starts, so it stays
                // alive while the scene transition runs.
                Handler().postDelayed({ finishActivity(activity) }, 2000)
            } else {
                OnboardingNavigator.next(
                    activity,
                    "Триал",
                    when {
                        promo.isActivated || promo.code.isNotBlank() -> null
                        else -> "Нет промокода"
                    }
                )
            }
        }

        fun finishActivity(activity: OnboardingTrialActivity) {
            activity.finish()
        }

        fun showBuyDialog(
            activity: OnboardingTrialActivity,
            billingManager: BillingManager,
            purchaseType: PremiumPurchaseType
        ) {
            // The trailing lambda runs when the dialog reports completion. It moves onboarding
            // forward with the "Премиум" label.
            BuyActivity.showPurchaseDialog(
                billingManager, activity.supportFragmentManager, purchaseType
            ) {
                trackPremium(activity)
            }
        }

        private fun trackPremium(activity: OnboardingTrialActivity) {
            OnboardingNavigator.next(activity, "Премиум")
        }
    }


    private lateinit var binding: ActivityOnboardingTrialBinding

    override fun getAnalyticsScreenName(): String = "Онбординг Триал"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result goes to billingViewModel first, so billing request codes are handled before
        // the base class sees them.
        billingViewModel.handleActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        DetectorApplication.warmUp()

        super.onCreate(savedInstanceState)

        window.allowEnterTransitionOverlap = true
        // The screen slides in from the end edge. It is resolved to an absolute side for the
        // current layout direction: right in left-to-right, left in right-to-left.
        window.enterTransition = Slide(
            GravityCompat.getAbsoluteGravity(GravityCompat.END, resources.configuration.layoutDirection)
        )

        binding = ActivityOnboardingTrialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The callback is built with enabled = false, and the dispatcher skips it while it stays
        // disabled.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // The base context is captured once and passed to the trial click handler for analytics.
        val context = baseContext
        binding.trialButton.setOnClickListener { onTrialClicked(this, context, it) }
        binding.premiumButton.setOnClickListener { onPremiumClicked(this, it) }

        // Each emission of loadingState re-runs showLoading with the loading view, the scroll view
        // and the latest premium flag. The collection is tied to lifecycleScope.
        billingViewModel.loadingState().onEach { hasActualPremium ->
            billingViewModel.showLoading(
                binding.loading,
                binding.scroll,
                hasActualPremium
            )
        }.launchIn(lifecycleScope)

        // When launchOnActivePurchase supplies a billing manager and purchase type, the buy dialog
        // opens for that type on this activity.
        OnboardingPremiumActivity.launchOnActivePurchase(
            ServiceLocator.billing(),
            lifecycleScope,
            purchaseOptions,
            { billingManager, purchaseType ->
                showBuyDialog(
                    this,
                    billingManager,
                    purchaseType
                )
            })

        lifecycleScope.launch {
            val purchaseType = PremiumPurchaseType.MonthTrial
            // The price lookup runs in a coroutine. If it returns null, priceText keeps whatever
            // the layout set.
            val productDetails = ServiceLocator.billing().getPrice(purchaseType)
            productDetails?.let {
                binding.priceText.text = context.getString(
                    R.string.onboarding_premiumTrialPriceFormat,
                    BuyActivity.formatPrice(it.amount)
                )
            }
        }

        AnalyticsHelper.trackOnboardingTrialOpened()
    }

    override fun onResume() {
        super.onResume()
        // The bars are hidden again in sticky immersive mode on every resume, including when the
        // user comes back from another screen.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

}
