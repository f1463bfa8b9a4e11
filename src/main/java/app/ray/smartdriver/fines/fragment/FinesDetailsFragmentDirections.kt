/*
 * Describes the move from the fines details screen to the dispute screen, carrying one fine. The
 * companion factory wraps the fine in an action. On each read of arguments, that action puts the
 * fine into a new Bundle under the key "fine".
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.Fine
import com.smartdriver.antiradar.R
import java.io.Serializable

class FinesDetailsFragmentDirections private constructor() {
  /**
   * Being a data class, two actions holding equal fines compare equal.
   */
  data class FinesDetailsToDisputeAction(
    private val fine: Fine
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesDetailsFragment_to_fineDisputeFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The branch depends only on the interfaces Fine implements, so the result is the same on
        // every call. If Fine implements neither interface, arguments throws.
        if (Parcelable::class.java.isAssignableFrom(Fine::class.java)) {
          result.putParcelable("fine", this.fine as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Fine::class.java)) {
          result.putSerializable("fine", this.fine as Serializable)
        } else {
          throw UnsupportedOperationException(Fine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }

    override fun toString(): String =
        "ActionFinesDetailsFragmentToFineDisputeFragment(fine=" + fine + ")"
  }

  companion object {
    fun actionFinesDetailsFragmentToFineDisputeFragment(fine: Fine): NavDirections =
        FinesDetailsToDisputeAction(fine)
  }
}
