package common

import android.os.Bundle
import androidx.navigation.NavController

/** Moves along a navigation action of the current destination, with its arguments. */
object NavigationHelper {
    fun navigate(navController: NavController, actionId: Int, args: Bundle? = null) {
        navController.navigate(actionId, args)
    }
}
