package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.DocumentType
import com.smartdriver.antiradar.R

class FinesDocumentsFragmentDirections private constructor() {
  /**
   * Action to a document form (vehicle or driver): add one, or edit the one with this uid.
   */
  data class FinesDocumentsToFormAction(
    override val actionId: Int,
    private val edit: Boolean,
    private val welcome: Boolean,
    private val uid: Long
  ) : NavDirections {
    override val arguments: Bundle
      get() = Bundle().apply {
        putBoolean("edit", edit)
        putBoolean("welcome", welcome)
        putLong("documentId", uid)
      }
  }

  /**
   * Action to the fines list of one document, with the list's argument keys.
   */
  data class FinesDocumentsToListAction(
    private val documentId: Long,
    private val documentType: DocumentType,
    private val from: String,
    private val afterAdding: Boolean,
    private val allDocuments: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesDocumentsFragment_to_finesListFragment

    override val arguments: Bundle
      get() = Bundle().apply {
        putBoolean("afterAdding", afterAdding)
        putLong("documentId", documentId)
        putSerializable("documentType", documentType)
        putBoolean("allDocuments", allDocuments)
        putString("from", from)
      }
  }

  companion object {
    fun actionFinesDocumentsFragmentToFinesAddVehicleFragment(
      edit: Boolean = false,
      welcome: Boolean = false,
      uid: Long = 0L
    ): NavDirections = FinesDocumentsToFormAction(
        R.id.action_finesDocumentsFragment_to_finesAddVehicleFragment, edit, welcome, uid)

    fun actionFinesDocumentsFragmentToFinesAddDriverFragment(
      edit: Boolean = false,
      welcome: Boolean = false,
      uid: Long = 0L
    ): NavDirections = FinesDocumentsToFormAction(
        R.id.action_finesDocumentsFragment_to_finesAddDriverFragment, edit, welcome, uid)

    fun actionFinesDocumentsFragmentToFinesListFragment(
      documentId: Long,
      documentType: DocumentType,
      from: String,
      afterAdding: Boolean = false,
      allDocuments: Boolean = false
    ): NavDirections = FinesDocumentsToListAction(documentId, documentType, from, afterAdding, allDocuments)
  }
}
