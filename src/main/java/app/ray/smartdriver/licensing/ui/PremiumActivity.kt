/*
 * Shows the premium purchase and status screen. It renders the current billing state and offers
 * lifetime, year and month purchase buttons with their prices and sale labels. onCreate inflates
 * the binding, wires the buttons, and collects the billing product-status flow in lifecycleScope,
 * so each emission reruns updateUi. updateUi calls updatePremiumVersionUi and updateFinesCount,
 * then sets which purchase options, subscription controls and sale labels are shown. Purchases go
 * through billingViewModel. Subscription notices go through a PremiumViewModel built lazily from
 * the shared billing manager.
 */
package app.ray.smartdriver.licensing.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ray.billing.play.model.ProductStatus
import app.ray.billing.play.model.PurchaseDescription
import app.ray.billing.play.model.SubscriptionStatus
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.licensing.BillingManagerImpl
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.licensing.ui.viewmodel.BillingViewModel
import app.ray.smartdriver.licensing.ui.viewmodel.PremiumViewModel
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.referral.ReferralStatusActivity
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import app.ray.smartdriver.user.backend.models.Sale
import com.smartdriver.antiradar.R
import app.ray.billing.play.BillingManager
import common.ServiceLocator
import common.PremiumBinding
import common.PremiumViewModelFactory
import o.PremiumPrefs
import java.util.Locale
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONObject

class PremiumActivity : PurchaseActivity() {
    /**
     * Created on first access through createViewModelFactory, so the factory gets the same billing
     * instance that ServiceLocator hands to the rest of the screen.
     */
    private val viewModel by viewModels<PremiumViewModel> { createViewModelFactory() }
    override fun getAnalyticsScreenName(): String {
        return "Статус премиума"
    }

    companion object {
        /**
         * Intent extra key for the opening screen's name. It is read into screenName in onCreate
         * and passed on by onReferralClick.
         */
        private val fromKey = "from"
        fun getFromKey(): String {
            return fromKey
        }
        /**
         * Intent extra key for the showFines flag, which defaults to true when the extra is
         * absent.
         */
        private val showTopKey = "showTop"
        fun getShowTopKey(): String {
            return showTopKey
        }
        // Counts from 10000 on get a no-break space between thousands and the rest
        fun formatCount(count: Int): String {
            if (count < 10000)
                return count.toString()

            // Splits off the thousands and zero-pads the remainder to three digits. For example,
            // 12345 gives 12 and 345, shown as "12 345", and 10005 gives "10 005". Values below
            // 10000, such as 9999, are returned unchanged.
            val thousands = count / 1000
            val format = String.format(Locale.ENGLISH, thousands.toString() + "\u00a0" + "%03d", count - thousands * 1000)

            return format
        }

        // The text between the _1 and _2 markers is underlined and colored, the markers are removed
        fun highlightText(context: Context, textView: TextView, colorRes: Int, text: String) {
            // Both indices refer to the marked text. The end index is shifted back by the length
            // of "_1" so that it points into the text with the markers removed. For example,
            // "a_1bc_2d" gives start 1 and end 5 - 2 = 3, and the span covers "bc" in "abcd".
            val startIndex = text.indexOf("_1")
            val endIndex = text.indexOf("_2") - "_1".length
            val clearText = text.replace("_1", "").replace("_2", "")
            val builder = SpannableStringBuilder(clearText)
            // Without a "_1" marker, no span is added and the plain text is shown.
            if (startIndex >= 0) {
                val color = AppHelper.getColor(context, colorRes)
                // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either span
                // edge would also be styled.
                builder.setSpan(UnderlineSpan(), startIndex, endIndex, 18)
                builder.setSpan(ForegroundColorSpan(color), startIndex, endIndex, 18)
            }

            textView.setText(builder, TextView.BufferType.SPANNABLE)
            return
        }

        fun hideFreePremiumButton(context: Context, freePremium: Button) {
            // A stored premium end of zero or less means there is nothing to compare, and the
            // button is left as it is.
            val lastUpdate = PremiumPrefs.getInstance(context).getPremiumEnd()
            if (lastUpdate <= 0) {
                return
            }
            val millis = DateTime.now().millis
            // The duration runs from the premium end to now. It is negative while the premium end
            // is still in the future, so the button is hidden both before the end and for up to
            // two whole days after it.
            if (Duration(lastUpdate, millis).standardDays <= 2) {
                freePremium.visibility = View.GONE
            }
            return
        }

        fun setSaleLabel(textView: TextView, sale: Sale, hide: Boolean) {
            // A Super sale gets "-90%" and any other non-empty sale gets "-50%". The text is set
            // even when the label is hidden.
            textView.setVisibility(if (hide || sale == Sale.Empty) View.GONE else View.VISIBLE)
            val str = if (sale == Sale.Super) "-90%" else "-50%"
            textView.setText(str)
            return
        }
    }

