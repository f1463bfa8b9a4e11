/*
 * Renders the referral sheet, using the enabled flag from settings and the code from the view
 * model, and handles its three outcomes. Opening the website or copying the code both record a
 * share through viewModel.referralShared, while dismissing records a decline. Every outcome ends
 * with closeReferralSheet. The context is nullable here, but each handler dereferences it with !!,
 * so a null context throws on first use.
 */
package app.ray.smartdriver.main

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ray.smartdriver.general.IntentFactory
import app.ray.smartdriver.settings.Theme
import com.smartdriver.antiradar.R
import app.ray.smartdriver.general.AppSettings
import core.ReferralSheet

class ReferralSheetContent(activity: MainActivity, context: Context?) {
    private val activity: MainActivity
    private val context: Context?

    @Composable
    fun RenderContent() {
        val modifier: Modifier = Modifier.padding(horizontal = 16.dp)
        val referralEnabled: Boolean = AppSettings.referral().isEnabled()
        val code: String = activity.viewModel.referralCode()

        val onOpenWebsite: () -> Unit = { openReferralScreen(activity, context) }

        val onCopyCode: () -> Unit = { copyReferralCode(activity, context) }

        val onDismiss: () -> Unit = { onReferralDismissed(activity, context) }

        // getAppTheme() must not return null during composition, or the !! throws.
        val theme: Theme = activity.getAppTheme()!!
        ReferralSheet(modifier, referralEnabled, code, onOpenWebsite, onCopyCode, onDismiss, theme)
    }

    init {
        this.activity = activity
        this.context = context
    }

    private fun openReferralScreen(activity: MainActivity, context: Context?) {
        // context!! here also smart-casts the parameter to non-null for the closeReferralSheet
        // call below.
        activity.startActivity(IntentFactory.create(context!!, null, null, false, false))
        activity.viewModel.referralShared()
        activity.closeReferralSheet(context)
    }

    private fun copyReferralCode(activity: MainActivity, context: Context?) {
        val clipboard: ClipboardManager = activity.getSystemService("clipboard") as ClipboardManager
        // Reads the referral code again at click time instead of reusing the value rendered in the
        // sheet.
        val clip: ClipData = ClipData.newPlainText("label", activity.viewModel.referralCode())
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context!!, R.string.referralShareCopyToast, 0).show()
        activity.viewModel.referralShared()
        activity.closeReferralSheet(context)
    }

    private fun onReferralDismissed(activity: MainActivity, context: Context?) {
        activity.viewModel.referralDeclined()
        activity.closeReferralSheet(context!!)
    }
}
