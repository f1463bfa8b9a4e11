/*
 * Shows the premium screen: the price buttons for the month, year and lifetime products, the
 * current subscription state, the saved amount and links to the Play subscription page. onCreate
 * wires the clicks and reads the "from" and "showTop" extras, then refreshPurchaseState rebuilds
 * all visibility from the purchase checker and BillingRepository. onResume repeats that refresh on
 * every resume except the first, which the resume flag skips. showPurchases, overridden from
 * BuyActivity, fills the button labels with prices. Companion helpers format amounts, build
 * link-styled text, hide the free premium button by expiry time and style the sale badges.
 */
package app.ray.smartdriver.premium.gui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.licensing.Purchases
import app.ray.smartdriver.referral.ReferralStatusActivity
import app.ray.smartdriver.user.backend.models.Sale

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R

import java.util.Locale

import o.ActivityLauncher
import o.ActivityPremiumBinding
import o.BillingRepository
import o.DateFormatter
import o.ExpiryRepository
import o.IntentFactory
import o.PurchaseProvider
import o.RemoteConfigHelper
import o.SettingsProvider
import o.StringChecks

import org.joda.time.DateTime
import org.joda.time.Duration
import org.json.JSONObject

import ru.fenromex.analytics.billing.Product

class PremiumActivity : BuyActivity() {

	/**
	 * Экран, с которого кликнули в Premium
	 */
	private var fromScreen: String? = null
	/**
	 * Comes from the showTop extra and defaults to true; when false, the saved amount and version
	 * blocks stay hidden.
	 */
	private var showTop: Boolean = true
	private lateinit var binding: ActivityPremiumBinding

	/**
	 * onResume does nothing while this is null, skips the refresh once while it is true, and
	 * refreshes on every later resume once it is false.
	 */
	private var resume: Boolean? =
			null //флаг первой обработки, чтобы не обновлять экран повторно в первом onResume

	override fun getAnalyticsScreenName(): String {
		return "Статус премиума"
	}

	private fun getFromScreen(): String? {
		return fromScreen
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityPremiumBinding.inflate(layoutInflater)
		setContentView(binding.root)

		binding.freePremium.setOnClickListener { openReferral() }
		binding.lifetimeButton.setOnClickListener { buyLifetime() }
		binding.yearButton.setOnClickListener { buyYear() }
		binding.monthButton.setOnClickListener { buyMonth() }
		binding.buttonsBlock.setOnClickListener { openSubscriptionSettings("Управление подписками") }
		binding.subscriptionAutoRenewManage.setOnClickListener { openSubscriptionSettings("Возобновить подписку") }
		binding.cancelButton.setOnClickListener { openSubscriptionSettings("Отменить подписку") }

		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		// The getFromScreen()!! calls below throw NullPointerException when the caller does not
		// pass this extra, so callers must set fromExtraKey.
		fromScreen = intent.getStringExtra(extraFrom)
		showTop = intent.getBooleanExtra(extraShowTop, true)

		refreshUiThread()

		resume = true

		val remoteConfig = FirebaseRemoteConfig.getInstance()
		// The "discount" remote config value must be JSON text, since JSONObject throws on
		// anything else; isDiscountActive then decides the flag sent to analytics.
		val discount = JSONObject(remoteConfig.getString("discount"))
		AnalyticsHelper.trackPremiumOpened(
				baseContext,
				SettingsProvider.get(baseContext),
				getFromScreen()!!,
				RemoteConfigHelper.isDiscountActive(baseContext, discount)
		)
	}

	/**
	 * The purchases argument is not read; each product is looked up again and its formatted price
	 * is upper-cased with Locale.ENGLISH, which keeps locale case rules such as the Turkish dotted
	 * i out of the label.
	 */
	override fun showPurchases(purchases: List<Product>) {
		val month = BillingRepository.productFor(baseContext, Purchases.Month)
		val year = BillingRepository.productFor(baseContext, Purchases.Year)
		val lifetime = BillingRepository.lifetimeProduct(baseContext)
		binding.monthButton.text =
				baseContext.getString(
						R.string.premium_monthSubscriptionButton,
						formatPrice(month.getPriceText(baseContext)).uppercase(Locale.ENGLISH)
				)
		binding.yearButton.text = baseContext.getString(
				R.string.premium_yearSubscriptionButton,
				formatPrice(year.getPriceText(baseContext)).uppercase(Locale.ENGLISH)
		)
		binding.lifetimeButton.text = baseContext.getString(
				R.string.premium_lifetimePurchaseButton,
				formatPrice(lifetime.getPriceText(baseContext)).uppercase(Locale.ENGLISH)
		)
	}

