package app.ray.smartdriver.osago.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.smartdriver.antiradar.R

/** Where the city page goes on to (R.navigation.osago). */
object OsagoCityFragmentDirections {
    /**
     * The person page (OsagoCitizenFragment): the insurant's on isExistingForm, else the owner's; the
     * start page names the same choice "insurer".
     */
    fun actionCityToOwner(isExistingForm: Boolean): NavDirections = object : NavDirections {
        override val actionId: Int = R.id.action_osagoCityFragment_to_osagoCitizenFragment
        override val arguments: Bundle = Bundle().apply { putBoolean("insurer", isExistingForm) }
    }
}
