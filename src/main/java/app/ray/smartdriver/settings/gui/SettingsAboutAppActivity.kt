/*
 * Builds the app's about-settings screen. Each row opens another screen, the rating dialog, the
 * demo video or a legal document, and every launched screen receives this screen's analytics name
 * as its origin. onCreate wires the clicks once and subscribes to the billing product status for
 * as long as the lifecycle scope lives. Each status update retitles and rewires the premium row.
 * onResume works out which premium and referral rows are visible from the license and referral
 * code state, and dismisses the progress dialog that showDemoVideo leaves open.
 */
package app.ray.smartdriver.settings.gui

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppState
import app.ray.smartdriver.licensing.ui.PremiumActivity
import app.ray.smartdriver.privacy.Privacy
import app.ray.smartdriver.privacy.PrivacyPolicyActivity
import app.ray.smartdriver.privacy.TermsOfServiceActivity
import app.ray.smartdriver.referral.ReferralActivateActivity
import app.ray.smartdriver.referral.ReferralStatusActivity
import app.ray.smartdriver.support.gui.WebActivity
import com.smartdriver.antiradar.R
import core.ActivitySettingsAboutAppBinding
import core.BillingManager
import core.IntentUtils
import core.PremiumGate
import core.RateDialog
import app.core.AppPreferences
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale

class SettingsAboutAppActivity : BaseSettingsActivity() {

    override fun getAnalyticsScreenName() = "О приложении"
    private lateinit var binding: ActivitySettingsAboutAppBinding
    /**
     * Set only by showDemoVideo and dismissed in onResume, so it stays on screen until this
     * activity returns to the foreground.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = baseContext
        binding = ActivitySettingsAboutAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        binding.referralActivate.setClickObserver { openReferralActivate() }

        binding.referralStatus.setClickObserver { openReferralStatus() }

        binding.rate.setClickObserver { showRateDialog() }

        binding.demo.setClickObserver { showDemoVideo() }

        binding.privacy.setClickObserver { openPrivacyPolicy() }

        binding.terms.setClickObserver { openTermsOfService() }

        // Each emitted status replaces both the premium row's title and its click handler, so the
        // handler always carries the latest premium flag; launchIn on lifecycleScope stops the
        // collection when the activity is destroyed.
        BillingManager.service.productStatus().onEach { status ->
            val isPremium = BillingManager.service.hasPremium(status)
            binding.premium.setTitle(context.getString(
                if (isPremium) {
                    R.string.settings_miscPremium
                } else {
                    R.string.update_buyButtonsTitle
                }
            ))
            binding.premium.setClickObserver {
                openPremiumOrPurchase(isPremium)
            }
        }.launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        progressDialog?.dismiss()

        // Visibility rules: a hidden license hides all three rows; otherwise a blank referral code
        // shows the status row and a non-blank one shows the activate row. For example, an
        // unlicensed user with code "" sees premium and status but not activate.
        val isLicensed = AppState.isLicenseHidden(baseContext)
        val isCodeBlank = BillingManager.referral.code.isBlank()
        binding.premium.visibility = when {
            isLicensed -> View.GONE
            else -> View.VISIBLE
        }
        binding.referralStatus.visibility = when {
            isCodeBlank && !isLicensed -> View.VISIBLE
            else -> View.GONE
        }
        binding.referralActivate.visibility = when {
            isCodeBlank || isLicensed -> View.GONE
            else -> View.VISIBLE
        }
    }

    /**
     * Premium users go straight to PremiumActivity; others pass through PremiumGate.request, whose
     * callback opens the purchase screen class returned by AppHelper.
     */
    private fun openPremiumOrPurchase(isPremium: Boolean) {
        when {
            isPremium -> startScreen(PremiumActivity::class.java)
            else -> PremiumGate.request(this, analyticsScreenName) {
                startScreen(AppHelper.purchaseActivityClass())
            }
        }
    }

    /**
     * Tags the intent with this screen's analytics name under the key supplied by
     * PremiumActivity.getFromKey, so both the premium and purchase screens get the same origin
     * extra.
     */
    private fun startScreen(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        intent.putExtra(PremiumActivity.getFromKey(), analyticsScreenName)
        startActivity(intent)
    }

