package app.core

import android.os.Bundle
import androidx.navigation.NavArgs

/** Arguments of the vehicle page: whether it edits a vehicle the form has already. */
data class OsagoVehicleFragmentArgs(val isEditing: Boolean = false) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OsagoVehicleFragmentArgs =
            OsagoVehicleFragmentArgs(bundle.getBoolean("isEditing", false))
    }
}
