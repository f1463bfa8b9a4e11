/*
 * Describes the move from the fine explanation screen to the paid fine dialog, carrying the fine,
 * a source string and a close flag. The companion factory builds the action. Each read of
 * arguments builds a fresh Bundle from the three immutable fields.
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.Fine
import com.smartdriver.antiradar.R
import java.io.Serializable

class FineExplanationFragmentDirections private constructor() {
  /**
   * As a data class, two actions with the same fine, from and closeActivity compare equal.
   */
  data class FineExplanationToPaidFineAction(
    private val fine: Fine,
    private val from: String,
    private val closeActivity: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_fineExplanationFragment_to_dialogFragmentPaidFine

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Fine is stored as Parcelable when its class implements it, or else as Serializable. When
        // it is neither, reading arguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(Fine::class.java)) {
          result.putParcelable("fine", this.fine as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Fine::class.java)) {
          result.putSerializable("fine", this.fine as Serializable)
        } else {
          throw UnsupportedOperationException(Fine::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // closeActivity and from are written only after the fine branch succeeds, so a throw
        // returns no half-filled bundle.
        result.putBoolean("closeActivity", this.closeActivity)
        result.putString("from", this.from)
        return result
      }

    override fun toString(): String =
        "ActionFineExplanationFragmentToDialogFragmentPaidFine(fine=" + fine + ", from=" + from +
            ", closeActivity=" + closeActivity + ")"
  }

  companion object {
    fun actionFineExplanationFragmentToDialogFragmentPaidFine(
      fine: Fine,
      from: String,
      closeActivity: Boolean
    ): NavDirections = FineExplanationToPaidFineAction(fine, from, closeActivity)
  }
}
