package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import com.smartdriver.antiradar.R

class FinesListFragmentDirections private constructor() {
  /**
   * Action to the documents screen; the graph pops the whole back stack with it.
   */
  data class FinesListToDocumentsAction(
    private val from: String,
    private val clearNavHistory: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesListFragment_to_finesDocumentsFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        putBoolean("clearNavHistory", clearNavHistory)
        putString("from", from)
      }
  }

  /**
   * Action to the details of a fine or of a payment.
   */
  data class FinesListToDetailsAction(
    private val fine: Fine?,
    private val payment: Payment?
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesListFragment_to_finesDetailsFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        putParcelable("fine", fine)
        putParcelable("payment", payment)
      }
  }

  companion object {
    fun actionFinesListFragmentToFinesDocumentsFragment(from: String, clearNavHistory: Boolean = false): NavDirections =
        FinesListToDocumentsAction(from, clearNavHistory)

    fun actionFinesListFragmentToFinesDetailsFragment(fine: Fine?, payment: Payment?): NavDirections =
        FinesListToDetailsAction(fine, payment)
  }
}
