package app.core

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.general.Links
import app.ray.smartdriver.utils.ProgramType
import app.ray.smartdriver.utils.ShareProgramItem
import com.smartdriver.antiradar.R
import o.PremiumPrefs

/**
 * The apps to send the user's referral code with (ShareUtils' share targets, in its order); a tap
 * sends the code and the referral link with that app.
 */
class ShareDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        @Suppress("DEPRECATION")
        val items = requireArguments().getParcelableArrayList<ShareProgramItem>(KEY_ITEMS) ?: arrayListOf()
        val packageManager = requireContext().packageManager
        val labels = items.map { it.resolveInfo.loadLabel(packageManager) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.referralShareTitle)
            .setItems(labels) { _, which -> send(items[which]) }
            .create()
    }

    private fun send(item: ShareProgramItem) {
        val activity = requireActivity() as BaseActivity
        val info = item.resolveInfo.activityInfo
        val text = getString(R.string.referralShareText, getString(R.string.app_name),
            PremiumPrefs.getInstance(activity).code, Links.referralLink(activity, null, false, false))
        // Mail and SMS apps came from the SENDTO queries, the others from SEND.
        val intent = when (item.programType) {
            ProgramType.Email -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, text)
            ProgramType.SMS -> Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text)
            else -> Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        }
        intent.setClassName(info.packageName, info.name)
        AnalyticsHelper.logShareMethodChosen(activity.analyticsScreenName, info.packageName, info.name)
        // The screens report the result of this request code (AccountActivity.onShareResult).
        activity.startActivityForResult(intent, REQUEST_SHARE)
    }

    companion object {
        const val REQUEST_SHARE = 0x885
        private const val KEY_ITEMS = "items"

        fun show(activity: BaseActivity, items: ArrayList<ShareProgramItem>) {
            val dialog = ShareDialog()
            dialog.arguments = Bundle().apply { putParcelableArrayList(KEY_ITEMS, items) }
            dialog.show(activity.supportFragmentManager, "ShareDialog")
        }
    }
}
