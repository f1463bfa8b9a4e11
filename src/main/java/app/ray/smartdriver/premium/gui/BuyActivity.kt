/*
 * Base screen for buying premium. onCreate must run first, since it creates the BillingHelper that
 * every purchase call relies on. The helper's callbacks refresh the product list through the
 * subclass's showPurchases, show error dialogs, and on success do several things: send analytics,
 * store the purchase data and signature, reset trial and discount flags, and report the purchase
 * to the backend. A success also sets purchaseCompleted and purchaseType, which onPostResume reads
 * once to show PremiumActivatedDialog. A receiver registered in onResume and unregistered in
 * onPause restores purchases when a PURCHASES_UPDATED broadcast arrives, and the price helpers
 * format store price strings and lay out the month, year and lifetime cards.
 */
package app.ray.smartdriver.premium.gui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.user.backend.models.Sale

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R

import io.branch.referral.Branch

import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.user.backend.User
import common.BillingRepository
import common.UserStorage
import common.EventTracker
import common.ExpiryRepository
import common.Logger
import common.PurchasePrefs
import common.ServiceLocator
import common.UserProperties

import org.joda.time.DateTime
import org.json.JSONObject

import ru.fenromex.analytics.billing.BillingHelper
import ru.fenromex.analytics.billing.IabManager
import ru.fenromex.analytics.billing.Product

abstract class BuyActivity : BaseActivity() {

	companion object {
		/**
		 * Removes both ordinary and no-break (U+00A0) spaces, so "1 490 ₽" becomes "1490₽"
		 * whichever space the store used.
		 */
		fun stripSpaces(s: String) = s.replace(" ", "").replace("\u00A0", "")
	}

	private lateinit var billingHelper: BillingHelper
	/**
	 * Set in onPurchaseSuccess and cleared in onPostResume, so the activation dialog appears once
	 * per purchase.
	 */
	private var purchaseCompleted = false
	private var purchaseType: String? = null
	private lateinit var purchasesReceiver: BroadcastReceiver
	/**
	 * Screen name of the last launched purchase, sent to the backend with User.purchase when that
	 * purchase succeeds.
	 */
	private var fromScreen: String? = null

	/**
	 * Resolves the Product for the Purchases entry and then follows the same path as
	 * launchPurchase.
	 */
	fun startPurchase(purchase: Purchases, from: String) {
		val purchaseDescription = BillingRepository.getPurchaseDescription(baseContext, purchase)
		launchPurchase(purchaseDescription, from)
	}

	/**
	 * A blank price leaves the view's current text untouched instead of clearing it.
	 */
	open fun setPriceText(view: TextView, price: String) {
		if (!price.isBlank()) {
			view.text = formatPrice(price)
		}
	}

	/**
	 * Sends the analytics event before the billing flow starts; billingHelper is lateinit, so
	 * calling this before onCreate throws.
	 */
	fun launchPurchase(purchaseDescription: Product, from: String) {
		val context = baseContext
		AnalyticsHelper.sendEvent(purchaseDescription.eventSection, from, context)
		billingHelper.launchPurchaseFlow(this, purchaseDescription, from)
		fromScreen = from
	}

	/**
	 * Each purchase type writes to its own triple of keys, so month, year and one-time purchases
	 * never overwrite each other's data, signature or description; apply() saves asynchronously.
	 */
	private fun savePurchasePrefs(context: Context, purchaseType: IabManager.PurchaseType, data: String,
			signature: String, description: String) {
		val keys = PurchasePrefs
		val prefs = keys.getPrefs(context)
		val (descriptionKey, dataKey, signatureKey) = when (purchaseType) {
			IabManager.PurchaseType.MonthSubscription -> Triple(keys.monthDescriptionKey(),
					keys.monthPurchaseDataKey(), keys.monthSignatureKey())
			IabManager.PurchaseType.YearSubscription -> Triple(keys.yearDescriptionKey(),
					keys.yearPurchaseDataKey(), keys.yearSignatureKey())
			IabManager.PurchaseType.Purchase -> Triple(keys.purchaseDescriptionKey(),
					keys.purchaseDataKey(), keys.purchaseSignatureKey())
			IabManager.PurchaseType.ConsumablePurchase -> TODO()
		}
		prefs.edit()
				.putString(dataKey, data)
				.putString(signatureKey, signature)
				.putString(descriptionKey, description)
				.apply()
	}

