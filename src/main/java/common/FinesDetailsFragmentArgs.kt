package common

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment

/**
 * Arguments of the fine details: the fine, the payment made for it, or both.
 */
data class FinesDetailsFragmentArgs(
    val fine: Fine?,
    val payment: Payment?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FinesDetailsFragmentArgs {
            bundle.classLoader = Fine::class.java.classLoader
            @Suppress("DEPRECATION")
            return FinesDetailsFragmentArgs(bundle.getParcelable("fine"), bundle.getParcelable("payment"))
        }
    }
}
