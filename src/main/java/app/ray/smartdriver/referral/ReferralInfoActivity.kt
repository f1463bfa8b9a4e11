/*
 * Shows the referral conditions screen. onCreate inflates the binding, sets up the toolbar,
 * registers a share-chooser receiver on Android 13 and above, wires two click handlers and then
 * fills the views from the session profile and license. A tap on the code view opens the status
 * screen, and a tap on the terms view starts a share through ShareUtils. The receiver is
 * unregistered in onDestroy under the same SDK check, so the two checks must stay in step.
 */
package app.ray.smartdriver.referral

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import app.core.ActivityReferralInfoBinding
import app.core.Session
import app.core.ShareUtils
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.licensing.PremiumPurchaseType
// history.AccountActivity is out of the build (its list needs types still missing): import app.ray.smartdriver.history.AccountActivity
import app.ray.smartdriver.settings.gui.BaseSettingsActivity
import com.smartdriver.antiradar.R
import java.util.Locale

class ReferralInfoActivity : BaseSettingsActivity() {
    private lateinit var binding: ActivityReferralInfoBinding
    /**
     * Assigned only on API 33 and above; reading it on older versions would throw, which is why
     * onDestroy repeats the version check before unregistering.
     */
    private lateinit var shareReceiver: BroadcastReceiver

    companion object

    private fun onTermsClicked(view: View) {
        openTermsPage()
    }

    private fun onStatusClicked(view: View) {
        openStatusPage()
    }

    private fun openTermsPage() {
        ShareUtils.INSTANCE.share(this)
    }

    private fun openStatusPage() {
        ReferralStatusActivity.start(this)
    }

    override fun getAnalyticsScreenName(): String = "Условия рефералки"

    fun populateViews() {
        val context = baseContext
        // Uppercasing with a fixed English locale gives the same code on every device language,
        // for example avoiding the Turkish dotted and dotless i rules.
        val code = Session.profile().referralCode().uppercase(Locale.ENGLISH)
        binding.codeView.text = code
        // The point-one text is formatted with the code and the app name as its two arguments.
        binding.pointOneView.text = context.getString(R.string.referralInfoPoint1, code, context.getString(R.string.app_name))

        // Lifetime holders see only the first block and a different activate label; other users
        // keep the layout as inflated.
        if (Session.license().hasLicense(PremiumPurchaseType.Lifetime)) {
            binding.blockTwo.visibility = View.GONE
            binding.blockThree.visibility = View.GONE
            binding.blockFour.visibility = View.GONE
            binding.blockFive.visibility = View.GONE
            binding.blockSix.visibility = View.GONE
            binding.blockSeven.visibility = View.GONE
            binding.blockEight.visibility = View.GONE
            binding.activateView.text = context.getString(R.string.referralActivateSharePremium)
        }

        AnalyticsHelper.logReferralConditionsScreen()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Until history.AccountActivity is in the build: AccountActivity.onShareResult(requestCode, resultCode, getAnalyticsScreenName())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set as content before setupToolbar, which looks the toolbar up in
        // the current content view.
        binding = ActivityReferralInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Reports which app the user picked in the share chooser.
            shareReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val name = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)!!
                    // The chosen component's package and short class name go to analytics under
                    // the conditions label.
                    val packageName = name.packageName
                    val className = name.shortClassName
                    AnalyticsHelper.logShareMethodChosen("Условия", packageName, className)
                }
            }
            // Not exported, so only broadcasts with this action sent from inside the app reach the
            // receiver.
            registerReceiver(
                shareReceiver,
                IntentFilter("app.ray.smartdriver.referral.ACTION_SHARE"),
                RECEIVER_NOT_EXPORTED,
            )
        }

        binding.termsView.setOnClickListener(this::onTermsClicked)
        binding.codeView.setOnClickListener(this::onStatusClicked)

        // Runs last, once the binding, toolbar and listeners exist.
        populateViews()
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            unregisterReceiver(shareReceiver)
        }
        super.onDestroy()
    }
}
