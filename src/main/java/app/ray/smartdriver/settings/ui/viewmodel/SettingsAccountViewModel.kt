/*
 * Holds the account settings screen's state as Compose state plus one-shot events.
 * refreshPurchases takes a product-status map, picks a lifetime purchase over a subscription, and
 * fills in the price, store and either the resume date or the end date. logout runs in
 * viewModelScope and answers through logoutEvent on success or dialogEvent on failure. The
 * activity reads everything through the accessor methods near the end, which return these same
 * fields, and isBusy doubles as the screen's closing flag.
 */
package app.ray.smartdriver.settings.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import app.ray.smartdriver.licensing.PremiumPurchaseType

import com.smartdriver.antiradar.R

import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.account.ui.Error as DialogData
import common.DialogFactory as DialogDataFactory
import common.Logger

import kotlinx.coroutines.launch

import org.joda.time.DateTime

import ru.fenromex.analytics.purchases.data.InAppStatus
import ru.fenromex.analytics.purchases.data.ProductStatus
import ru.fenromex.analytics.purchases.data.SubscriptionStatus
import ru.fenromex.analytics.purchases.network.backend.models.Store
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

class SettingsAccountViewModel(val app: Application) : AndroidViewModel(app) {
    /**
     * Both values are taken from the account settings once, when the view model is built.
     */
    val serverTime = AppSettings.account().currentTime()
    val message = AppSettings.account().message()

    var isSubscriptionActive by mutableStateOf(false)

    var isInAppActive by mutableStateOf(false)

    /**
     * Set only when a paused subscription is chosen, and never cleared here, so a value from an
     * earlier refresh stays.
     */
    var autoResumeTime by mutableStateOf<DateTime?>(null)

    var activeUntil by mutableStateOf<DateTime?>(null)

    var priceText by mutableStateOf<String?>(null)

    var store by mutableStateOf<Store?>(null)

    /**
     * The activity receives these through errors() and closeEvent().
     */
    val dialogEvent = SingleLiveEvent<DialogData>()

    val logoutEvent = SingleLiveEvent<Unit>()

    val loading = AppSettings.account().getLoading()

    var isBusy by mutableStateOf(false)

    /**
     * Starts on the account view; show() switches it to Loading or back.
     */
    var screen by mutableStateOf(Screen.SettingsAccount)

    var statusText by mutableStateOf("")


    enum class Screen {
        Loading,

        SettingsAccount,
    }

    /**
     * Maps RUB, EUR and USD to their symbols; any other code, such as GBP, is returned unchanged.
     */
    fun currencySymbol(code: String): String {
        return when (code) {
            "RUB" -> "₽"
            "EUR" -> "€"
            "USD" -> "$"
            else -> code
        }
    }

    // Prices are given in millionths of the currency unit
    fun formatInAppPrice(status: InAppStatus): String {
        val cyrCode = currencySymbol(status.currency)
        return "${status.price / 1000000}${cyrCode}"
    }

    /**
     * Same format as formatInAppPrice, applied to a subscription's price and currency.
     */
    fun formatSubscriptionPrice(status: SubscriptionStatus): String {
        val cyrCode = currencySymbol(status.currency)
        return "${status.price / 1000000}${cyrCode}"
    }

    fun logout() {
        viewModelScope.launch {
            val context = app.applicationContext
            // The wait text is set before the call, so the loading view has something to show.
            statusText = context.getString(R.string.account_logout_wait)
            // Three callbacks: the first fires logoutEvent, and the other two each post an error
            // dialog.
            AppSettings.account().logout(
                {
                    logoutEvent.call()
                },
                {
                    // The callback's argument becomes the dialog detail, or the string "null" when
                    // none is given.
                    val dialog = DialogData(
                        "logout",
                        it?.toString() ?: "null",
                        false,
                        context.getString(R.string.dialog_title_unexpected_issue),
                        context.getString(R.string.dialog_logout_failed)
                    )
                    dialogEvent.postValue(dialog)
                },
                {
                    // Built by the dialog factory with only the generic logout-failed message.
                    dialogEvent.postValue(DialogDataFactory.create(context, "logout", false, context.getString(R.string.dialog_logout_failed)))
                }
            )
        }
    }

