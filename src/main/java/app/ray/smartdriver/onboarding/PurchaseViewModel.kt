/*
 * Drives the premium purchase screens. Static helpers fill the feature rows, run a paid purchase
 * that asks for an email, create a backend order and open a Tinkoff payment, and collapse the
 * trial options. The view model instance manages a loading overlay. In buy, each callback feeds
 * the next: purchases().buy gives the SKU, AskEmailDialog gives the email, and newOrder gives an
 * order id; only after all three do startPayment and buyAcquiring run. The show and hide calls of
 * updateLoading share loadingStartTime, so the overlay stays up for a minimum span measured from
 * the first show.
 */
package app.ray.smartdriver.onboarding

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleCoroutineScope

import app.ray.smartdriver.account.ui.AskEmailDialog
import app.ray.smartdriver.acquiring.Tinkoff
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.licensing.PremiumPurchaseType
import app.ray.smartdriver.user.backend.User

import com.smartdriver.antiradar.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import o.AppServices
import o.LoadingOfferBinding
import common.Logger
import common.RideStats
import o.UserTokenMessages

import org.joda.time.DateTime
import org.joda.time.Duration

import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.BuyCheck
import ru.fenromex.analytics.purchases.ui.ProductsViewModel
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Fills three icon and text rows with fixed drawables and strings, so every call gives the
         * same result.
         */
        fun showVersionFeatures(c: Context, oneIcon: ImageView, oneText: TextView, twoIcon: ImageView, twoText: TextView, threeIcon: ImageView, threeText: TextView) {
            oneIcon.setImageResource(R.drawable.buy_voice2)
            oneText.setText(c.getText(R.string.onboarding_versionVoiceText))

            twoIcon.setImageResource(R.drawable.buy_rocket)
            twoText.setText(c.getText(R.string.onboarding_versionUpdateText))

            threeIcon.setImageResource(R.drawable.buy_navi)
            threeText.setText(c.getText(R.string.onboarding_versionBackgroundText))
        }

        /**
         * purchaseType selects both the price and the order's product name, and from is passed
         * through to buyAcquiring.
         */
        fun buy(c: Context, activity: FragmentActivity, productsViewModel: ProductsViewModel,
                alreadyHavePurchaseEvent: SingleLiveEvent<List<String>>, purchaseType: PremiumPurchaseType, from: String) {

            AppServices.purchases().buy(c, purchaseType, alreadyHavePurchaseEvent) { buySku: String, _ ->
                val email = AppServices.account().email().value!!
                // The email entered in the dialog, not the stored one, is posted back to the
                // account and used for the payment.
                AskEmailDialog.show(activity, email, true) { email ->
                    AppServices.account().email().postValue(email)
                    val userId = UserTokenMessages.getUserToken(c)
                    val priceInRubles = Tinkoff.getPrice(purchaseType)
                    // A price of zero or less stops the flow here, so no order is created and no
                    // payment starts.
                    if (priceInRubles <= 0) {
                        Logger.warning("PurchaseViewModel", "price $priceInRubles lower or equal to zero")
                        return@show
                    }
                    val deviceId = User.getDeviceId(c)
                    // The amount is priceInRubles times 100_000 as a Long, e.g. 299 becomes
                    // 29_900_000, and the currency is fixed to "RUB".
                    productsViewModel.newOrder(
                        NewOrderRequest(
                            purchaseType.name,
                            userId,
                            deviceId,
                            Store.Tinkoff,
                            priceInRubles * 100_000L,
                            "RUB"
                        )
                    ) { orderId: String? ->
                        if (orderId != null) {
                            // Runs only for a non-null order id; a null id ends the flow with
                            // nothing logged. Payment starts before buyAcquiring records the SKU
                            // and source.
                            Tinkoff.startPayment(
                                activity,
                                orderId,
                                userId,
                                email,
                                purchaseType,
                                priceInRubles
                            )

                            productsViewModel.buyAcquiring(buySku, from)
                        }
                    }
                }
                // Returned as soon as AskEmailDialog.show returns, whatever the order or payment
                // result.
                BuyCheck.Success
            }
        }

        fun hideTrialOptions(c: Context, buyTrial: ConstraintLayout, orText: TextView, moreTrialEnd: TextView, moreAutoRenew: TextView) {
            // Usage is counted on every call, even if the trial options are already hidden.
            RideStats.getInstance(c).incrementUsage()

            buyTrial.visibility = View.GONE
            orText.visibility = View.GONE
            moreTrialEnd.visibility = View.GONE
            moreAutoRenew.apply {
                val lp = layoutParams as ConstraintLayout.LayoutParams
                // Converts 48 dp to pixels and truncates, e.g. density 2.75 gives 132 px, to
                // replace the spacing lost when the views above are gone.
                val m = (48 * c.resources.displayMetrics.density).toInt()
                lp.topMargin = m
            }
        }
    }

    /**
     * Default for regPurchases: true shows the register-purchases text, false the load-purchases
     * text.
     */
    var registerPurchases = false
    /**
     * Time of the first show since the last hide; null means no overlay timing is in progress.
     */
    var loadingStartTime: DateTime? = null
    fun updateLoading(c: Context, lifecycleScope: LifecycleCoroutineScope, loadingBinding: LoadingOfferBinding, content: View, loading: Boolean, regPurchases: Boolean = registerPurchases) {
        Logger.info("PurchaseViewModel", "loading = $loading")
        if (loading) {
            loadingBinding.loadingOfferLayout.visibility = View.VISIBLE
            content.visibility = View.GONE

            // TODO здесь значок загрузки
            if (AppSettings.isPremium(c))
                // Premium users see only the text, without the image.
                loadingBinding.loadingImage.visibility = View.GONE
            else {
                loadingBinding.loadingImage.visibility = View.VISIBLE
                com.bumptech.glide.a.t(c).e().K0(R.drawable.kasko_loading_white).H0(loadingBinding.loadingImage)
            }

            loadingBinding.loadingText.setText(c.getString(if (regPurchases)
                R.string.premium_registerPurchases else R.string.premium_loadPurchases))

            // The elvis operator keeps the earliest start, so repeated show calls do not extend
            // the minimum display time.
            loadingStartTime = loadingStartTime ?: DateTime.now()
        } else {
            // A hide with no recorded start, e.g. a hide before any show, swaps the views at once.
            if (loadingStartTime == null) {
                loadingBinding.loadingOfferLayout.visibility = View.GONE
                content.visibility = View.VISIBLE
                Logger.info("PurchaseViewModel", "hide loading, startShow = null")
                return
            }

            val interval = (Duration(loadingStartTime, DateTime.now()))
            // Remaining milliseconds are the Duration.k(3) span minus the time already shown; the
            // result is negative if the overlay was up longer.
            val timeToShow = Duration.k(3).millis - interval.millis
            // The hide waits only when more than 100 ms remain: with 1900 ms left it is delayed
            // 1900 ms, with 80 ms left it happens at once.
            if (timeToShow > 100) {
                Logger.info("PurchaseViewModel", "promise hide loading after $timeToShow ms")
                // Because the coroutine runs in the lifecycle scope, the delayed hide is dropped
                // if that scope is cancelled first.
                lifecycleScope.launch {
                    delay(timeToShow)
                    loadingBinding.loadingOfferLayout.visibility = View.GONE
                    content.visibility = View.VISIBLE
                    Logger.info("PurchaseViewModel", "hide loading")
                }
            } else {
                loadingBinding.loadingOfferLayout.visibility = View.GONE
                content.visibility = View.VISIBLE
                Logger.info("PurchaseViewModel", "hide loading, timeToShow = $timeToShow ")
            }
            // Cleared right away, before any delayed hide runs, so the next show starts a fresh
            // timing.
            loadingStartTime = null
        }
    }
}