	/**
	 * For example, from "menu" on a screen named "Buy" gives "menu/Buy", while a blank from gives
	 * just "Buy".
	 */
	fun buildAnalyticsSource(from: String): String =
		if (!from.isBlank()) "$from/${getAnalyticsScreenName()}" else getAnalyticsScreenName()

	// Shows or hides the old (pre-sale) prices and rearranges the price cards accordingly
	fun updatePriceLayout(
		year: ConstraintLayout, month: ConstraintLayout, lifetime: ConstraintLayout,
		monthOldPriceId: Int, monthPriceId: Int, monthBottomId: Int,
		yearOldPriceId: Int, yearPriceId: Int,
		lifetimeOldPriceId: Int, lifetimePriceId: Int, lifetimeBottomId: Int,
		monthOldPriceView: TextView, yearOldPriceView: TextView, lifetimeOldPriceView: TextView,
		monthPriceView: TextView, yearPriceView: TextView, lifetimePriceView: TextView,
		yearSubscriptionView: TextView,
	) {
		val context = baseContext
		// The display density read here is what toPixels uses to turn the dp margins below into
		// pixels.
		val display = windowManager.defaultDisplay
		val outMetrics = DisplayMetrics()
		display.getMetrics(outMetrics)

		// Old prices appear when the user is premium or a sale is running; they come from the
		// Sale.Empty descriptions, meaning the prices without any sale.
		if (ServiceLocator.premium().isPremium(context) || BillingRepository.getSale(context) != Sale.Empty) {
			val monthPriceOld = BillingRepository.getPurchaseDescriptionForSale(context, Purchases.Month, Sale.Empty)
			val yearPriceOld = BillingRepository.getPurchaseDescriptionForSale(context, Purchases.Year, Sale.Empty)
			val lifetimePriceOld = BillingRepository.getPurchaseDescriptionForSale(context, Purchases.Lifetime, Sale.Empty)

			val price = monthPriceOld.getPriceText(context)
			setPriceText(monthOldPriceView, price)

			val yearPrice = yearPriceOld.getPriceText(context)
			setPriceText(yearOldPriceView, yearPrice)

			val lifetimePrice = lifetimePriceOld.getPriceText(context)
			setPriceText(lifetimeOldPriceView, lifetimePrice)

			monthOldPriceView.visibility = View.VISIBLE
			yearOldPriceView.visibility = View.VISIBLE

			// The "discount" remote config string must be valid JSON, otherwise JSONObject throws;
			// INVISIBLE keeps the lifetime card's spacing when its old price is hidden.
			val discountJson = FirebaseRemoteConfig.getInstance().getString("discount")
			val remoteConfigJson = JSONObject(discountJson)
			val isLifetimeV34 = AppHelper.isLifetimeShown(context, remoteConfigJson)
			lifetimeOldPriceView.visibility = if (!isLifetimeV34) View.INVISIBLE else View.VISIBLE

			// Each card is cloned, re-linked so the old price sits at the top with the current
			// price under it, then written back with applyTo.
			var set = ConstraintSet()
			set.clone(month)
			set.connect(monthOldPriceId, ConstraintSet.TOP, month.id,
					ConstraintSet.TOP, toPixels(outMetrics, 16))
			set.connect(monthPriceId, ConstraintSet.TOP, monthOldPriceId,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 4))
			set.connect(monthBottomId, ConstraintSet.BOTTOM, month.id,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 8))
			set.applyTo(month)

