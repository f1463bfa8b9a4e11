/*
 * Describes the move from the fine dispute screen to the explanation screen, carrying one fine.
 * The outer class holds only the companion factory. The factory wraps the fine in an action, and
 * the navigation library takes actionId and arguments from that action when it is passed to
 * navigate.
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.Fine
import com.smartdriver.antiradar.R
import java.io.Serializable

/**
 * The private constructor stops the holder from being created, so callers reach the action through
 * the companion.
 */
class FineDisputeFragmentDirections private constructor() {
  data class FineDisputeToExplanationAction(
    private val fine: Fine
  ) : NavDirections {
    override val actionId: Int = R.id.action_fineDisputeFragment_to_fineExplanationFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The check is on the class Fine, not on the instance, so every call takes the same
        // branch. If Fine is neither Parcelable nor Serializable, each read of arguments throws.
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
        "ActionFineDisputeFragmentToFineExplanationFragment(fine=" + fine + ")"
  }

  companion object {
    fun actionFineDisputeFragmentToFineExplanationFragment(fine: Fine): NavDirections =
        FineDisputeToExplanationAction(fine)
  }
}