    fun refreshPurchases(products: HashMap<String, ProductStatus>) {
        val context = app.applicationContext
        // The "Premium" entry may be absent, and is passed on as null in that case.
        val premiumStatus = products["Premium"]
        val appSettingsImpl = AppSettings
        val purchasesHistory = appSettingsImpl.purchases()
        isSubscriptionActive = purchasesHistory.hasPremium(context, premiumStatus)
        isInAppActive = appSettingsImpl.purchases().hasPurchase(
            context,
            PremiumPurchaseType.Lifetime,
            premiumStatus
        )
        // A lifetime purchase takes priority: when both flags are true, only the in-app branch
        // runs.
        if (isInAppActive) {
            val inApps = appSettingsImpl.purchases().activeInApps()
            if (inApps.size > 1) {
                Logger.warn(
                    "SettingsAccountViewModel",
                    "More than one active inapp"
                )
            }
            // Relies on activeInApps being non-empty whenever hasPurchase reported true, or
            // indexing throws; extra entries are only logged.
            val inApp = inApps[0]
            priceText = formatInAppPrice(inApp)
            store = inApp.store
        } else if (isSubscriptionActive) {
            val subscriptions = appSettingsImpl.billing().subscriptions()
            // renewing holds the paused subscriptions and nonRenewing the active ones; paused ones
            // are checked first.
            val renewing = appSettingsImpl.purchases().pausedSubscriptions(subscriptions)
            val nonRenewing = appSettingsImpl.purchases().activeSubscriptions(subscriptions)
            var active: SubscriptionStatus
            if (renewing.isNotEmpty()) {
                // The latest resume time wins: with times 1000 and 5000 the 5000 one is chosen;
                // the !! holds because the list is not empty.
                active = renewing.maxByOrNull { it.autoResumeTimeMillis }!!

                autoResumeTime = DateTime(active.autoResumeTimeMillis)
            } else if (nonRenewing.isNotEmpty()) {
                // Likewise, the subscription ending last is shown.
                active = nonRenewing.maxByOrNull { it.activeUntilMillisec }!!
                activeUntil = DateTime(active.activeUntilMillisec)
            } else {
                // Reached when hasPremium said true but neither list has an entry; the exception
                // propagates to the caller.
                throw IllegalStateException("Have active subscription but can't find it")
            }
            priceText = formatSubscriptionPrice(active)
            store = active.store
        }
    }

    // --- The screen's state as SettingsAccountActivity reads and sets it ---

    /** Set once the screen closes, so later loading changes leave it as it is. */
    fun isClosing(): Boolean = isBusy
    /**
     * isBusy serves as the closing flag.
     */
    fun setClosing(value: Boolean) {
        isBusy = value
    }

    fun accountLoading() = loading
    fun screen(): Screen = screen
    fun show(value: Screen) {
        screen = value
    }

    /**
     * These expose the events and status text under the names the activity uses.
     */
    fun errors() = dialogEvent
    fun closeEvent() = logoutEvent
    fun loadingModel(): String = statusText

    // What the account screen shows: the e-mail, the creation date, and the purchase (whether there
    // is one, a lifetime one, its price, the next renewal or the end, its store).
    fun accountNumber() = message
    fun account(): DateTime = serverTime
    /**
     * True for either a subscription or a lifetime purchase.
     */
    fun hasNewNumber(): Boolean = isSubscriptionActive || isInAppActive
    fun isPremiumVisible(): Boolean = isInAppActive
    fun premiumTitle(): String? = priceText
    /**
     * premiumTo gives the resume time and premiumFrom the end time, so each stays null unless that
     * kind of subscription was chosen.
     */
    fun premiumTo(): DateTime? = autoResumeTime
    fun premiumFrom(): DateTime? = activeUntil
    fun carType(): Store? = store

    /** The account screen's sign-in row signs out. */
    fun refresh() = logout()

    companion object
}