			set = ConstraintSet()
			set.clone(year)
			set.connect(yearOldPriceId, ConstraintSet.TOP, year.id,
					ConstraintSet.TOP, toPixels(outMetrics, 24))
			set.connect(yearPriceId, ConstraintSet.TOP, yearOldPriceId,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 8))
			set.connect(yearSubscriptionView.id, ConstraintSet.TOP, yearPriceId,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 12))
			set.connect(yearSubscriptionView.id, ConstraintSet.BOTTOM, year.id,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 24))
			set.applyTo(year)

			set = ConstraintSet()
			set.clone(lifetime)
			set.connect(lifetimeOldPriceId, ConstraintSet.TOP, lifetime.id,
					ConstraintSet.TOP, toPixels(outMetrics, 16))
			set.connect(lifetimePriceId, ConstraintSet.TOP, lifetimeOldPriceId,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 4))
			set.connect(lifetimeBottomId, ConstraintSet.BOTTOM, lifetime.id,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 8))
			set.applyTo(lifetime)

		} else {
			// GONE takes the old prices out of the layout, so each current price is anchored
			// directly to the top of its card.
			monthOldPriceView.visibility = View.GONE
			yearOldPriceView.visibility = View.GONE
			lifetimeOldPriceView.visibility = View.GONE
			var set = ConstraintSet()
			set.clone(month)
			set.connect(monthPriceId, ConstraintSet.TOP, month.id,
					ConstraintSet.TOP, toPixels(outMetrics, 16))
			set.applyTo(month)

			set = ConstraintSet()
			set.clone(year)
			set.connect(yearPriceId, ConstraintSet.TOP, year.id,
					ConstraintSet.TOP, toPixels(outMetrics, 24))
			set.connect(yearSubscriptionView.id, ConstraintSet.TOP, yearPriceId,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 4))
			set.connect(yearSubscriptionView.id, ConstraintSet.BOTTOM, year.id,
					ConstraintSet.BOTTOM, toPixels(outMetrics, 28))
			set.applyTo(year)

			set = ConstraintSet()
			set.clone(lifetime)
			set.connect(lifetimePriceId, ConstraintSet.TOP, lifetime.id,
					ConstraintSet.TOP, toPixels(outMetrics, 16))
			set.applyTo(lifetime)
		}

		// Current prices are set in both branches; the lifetime price comes from
		// getLifetimeDescription rather than from the Purchases-based lookup.
		val monthPurchase = BillingRepository.getPurchaseDescription(context, Purchases.Month)
		val yearPurchase = BillingRepository.getPurchaseDescription(context, Purchases.Year)
		val lifetimePurchase = BillingRepository.getLifetimeDescription(context)

		setPriceText(monthPriceView, monthPurchase.getPriceText(context))
		setPriceText(yearPriceView, yearPurchase.getPriceText(context))
		setPriceText(lifetimePriceView, lifetimePurchase.getPriceText(context))
		yearSubscriptionView.text = context.getString(R.string.after_unsubscribe_year_period)
	}

	/** Density-independent pixels to pixels. */
	private fun toPixels(metrics: DisplayMetrics, dp: Int): Int = (dp * metrics.density).toInt()

	/**
	 * Example: "1 490,00 RUB" becomes "1490,00RUB", then "1490RUB", then "1490₽".
	 */
	fun formatPrice(price: String) = stripSpaces(price)
			.replace(",00", "")
			.replace("RUB", "₽")
			.replace("KZT", "₸")
			.replace("EUR", "€")
			.replace("USD", "$")
			.let {
				// The check looks at the original string, so "4.00 USD" becomes "4$" while "$4.00"
				// stays "$4.00".
				if (price.contains("€") || price.contains("$")) {
					it
				} else {
					it.replace(".00", "")
				}
			}

	/**
	 * Called from refreshPurchases and from the billing helper's onDataUpdated, each time with the
	 * repository's full product list.
	 */
	abstract fun showPurchases(purchases: List<Product>)

	fun refreshPurchases() {
		val purchases = BillingRepository.getAllProducts()
		showPurchases(purchases)
	}

	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Pass on the activity result to the helper for handling
		if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data)
		}
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		Logger.debug("BuyActivity", "onCreate")

		val context = baseContext
		// The helper receives the product list at construction; later updates re-read the
		// repository rather than this snapshot.
		val purchaseItems = BillingRepository.getAllProducts()

		billingHelper = object : BillingHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY", purchaseItems) {

			override fun onDataUpdated(context: Context) {
				Logger.debug("BuyActivity", "onIABDataUpdated")
				showPurchases(BillingRepository.getAllProducts())
			}

			override fun onPurchaseFlowFinished() {
			}

			// The dialog is built on the calling thread and shown through runOnUiThread; a failure
			// to show it is logged instead of propagating.
			override fun onPurchaseError(titleRes: Int, messageResId: Int) {
				fun dismissDialog(di: DialogInterface, i: Int) {
					di.dismiss()
				}

				val purchaseDialog = AlertDialog.Builder(this@BuyActivity)
						.setCancelable(true)
						.setTitle(titleRes)
						.setMessage(messageResId)
						.setPositiveButton("OK", ::dismissDialog)
						.create()
				purchaseDialog.setCanceledOnTouchOutside(true)
				runOnUiThread {
					try {
						purchaseDialog.show()
					} catch (e: Exception) {
						Logger.error("BuyActivity", "dialog show failed", e)
					}
				}
			}

			override fun onPurchaseSuccess(purchase: Product, signature: String, data: String) {
				val logger = Logger
				logger.debug("BuyActivity", "onPurchaseSuccess")
				logger.debug("BuyActivity", "signature: $signature")
				logger.debug("BuyActivity", "data: $data")

				Branch.getInstance(context).userCompletedAction("buy")
				Branch.getInstance(context).userCompletedAction("buy_${purchase.id}")
				AnalyticsHelper.sendPurchaseEvent(context, purchase, signature, data)

				// These are read in onPostResume, after the billing screen returns and the
				// activity resumes.
				purchaseCompleted = true
				purchaseType = purchase.type.name

				// The description is always stored empty here, and only the data and signature
				// carry purchase content.
				savePurchasePrefs(context, purchase.type,
						data, signature, "")

				if (BillingRepository.isTrialPurchase(purchase)) {
					ExpiryRepository.getPrefs(context)
							.edit()
							.putBoolean("trialWasStarted", true)
							.apply()
				}
				// An unsubscribe discount that is still running is ended by writing 0; one that
				// has already expired is left as it is.
				val unsubscribeEnd = ExpiryRepository.getPrefs(context).getUnsubscribeDiscountEnd()
				if (unsubscribeEnd > DateTime.now().millis) {
					ExpiryRepository.getPrefs(context)
							.edit()
							.putLong("unsubscribeDiscountEnd", 0)
							.apply()
				}

				EventTracker.getInstance().identify(UserProperties().set("first_week_discount_push", true))

				// Loading the ids and calling the backend run on a plain thread outside the main
				// thread, and that thread is not tied to the activity's lifecycle.
				Thread {
					val clientId = UserStorage.loadUserId(context)
					val account = User.getDeviceId(context)
					User.purchase(
						context,
						clientId,
						account,
						purchase,
						fromScreen,
						data,
						signature)
				}.start()
			}
		}
		// On each broadcast the receiver restores purchases for the full product list, and
		// RestoreCallback only logs the outcome.
		purchasesReceiver = object : BroadcastReceiver() {
			override fun onReceive(context2: Context, intent: Intent) {
				billingHelper.restorePurchases(context, BillingRepository.getAllProducts(),
						RestoreCallback())
			}

		}
	}

	override fun onDestroy() {
		// The billing helper is released before the superclass teardown.
		billingHelper.dispose()
		super.onDestroy()
	}

	override fun onPause() {
		super.onPause()
		try {
			// Unregistering a receiver that is not registered throws, so the failure is logged
			// instead of crashing onPause.
			unregisterReceiver(purchasesReceiver)
		} catch (e: RuntimeException) {
			Logger.error("BuyActivity", "unregistered purchasesUpdate failed", e)
		}
	}

	override fun onPostResume() {
		super.onPostResume()

		// The flag is reset before the dialog is shown, so a later resume does not show it again.
		if (purchaseCompleted) {
			purchaseCompleted = false
			val fragment = PremiumActivatedDialog()
			val args = Bundle()
			args.putString("purchaseType", purchaseType)
			fragment.arguments = args

			fragment.show(supportFragmentManager, PremiumActivatedDialog::class.java.name)
		}
	}

	override fun onResume() {
		super.onResume()
		// Registering here and unregistering in onPause means restores are triggered only while
		// this screen is in the foreground.
		val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
		registerReceiver(purchasesReceiver, filter)
	}

}