	private fun buyLifetime() {
		// Lifetime passes a product object to launchPurchase, while month and year pass a
		// Purchases value to startPurchase.
		launchPurchase(BillingRepository.lifetimeProduct(baseContext), buildAnalyticsSource(getFromScreen()!!))
	}

	private fun buyMonth() {
		startPurchase(Purchases.Month, buildAnalyticsSource(getFromScreen()!!))
	}

	private fun buyYear() {
		startPurchase(Purchases.Year, buildAnalyticsSource(getFromScreen()!!))
	}

	private fun openReferral() {
		startActivity(IntentFactory.create(this, ReferralStatusActivity::class.java, "from" to getAnalyticsScreenName()))
	}

	/**
	 * Adds an sku only when exactly one subscription is owned: month owned and year not gives
	 * "&sku=" plus the month sku, but with both owned or neither owned no sku is added. The title
	 * is used only for analytics.
	 */
	private fun openSubscriptionSettings(title: String) {
		val m = BillingRepository.activeProduct(baseContext, Purchases.Month)
		val monthId = if (BillingRepository.isOwned(baseContext, m)) m!!.sku() else null
		val y = BillingRepository.activeProduct(baseContext, Purchases.Year)
		val yearId = if (y != null && BillingRepository.isOwned(baseContext, y)) y.sku() else null
		var url = "https://play.google.com/store/account/subscriptions?package=" + packageName
		// sku добавляется, только если активна ровно одна из подписок
		if (!StringChecks.isBlankOrNull(monthId) && StringChecks.isBlankOrNull(yearId)) {
			url += "&sku=$monthId"
		}
		if (!StringChecks.isBlankOrNull(yearId) && StringChecks.isBlankOrNull(monthId)) {
			url += "&sku=$yearId"
		}
		ActivityLauncher.start(this, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
		AnalyticsHelper.trackSubscriptionOpened(url, title)
	}

	/**
	 * The text is only replaced for a positive amount; the value and its label are shown only when
	 * the amount is positive and showTop is set.
	 */
	private fun showSavedAmount(amount: Int) {
		if (amount > 0) {
			binding.savedAmount.text = formatSavedAmount(amount)
		}
		val savedAmountVisibility = if (amount > 0 && showTop) View.VISIBLE else View.GONE
		binding.savedAmount.visibility = savedAmountVisibility
		binding.savedAmountLabel.visibility = savedAmountVisibility
	}

	private fun refreshPurchaseState() {
		val sale = BillingRepository.currentSale(baseContext)

		val isLifetimePurchased = PurchaseProvider.checker().isPurchased(baseContext, Purchases.Lifetime, false)
		val isYearPurchased = PurchaseProvider.checker().isPurchased(baseContext, Purchases.Year, false)
		val isMonthPurchased = PurchaseProvider.checker().isPurchased(baseContext, Purchases.Month, false)

		val isAnyGoodPurchased = isLifetimePurchased || isYearPurchased || isMonthPurchased

		val isYearExpiring = PurchaseProvider.checker().isExpiring(baseContext, Purchases.Year)
		val isMonthExpiring = PurchaseProvider.checker().isExpiring(baseContext, Purchases.Month)

		val isExpiring = isYearExpiring || isMonthExpiring

		// The statusBlock visibility that updateVersionStatus sets is then overwritten by the
		// branch below, which runs after it.
		updateVersionStatus(baseContext, isLifetimePurchased, isAnyGoodPurchased, isYearExpiring, isMonthExpiring)

		val savedAmount = SettingsProvider.get(baseContext).savedAmount()
		showSavedAmount(savedAmount)

		val isAutoRenewing = PurchaseProvider.checker().isAutoRenewing(baseContext)
		// A lifetime purchase hides the status and manage blocks whatever the subscription state
		// is.
		if (isLifetimePurchased) {
			binding.statusBlock.visibility = View.GONE
			binding.buttonsBlock.visibility = View.GONE
		} else {
			binding.statusBlock.visibility = View.VISIBLE
			if (isAnyGoodPurchased) {
				// The sale is checked for the month product if month is owned, otherwise for the
				// year product.
				val isNextSale =
						BillingRepository.isSaleAvailable(
								baseContext,
								if (isMonthPurchased) Purchases.Month else Purchases.Year
						)
				// While nothing is expiring, or renewal is on, a button is shown for each product
				// that is not owned, is expiring, or has a sale; otherwise the title only offers
				// renewal.
				if (!isExpiring || isAutoRenewing) {
					binding.monthButton.visibility = if (!isMonthPurchased || isMonthExpiring || isNextSale) View.VISIBLE else View.GONE
					binding.yearButton.visibility = if (!isYearPurchased || isYearExpiring || isNextSale) View.VISIBLE else View.GONE
					if (isNextSale) {
						// Sale.Super gives the string "90%" and any other sale gives "50%".
						val saleSize = if (sale == Sale.Super) 90 else 50
						setLinkText(
								baseContext,
								binding.buyPremiumTitle,
								R.color.link,
								baseContext.getString(R.string.premium_subscriptionSaleAvailable, "$saleSize%")
						)
					} else {
						setLinkText(
								baseContext,
								binding.buyPremiumTitle,
								R.color.link,
								baseContext.getString(R.string.premium_changeSubscription)
						)
					}
				} else {
					setLinkText(
							baseContext,
							binding.buyPremiumTitle,
							R.color.link,
							baseContext.getString(R.string.premium_renew)
					)
				}
				// Whichever title text was chosen, a tap opens the Play subscription page.
				binding.buyPremiumTitle.setOnClickListener { openSubscriptionSettings("Возобновить подписку") }
				binding.buyPremiumTitle.gravity = Gravity.START
				binding.freePremium.visibility = View.GONE
				binding.buttonsBlock.visibility = View.VISIBLE
			} else {
				var resourceId = R.string.premium_buyPremiumTitle
				if (savedAmount > 0) {
					resourceId = R.string.premium_buyPremiumTitleSavedMoney
				}
				binding.buyPremiumTitle.text = baseContext.getString(resourceId)
				val gravity = if (savedAmount > 0) Gravity.START else Gravity.CENTER_HORIZONTAL
				binding.buyPremiumTitle.gravity = gravity
				// When the user came from one of these three screen names, the free premium button
				// stays hidden.
				val freePremiumVisibility = when (getFromScreen()) {
					"Статус рефералки",
					"Диалог Обновление рефералки",
					"Обновление статуса премиума" -> View.GONE

					else -> View.VISIBLE
				}
				binding.freePremium.visibility = freePremiumVisibility
				binding.buttonsBlock.visibility = View.GONE
			}
		}

		// The renewal status rows appear only while auto-renewal is on; the status reads year when
		// year is owned and month otherwise.
		val statusVisibility = if (isAutoRenewing) View.VISIBLE else View.GONE
		binding.subscriptionStatusLabel.visibility = statusVisibility
		binding.subscriptionStatus.visibility = statusVisibility
		binding.subscriptionAutoRenewManage.visibility = statusVisibility

		if (isAutoRenewing) {
			binding.subscriptionStatus.text = baseContext.getString(if (isYearPurchased) R.string.premium_statusYear else R.string.premium_statusMonth)
			setLinkText(
					baseContext,
					binding.subscriptionAutoRenewManage,
					R.color.link,
					baseContext.getString(R.string.premium_manageSubscription)
			)
		}

		// A Super sale hides the month and year buttons whatever was decided above. This must run
		// before styleSale, because each badge follows its button's visibility.
		if (sale == Sale.Super) {
			binding.monthButton.visibility = View.GONE
			binding.yearButton.visibility = View.GONE
		}
		styleSale(binding.saleMonth, sale, binding.monthButton.visibility != View.VISIBLE)
		styleSale(binding.saleYear, sale, binding.yearButton.visibility != View.VISIBLE)

		val remoteConfig = FirebaseRemoteConfig.getInstance()
		val discount = JSONObject(remoteConfig.getString("discount"))
		// The lifetime badge shows the sale only while the remote discount is active; Sale.Empty
		// hides it.
		val lifetimeSale = if (RemoteConfigHelper.isDiscountActive(
						baseContext,
						discount
				)
		) sale else Sale.Empty
		styleSale(
				binding.saleLifetime,
				lifetimeSale,
				binding.lifetimeButton.visibility != View.VISIBLE
		)

		// Runs last so that it can hide the free premium button after the branches above have
		// shown it.
		hideFreePremiumIfNearEnd(baseContext, binding.freePremium)
	}

	private fun updateVersionStatus(
			context: Context,
			isLifetimePurchased: Boolean,
			isAnyGoodPurchased: Boolean,
			isYearExpiring: Boolean,
			isMonthExpiring: Boolean
	) {
		if (!showTop || !isAnyGoodPurchased) {
			binding.noVersionBlock.visibility = View.GONE
			binding.versionBlock.visibility = View.GONE
		} else {
			// A lifetime purchase, or subscriptions that are not expiring, show only the plain
			// version text and hide the days-left block.
			if (isLifetimePurchased || (!isYearExpiring && !isMonthExpiring)) {
				binding.noVersionBlock.visibility = View.VISIBLE
				binding.versionBlock.visibility = View.GONE
				binding.statusBlock.visibility = View.GONE
				binding.versionText.text = context.getString(if (isLifetimePurchased) R.string.premium_versionLifetime else R.string.premium_version)
			} else {
				// -1, если ни по одной подписке не известно число оставшихся дней
				var ml = -1
				// Keeps the larger day count of the expiring subscriptions, so year 3 and month 10
				// gives 10.
				if (isYearExpiring) {
					ml = PurchaseProvider.checker().daysLeft(context, Purchases.Year)
				}
				if (isMonthExpiring) {
					val daysLeftByMonth = PurchaseProvider.checker().daysLeft(context, Purchases.Month)
					if (daysLeftByMonth > ml) {
						ml = daysLeftByMonth
					}
				}
				// A value of -1 means neither count is known; the event is logged and the screen
				// falls back to the plain version block.
				if (ml == -1) {
					AnalyticsHelper.trackVersionMissing()
					binding.noVersionBlock.visibility = View.VISIBLE
					binding.versionBlock.visibility = View.GONE
					binding.statusBlock.visibility = View.GONE
				} else {
					binding.noVersionBlock.visibility = View.GONE
					binding.versionBlock.visibility = View.VISIBLE
					binding.statusBlock.visibility = View.VISIBLE
					onSubscriptionEnding()
					val daysLeft = ml
					binding.daysLeftText.text = daysLeft.toString()
					binding.versionEndsText.text =
							context.getString(
									R.string.premium_versionEnds,
									DateFormatter.formatEndDate(context, baseContext, daysLeft)
							)
				}
			}
		}
	}

	private fun refreshUiThread() {
		// runOnUiThread runs the refresh at once when already on the UI thread, and otherwise
		// posts it there.
		runOnUiThread { refreshPurchaseState() }
	}

	public override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The action bar up arrow behaves like the back button.
		if (item.itemId == android.R.id.home) {
			onBackPressed()
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	public override fun onResume() {
		super.onResume()
		if (resume != null) {
			if (resume!!) {
				resume = false
			} else {
				refreshUiThread()
			}
		}
	}

	companion object {

		// key для extra
		private var extraFrom = "from"
		/**
		 * The keys sit in private vars and are exposed read-only, so callers can put the extras
		 * into the intent.
		 */
		val fromExtraKey: String
			get() = extraFrom

		// ключ для extra
		private var extraShowTop = "showTop"
		val showTopExtraKey: String
			get() = extraShowTop

		fun formatSavedAmount(amount: Int): String {
			val rub: String = if (amount < 10000) {
				amount.toString()
			} else {
				// тысячи отделяются неразрывным пробелом
				val thousands = amount / 1000
				val lastThree = amount - thousands * 1000
				thousands.toString() + "\u00A0" + String.format(
						Locale.ENGLISH,
						"%03d",
						lastThree
				)
			}
			return rub
		}

		fun setLinkText(c: Context, textView: TextView, linkColor: Int, text: String) {
			// текст между маркерами _1 и _2 подчёркивается и окрашивается, сами маркеры удаляются
			val link1 = "_1"
			val link2 = "_2"
			// For "Tap _1here_2 now", matchStart is 4, "_2" sits at 10 so matchEnd is 8, and the
			// span covers "here" in "Tap here now". Only the first pair of markers is styled, but
			// replace removes every marker.
			val matchStart = text.indexOf(link1, 0, false)
			// после удаления маркера _1 конец ссылки сдвигается на 2 символа
			val matchEnd = text.indexOf(link2, 0, false) - 2
			val link = text.replace(link1, "").replace(link2, "")
			val sb = SpannableStringBuilder(link)
			// Without a "_1" marker, the text is set with no spans.
			if (matchStart >= 0) {
				sb.setSpan(UnderlineSpan(), matchStart, matchEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
				sb.setSpan(
						ForegroundColorSpan(RemoteConfigHelper.getColor(c, linkColor)),
						matchStart,
						matchEnd,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE
				)
			}
			textView.setText(sb, TextView.BufferType.SPANNABLE)
		}

		fun hideFreePremiumIfNearEnd(c: Context, freePremium: Button) {
			// A non-positive expiry means there is none, so the current visibility is kept.
			val end = ExpiryRepository.get(c).expiryMillis()
			if (end <= 0) return
			// This duration is now minus expiry. An expiry 5 days ago gives 5 and keeps the
			// button. Any expiry still in the future gives a negative value, which is at most 2,
			// so the button is hidden.
			val left = Duration(end, DateTime.now().millis)
			if (left.standardDays <= 2) {
				freePremium.visibility = View.GONE
			}
		}

		fun styleSale(view: TextView, sale: Sale, buttonHidden: Boolean) {
			// The badge text is set even while the badge is hidden: "-90%" for Super and "-50%"
			// for any other sale.
			view.visibility = if (buttonHidden || sale == Sale.Empty) View.GONE else View.VISIBLE
			view.text = if (sale == Sale.Super) "-90%" else "-50%"
		}
	}
}
