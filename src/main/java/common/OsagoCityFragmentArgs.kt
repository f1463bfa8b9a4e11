package common

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ray.smartdriver.osago.fragment.Property

/** Arguments of the city page: which city of the form it sets, and whether it edits a set one. */
data class OsagoCityFragmentArgs(
    val property: Property = Property.VehicleUse,
    val isEdit: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("property", property.name)
        putBoolean("isEdit", isEdit)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OsagoCityFragmentArgs = OsagoCityFragmentArgs(
            bundle.getString("property")?.let { Property.valueOf(it) } ?: Property.VehicleUse,
            bundle.getBoolean("isEdit", false),
        )
    }
}
