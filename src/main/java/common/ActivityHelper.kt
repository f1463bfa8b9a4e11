package common

import androidx.fragment.app.FragmentActivity

object ActivityHelper {
    /** A back button's click: goes back as the system back does. */
    fun handleClick(activity: FragmentActivity) = activity.onBackPressedDispatcher.onBackPressed()
}
