package o

import android.content.Context
import io.branch.referral.Branch

/**
 * The program's link to Branch: actions the user completes are reported to it by name.
 */
class Bootstrap private constructor(private val branch: Branch) {

    fun logAction(action: String) {
        branch.userCompletedAction(action)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): Bootstrap = Bootstrap(Branch.getInstance(context))
    }
}