    /**
     * Assigned at the start of onCreate, before any listener or flow collector can touch it.
     */
    private lateinit var binding: PremiumBinding
    /**
     * Name of the screen that opened this one. It decides whether the free premium button is
     * offered and is reported to analytics.
     */
    private var screenName: String? = null
    /**
     * When false, it hides both the saved-money counter and the premium version block.
     */
    private var showFines: Boolean = true
    override public fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this.baseContext

        // The binding must exist before the collectors below start, because updateUi writes to it
        // on every emission.
        binding = PremiumBinding.inflate(getLayoutInflater())
        setContentView(binding.root)

        binding.freePremium.setOnClickListener { this.onReferralClick(it) }
        binding.lifetimePurchase.setOnClickListener { this.onLifetimeClick(it) }
        binding.yearSubscription.setOnClickListener { this.onYearClick(it) }
        binding.monthSubscription.setOnClickListener { this.onMonthClick(it) }

        binding.refresh.setOnClickListener { this.onRefreshClick(it) }

        getSupportActionBar()?.setDisplayHomeAsUpEnabled(true)

        screenName = intent.getStringExtra(fromKey)
        showFines = intent.getBooleanExtra(showTopKey, /*defaultValue:*/ true)

        // Each new product status redraws the whole screen. The collection stops with the
        // activity's lifecycle scope.
        ServiceLocator.billing().productStatus().onEach { premiumStatus ->

            updateUi(premiumStatus)

        }.launchIn(lifecycleScope)

        billingViewModel.ownedProducts().observe(this) { ownedProducts -> onOwnedProductsChanged(ownedProducts) }

        // The loading flow toggles the loading view against the scroll content.
        billingViewModel.loadingState().onEach { loading ->
            billingViewModel.showLoading(binding.loading, binding.scroll, loading, true)
        }.launchIn(lifecycleScope)

