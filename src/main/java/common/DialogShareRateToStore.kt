package common

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ray.smartdriver.utils.IntentHelper
import com.smartdriver.antiradar.R
import o.AppUtils

/**
 * Follows a rating. Without a callback (the top rating) it asks the user to give the rating in
 * the store too and opens the app's store page; with one (a lower rating) it offers to tell
 * support what is wrong and runs the callback for that.
 */
class DialogShareRateToStore(private val onLowRating: Runnable?) : DialogFragment() {
    constructor() : this(null)

    init {
        // A dialog the system recreates loses the callback; the argument still marks a lower rating.
        if (onLowRating != null) arguments = Bundle().apply { putBoolean("lowRating", true) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity).setNegativeButton(R.string.dialog_close, null)
        val callback = onLowRating
            ?: if (arguments?.getBoolean("lowRating") == true) Runnable { AppUtils.openSupport(activity) } else null
        if (callback == null) {
            builder.setMessage(R.string.rate_storeMessage)
                .setPositiveButton(R.string.rate_storeButton) { _, _ -> IntentHelper.openStorePage(activity, activity.packageName) }
        } else {
            builder.setMessage(R.string.rate_supportMessage)
                .setPositiveButton(R.string.rate_supportButton) { _, _ -> callback.run() }
        }
        return builder.create()
    }
}
