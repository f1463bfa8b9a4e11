package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.smartdriver.antiradar.R

/** Where the city page goes on to (R.navigation.osago). */
object OsagoCityFragmentDirections {
    /** The owner's page; isExistingForm: the insurer's data is in the form already. */
    fun actionCityToOwner(isExistingForm: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_osagoCityFragment_to_osagoCitizenFragment
        override val arguments: Bundle = Bundle().apply { putBoolean("isExistingForm", isExistingForm) }
    }
}