        // The "discount" remote string is parsed as JSON. A value that is not valid JSON makes the
        // JSONObject constructor throw.
        val googleProxy = GoogleProxy.instance()
        val discountJson = googleProxy.getString("discount")
        val discount = JSONObject(discountJson)
        // The activity has to be started with the "from" extra; without it, the !! throws here.
        val from = screenName!!
        val discountActive = AppHelper.isDiscountActive(context, discount)
        AnalyticsHelper.logPremiumFormOpened(context, StatisticsPrefs.getInstance(context), from, discountActive)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The billing view model sees the result before the base class handles it.
        billingViewModel.handleActivityResult(this, requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Steps run in a fixed order. Prices come first, then the premium-status block, then option
     * visibility, and finally the sale labels, which read the button visibility decided earlier.
     * Running the labels earlier would show them for buttons that are later hidden.
     */
    private suspend fun updateUi(premiumStatus: ProductStatus?) {
        val context = this.baseContext
        val sale = BillingManagerImpl.saleFor(context)

        // A price that is not yet known leaves the button's existing text in place.
        val monthPrice = ServiceLocator.billing().getPrice(PremiumPurchaseType.Month)
        if (monthPrice != null) {
            val priceTag = BuyActivity.formatPrice(monthPrice.amount).uppercase(Locale.ENGLISH)
            binding.monthSubscription.setText(context.getString(R.string.premium_monthSubscriptionButton, priceTag))
        }

        val yearPrice = ServiceLocator.billing().getPrice(PremiumPurchaseType.Year)
        if (yearPrice != null) {
            val priceTag = BuyActivity.formatPrice(yearPrice.amount).uppercase(Locale.ENGLISH)
            binding.yearSubscription.setText(context.getString(R.string.premium_yearSubscriptionButton, priceTag))
        }

        val lifetimePrice = ServiceLocator.billing().getPrice(PremiumPurchaseType.Lifetime)
        if (lifetimePrice != null) {
            val priceTag = BuyActivity.formatPrice(lifetimePrice.amount).uppercase(Locale.ENGLISH)
            binding.lifetimePurchase.setText(context.getString(R.string.premium_lifetimePurchaseButton, priceTag))
        }

        // This sets purchaseOptions visibility, but the lifetime and non-lifetime branches below
        // overwrite it afterwards.
        updatePremiumVersionUi(context, premiumStatus)

        val savedMoney = StatisticsPrefs.getInstance(context).savedMoney()

        updateFinesCount(savedMoney)

        // A lifetime purchase removes all purchase options, subscription management and the
        // refresh button.
        if (ServiceLocator.billing().isPurchased(PremiumPurchaseType.Lifetime, premiumStatus)) {
            binding.purchaseOptions.visibility = View.GONE
            binding.subscriptionManage.visibility = View.GONE
            binding.refresh.visibility = View.GONE
        } else {
            binding.refresh.visibility = View.VISIBLE
            binding.purchaseOptions.visibility = View.VISIBLE

            // A monthly trial counts as a monthly purchase.
            val monthPurchased = ServiceLocator.billing().isPurchased(PremiumPurchaseType.Month, premiumStatus) || ServiceLocator.billing().isPurchased(PremiumPurchaseType.MonthTrial, premiumStatus)
            val yearPurchased = ServiceLocator.billing().isPurchased(PremiumPurchaseType.Year, premiumStatus)

            // Without any subscription, the title wording depends on whether any money has been
            // saved.
            if (!monthPurchased && !yearPurchased) {

                binding.buyPremiumTitle.setText(context.getString(if (savedMoney > 0) R.string.premium_buyPremiumTitleSavedMoney else R.string.premium_buyPremiumTitle))
                binding.buyPremiumTitle.setGravity(if (savedMoney > 0) Gravity.START else Gravity.CENTER_HORIZONTAL)

                // Opened from one of these referral or premium-status screens, the free premium
                // button stays hidden.
                binding.freePremium.visibility = when (screenName) {
                    "Диалог Обновление рефералки", "Статус рефералки", "Обновление статуса премиума" -> View.GONE
                    else -> View.VISIBLE
                }

                binding.subscriptionManage.visibility = View.GONE
            } else {
                // The renewable list is taken from the flow's current value, not from the
                // premiumStatus argument.
                val renewableSubscriptions = ServiceLocator.billing().renewableSubscriptions(ServiceLocator.billing().productStatus().value?.subscriptions ?: emptyList())
                // A subscription that can be renewed but is not auto-renewing turns the title into
                // a tappable renew link.
                if (renewableSubscriptions.isNotEmpty() && !ServiceLocator.billing().isAutoRenewing()) {

                    PremiumActivity.highlightText(context, binding.buyPremiumTitle, R.color.link, getBaseContext().getString(R.string.premium_renew))
                    binding.buyPremiumTitle.visibility = if (ServiceLocator.billing().isGooglePlayAvailable()) View.VISIBLE else View.GONE
                    binding.buyPremiumTitle.setOnClickListener { onRenewNotRenewingClick(this, renewableSubscriptions, it) }

                    binding.monthSubscription.visibility = if (ServiceLocator.billing().isGooglePlayAvailable()) View.VISIBLE else View.GONE
                } else {

                    val monthDiscount = ServiceLocator.billing().isDiscountAvailable(PremiumPurchaseType.Month)
                    val yearDiscount = ServiceLocator.billing().isDiscountAvailable(PremiumPurchaseType.Year)

                    // Month stays visible while a discount is available even if already bought,
                    // and it is hidden when Google Play is unavailable.
                    binding.monthSubscription.visibility = if (monthPurchased && !monthDiscount || !ServiceLocator.billing().isGooglePlayAvailable()) View.GONE else View.VISIBLE
                    binding.yearSubscription.visibility = if (ServiceLocator.billing().isPurchased(PremiumPurchaseType.Year, premiumStatus) && !yearDiscount) View.GONE else View.VISIBLE
                    binding.buyPremiumTitle.setText(if (!monthDiscount && !yearDiscount) {
                        if (yearPurchased) context.getString(R.string.premium_upgradeToLifetime) else context.getString(R.string.premium_changeSubscription)
                    } else {
                        // The sale percentage follows the same Super-90 / otherwise-50 rule as
                        // setSaleLabel.
                        context.getString(R.string.premium_subscriptionSaleAvailable, (if (sale == Sale.Super) 90 else 50).toString() + "%")
                    })
                    // The click listener is replaced with an empty one, so a renew handler set on
                    // an earlier update no longer fires.
                    binding.buyPremiumTitle.setOnClickListener { onNoOpClick(it) }
                }

                binding.buyPremiumTitle.setGravity(Gravity.START)
                binding.freePremium.visibility = View.GONE

                val hasActiveSubscriptions = premiumStatus?.subscriptions?.none { s -> s.isEntitlementActive && !s.alreadyOwned && s.willRenew }
                binding.subscriptionManage.visibility = if (ServiceLocator.billing().isGooglePlayAvailable() || hasActiveSubscriptions != null) View.VISIBLE else View.GONE
                binding.subscriptionManage.setText(getString(if (ServiceLocator.billing().isGooglePlayAvailable()) R.string.subscriptionManagement else R.string.subscriptionCancel))
                binding.subscriptionManage.setOnClickListener { onManageSubscriptionClick(this, premiumStatus, it) }
            }
        }

        // Auto-renewal controls the visibility of all three auto-renew views together.
        val isFreeTier = ServiceLocator.billing().isAutoRenewing()
        val freeTierVisibility = if (isFreeTier) View.VISIBLE else View.GONE
        binding.subscriptionAutoRenewTitle.visibility = freeTierVisibility
        binding.subscriptionAutoRenewStatus.visibility = freeTierVisibility

        // The manage link additionally needs Google Play.
        binding.subscriptionAutoRenewManage.visibility = if (!ServiceLocator.billing().isGooglePlayAvailable()) View.GONE else freeTierVisibility
        binding.subscriptionAutoRenewManage.setOnClickListener { onCancelSubscriptionClick(this, premiumStatus, it) }

        if (isFreeTier) {
            binding.subscriptionAutoRenewStatus.setText(context.getString(if (ServiceLocator.billing().isYearly(ServiceLocator.billing().productStatus().value?.subscriptions ?: emptyList())) R.string.premium_statusYear else R.string.premium_statusMonth))
            PremiumActivity.highlightText(context, binding.subscriptionAutoRenewManage, R.color.link, getBaseContext().getString(R.string.premium_manageSubscription))
        }

        // A Super sale hides month and year here, after every branch above, so it overrides their
        // earlier visibility.
        if (sale == Sale.Super) {
            binding.monthSubscription.visibility = View.GONE
            binding.yearSubscription.visibility = View.GONE
        }

        PremiumActivity.setSaleLabel(binding.saleMonth, sale, binding.monthSubscription.visibility != View.VISIBLE)
        PremiumActivity.setSaleLabel(binding.saleYear, sale, binding.yearSubscription.visibility != View.VISIBLE)
        val googleProxy = GoogleProxy.instance()
        val discountJson = googleProxy.getString("discount")
        val discount = JSONObject(discountJson)
        // The lifetime label shows the sale only while the remote discount is active.
        val sl = if (!AppHelper.isDiscountActive(context, discount)) Sale.Empty else sale
        PremiumActivity.setSaleLabel(binding.saleLifetime, sl, binding.lifetimePurchase.visibility != View.VISIBLE)

        // Runs last so it can hide the free premium button even after a branch above made it
        // visible.
        PremiumActivity.hideFreePremiumButton(context, binding.freePremium)
    }

    private fun updatePremiumVersionUi(context: Context, premiumStatus: ProductStatus?) {
        val lifetimePurchased = ServiceLocator.billing().isPurchased(PremiumPurchaseType.Lifetime, premiumStatus)

        // There are three states. No premium, or fines hidden, shows nothing. Lifetime or
        // auto-renewing premium shows the version title. Any other premium shows the days
        // remaining with a renew button.
        if (!showFines || !ServiceLocator.billing().hasPremium(premiumStatus)) {
            binding.premiumVersion.visibility = View.GONE
            binding.premiumEnds.visibility = View.GONE
        } else if (lifetimePurchased || ServiceLocator.billing().isAutoRenewing()) {
            binding.premiumVersion.visibility = View.VISIBLE
            binding.premiumEnds.visibility = View.GONE
            binding.purchaseOptions.visibility = View.GONE

            binding.premiumVersionTitle.text = context.getString(if (lifetimePurchased) R.string.premium_versionLifetime else R.string.premium_version)
        } else {
            val remainingTime = ServiceLocator.billing().remainingTime(ServiceLocator.billing().productStatus().value?.subscriptions ?: emptyList())
            val days = remainingTime?.standardDays
            // Without a remaining time, an analytics event is logged and the screen falls back to
            // the plain version display.
            if (days == null) {
                AnalyticsHelper.logPremiumDaysLeftNegative()

                binding.premiumVersion.visibility = View.VISIBLE
                binding.premiumEnds.visibility = View.GONE
                binding.purchaseOptions.visibility = View.GONE
            } else {

                binding.premiumVersion.visibility = View.GONE
                binding.premiumEnds.visibility = View.VISIBLE
                binding.purchaseOptions.visibility = View.VISIBLE

                binding.daysLeft.text = days.toString()
                // The days count picks the plural form. For example, 5 days gives "5 " followed by
                // the plural resource's quantity string for 5.
                binding.versionEnds.text = context.getString(R.string.premium_versionEnds, "$days " + resources.getQuantityString(R.plurals.days, days.toInt()))

                binding.renew.visibility = if (ServiceLocator.billing().isGooglePlayAvailable()) View.VISIBLE else View.GONE
                binding.renew.setOnClickListener { onRenewClick(this, premiumStatus, it) }
            }
        }
    }

    private fun updateFinesCount(finesExceeded: Int) {
        // The text is updated only for positive values; otherwise the views are just hidden.
        if (finesExceeded > 0)
            binding.finesCount.text = formatCount(finesExceeded)

        val visibility1 = if (finesExceeded <= 0 || !showFines) View.GONE else View.VISIBLE
        binding.finesCount.visibility = visibility1
        binding.finesLabel.visibility = visibility1
    }

    private fun onReferralClick(view: View) {
        // Passes this screen's analytics name as the "from" extra.
        startActivity(Intent(this, ReferralStatusActivity::class.java).putExtra(PremiumActivity.fromKey, this.getAnalyticsScreenName()))
    }

    private fun onLifetimeClick(view: View) {
        startPurchase(PremiumPurchaseType.Lifetime)
    }

    private fun onYearClick(view: View) {
        startPurchase(PremiumPurchaseType.Year)
    }

    private fun onMonthClick(view: View) {
        startPurchase(PremiumPurchaseType.Month)
    }

    private fun startPurchase(purchaseType: PremiumPurchaseType) {
        // showBuyDialog is passed as the callback for the buy flow.
        billingViewModel.buy(this, purchaseType, ::showBuyDialog)
    }

    private fun onRefreshClick(view: View) {
        billingViewModel.refresh()
    }


    private fun onOwnedProductsChanged(ownedProductIdList: List<String>) {
        BillingViewModel.handleOwnedProducts(this, ownedProductIdList)
    }

    private fun onRenewClick(activity: PremiumActivity, premiumStatus: ProductStatus?, it: View?) {
        viewModel.processSubscriptionManagement(activity, premiumStatus)
    }

    private fun onRenewNotRenewingClick(activity: PremiumActivity, s: List<SubscriptionStatus>, it: View?) {
        viewModel.showNonRenewingNotice(activity, s)
    }

    private fun onNoOpClick(it: View?) {
    }

    private fun onCancelSubscriptionClick(activity: PremiumActivity, s: ProductStatus?, it: View?) {
        viewModel.showActiveSubscriptionNotice(activity, s)
    }

    private fun onManageSubscriptionClick(activity: PremiumActivity, s: ProductStatus?, it: View?) {
        viewModel.showCancelledSubscriptionNotice(activity, s)
    }

    private fun showBuyDialog(purchase: PurchaseDescription, licenseManager: BillingManager) {
        // Closing the purchase dialog through its callback finishes this activity.
        BuyActivity.showPurchaseDialog(licenseManager, supportFragmentManager, licenseManager.getProduct(purchase.sku)) { this.finish() }
    }

    private fun createViewModelFactory(): PremiumViewModelFactory {
        // Shares the same billing instance that updateUi queries through ServiceLocator.
        return PremiumViewModelFactory(application, ServiceLocator.billing())
    }

}
