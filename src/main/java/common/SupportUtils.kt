package common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.ray.smartdriver.fines.model.Fine
import com.smartdriver.antiradar.R

object SupportUtils {
    /** A letter to support about the fine, with its UIN, article and the screen's details. */
    fun openFineSupport(activity: Activity, fine: Fine?, metadata: Map<String, String>) {
        val body = buildString {
            if (fine != null) {
                append("UIN: ").append(fine.uin).append('\n')
                append("KoAP: ").append(fine.koap).append('\n')
            }
            for ((key, value) in metadata) append(key).append(": ").append(value).append('\n')
        }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.FinesSupportSubject))
            .putExtra(Intent.EXTRA_TEXT, body)
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
    }
}
