package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the person page: the insurant's page (the start's default) or the owner's. */
data class OsagoCitizenFragmentArgs(val insurer: Boolean = true) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OsagoCitizenFragmentArgs =
            OsagoCitizenFragmentArgs(bundle.getBoolean("insurer", true))
    }
}
