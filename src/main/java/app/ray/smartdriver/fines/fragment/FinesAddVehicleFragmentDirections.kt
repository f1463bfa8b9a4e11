/*
 * Two navigation steps leave the add vehicle screen: one to the add driver screen with edit and
 * welcome flags and a document id, and one to the fines list for a single document. Each companion
 * factory builds its data class, and the navigation library takes actionId and arguments from it.
 * Every value is copied into a new Bundle on each read of arguments.
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.DocumentType
import com.smartdriver.antiradar.R
import java.io.Serializable

class FinesAddVehicleFragmentDirections private constructor() {
  /**
   * All three fields are primitives, so equality and the bundle need no type handling.
   */
  data class FinesAddVehicleToDriverAction(
    private val edit: Boolean,
    private val welcome: Boolean,
    private val documentId: Long
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesAddVehicleFragment_to_finesAddDriverFragment

    override val arguments: Bundle
      get() {
        // Booleans and a Long go straight into the bundle, so this getter can't throw.
        val result = Bundle()
        result.putBoolean("edit", this.edit)
        result.putBoolean("welcome", this.welcome)
        result.putLong("documentId", this.documentId)
        return result
      }

    override fun toString(): String =
        "ActionFinesAddVehicleFragmentToFinesAddDriverFragment(edit=" + edit + ", welcome=" + welcome +
            ", documentId=" + documentId + ")"
  }

  /**
   * Same fields and keys as the list step from the add driver screen, but with its own actionId.
   */
  data class FinesAddVehicleToListAction(
    private val documentId: Long,
    private val documentType: DocumentType,
    private val from: String,
    private val afterAdding: Boolean,
    private val allDocuments: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesAddVehicleFragment_to_finesListFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("afterAdding", this.afterAdding)
        result.putLong("documentId", this.documentId)
        // DocumentType is stored as Parcelable or Serializable, depending on the interface its
        // class implements. If it implements neither, each read of arguments throws.
        if (Parcelable::class.java.isAssignableFrom(DocumentType::class.java)) {
          result.putParcelable("documentType", this.documentType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(DocumentType::class.java)) {
          result.putSerializable("documentType", this.documentType as Serializable)
        } else {
          throw UnsupportedOperationException(DocumentType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        result.putBoolean("allDocuments", this.allDocuments)
        result.putString("from", this.from)
        return result
      }

    override fun toString(): String =
        "ActionFinesAddVehicleFragmentToFinesListFragment(documentId=" + documentId + ", documentType=" +
            documentType + ", from=" + from + ", afterAdding=" + afterAdding + ", allDocuments=" +
            allDocuments + ")"
  }

  companion object {
    /**
     * Every parameter has a default, so a call with no arguments gives edit=false, welcome=false
     * and documentId=0L. That 0 is written into the bundle as it is.
     */
    fun actionFinesAddVehicleFragmentToFinesAddDriverFragment(
      edit: Boolean = false,
      welcome: Boolean = false,
      documentId: Long = 0L
    ): NavDirections = FinesAddVehicleToDriverAction(edit, welcome, documentId)

    /**
     * Example: actionFinesAddVehicleFragmentToFinesListFragment(7L, type, "y", afterAdding = true)
     * carries afterAdding true, allDocuments false, documentId 7 and from "y".
     */
    fun actionFinesAddVehicleFragmentToFinesListFragment(
      documentId: Long,
      documentType: DocumentType,
      from: String,
      afterAdding: Boolean = false,
      allDocuments: Boolean = false
    ): NavDirections = FinesAddVehicleToListAction(documentId, documentType, from, afterAdding,
        allDocuments)
  }
}
