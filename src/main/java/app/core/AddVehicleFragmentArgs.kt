package app.core

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the vehicle form: edit an existing vehicle (documentId) or add one, and whether the
 * form is the welcome step of a user without documents.
 */
data class AddVehicleFragmentArgs(
    val edit: Boolean = false,
    val welcome: Boolean = false,
    val documentId: Long = 0L
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("edit", edit)
        putBoolean("welcome", welcome)
        putLong("documentId", documentId)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddVehicleFragmentArgs = AddVehicleFragmentArgs(
            bundle.getBoolean("edit", false),
            bundle.getBoolean("welcome", false),
            bundle.getLong("documentId", 0L)
        )
    }
}