    fun openReferralActivate() {
        val intent = Intent(this, ReferralActivateActivity::class.java)
        intent.putExtra("from", analyticsScreenName)
        startActivity(intent)
    }

    fun openReferralStatus() {
        val intent = Intent(this, ReferralStatusActivity::class.java)
        intent.putExtra("from", analyticsScreenName)
        startActivity(intent)
    }

    /**
     * The event is tracked before the isFinishing check, so it is recorded even when the dialog is
     * not shown because the activity is closing.
     */
    fun showRateDialog() {
        RateDialog.track("Настройки")

        if (!isFinishing) {
            RateDialog().show(supportFragmentManager, "RateDialog")
        }
    }

    /**
     * Tries the video app's URI scheme first, then the web address, and if no activity handles
     * either, shows a dialog quoting the web address. In every one of the three outcomes, the
     * outcome label goes to analytics, the demo-shown flag is stored and a progress dialog opens,
     * to be dismissed by onResume.
     */
    fun showDemoVideo() {
        val rusId = "Xm67e5-WjXc"
        val engId = "3JyhUOYCSm4"
        val videoId: String

        var event: String
        val appIntent = Intent(Intent.ACTION_VIEW)

        videoId =  if (AppHelper.useRussianVideo(baseContext))  rusId else engId

        appIntent.data = Uri.parse("vnd.youtube://$videoId")

        try {
            startActivity(appIntent)
            event = "прямая ссылка"
        } catch (e: ActivityNotFoundException) {
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data = Uri.parse("https://youtu.be/$videoId")
            try {
                startActivity(webIntent)
                event = "веб–ссылка"
            } catch (e: ActivityNotFoundException) {
                event = "диалог с извинениями"

                AlertDialog.Builder(this)
                    .setTitle(R.string.demoFailedTitle)
                    .setMessage(baseContext.getString(R.string.demoFailedMessage, webIntent.dataString))
                    .show()
            }
        }

        AnalyticsHelper.trackDemoLinkOpened(baseContext, event)

        AppPreferences.get(baseContext).edit().putBoolean("demoDialogWasShown", true).apply()

        this.progressDialog = AppHelper.showProgress(this, R.string.settings_dialog_miscDemoProgress)
    }

    /**
     * From API 24 (N), the first entry of the configuration's locale list is used; older releases
     * read the single deprecated locale field.
     */
    fun getLocale(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)
        } else {
            @Suppress("Deprecation")
            resources.configuration.locale
        }
    }

    /**
     * Lowercased with a fixed English locale so the result does not depend on the device's own
     * case rules.
     */
    fun getLanguageCode(): String {
        return getLocale().language.lowercase(Locale.ENGLISH)
    }

    /**
     * With privacy accepted, the in-app terms screen opens; otherwise the terms load in
     * WebActivity with the unfiltered language code as the lang parameter.
     */
    fun openTermsOfService() {
        if (Privacy.isAccepted(baseContext)) {
            val intent = Intent(this, TermsOfServiceActivity::class.java)
            intent.putExtra("from", "О приложении")
            startActivity(intent)
        } else {
            val code = getLanguageCode()
            startActivity(IntentUtils.create(this, WebActivity::class.java,
                "title" to getString(R.string.settings_miscLicense),
                "url" to "http://docs.example/sd_terms.php?lang=$code&platform=android",
                "from" to analyticsScreenName
            ))
        }
    }

    /**
     * Branches like openTermsOfService: accepted privacy opens the in-app policy screen, otherwise
     * the policy loads in WebActivity.
     */
    fun openPrivacyPolicy() {
        if (Privacy.isAccepted(baseContext)) {
            val intent = Intent(this, PrivacyPolicyActivity::class.java)
            intent.putExtra("from", "О приложении")
            startActivity(intent)
        } else {
            val code = getLanguageCode()
            // Unlike the terms page, only ru passes through; every other code, for example de,
            // becomes en.
            val allowedCode = when (code) {
                "ru" -> code
                else -> "en"
            }
            startActivity(IntentUtils.create(this, WebActivity::class.java,
                "title" to getString(R.string.settings_miscPrivacy),
                "url" to "http://docs.example/sd_privacy.php?lang=$allowedCode&platform=android",
                "from" to analyticsScreenName
            ))
        }
    }
}
