/*
 * Two navigation steps leave the add driver screen: one to the documents screen with a source
 * string and a history flag, and one to the fines list for a single document. Each companion
 * factory builds its data class, and the navigation library takes actionId and arguments from it.
 * Defaults let callers pass only the required values.
 */
package app.ray.smartdriver.fines.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import app.ray.smartdriver.fines.model.DocumentType
import com.smartdriver.antiradar.R
import java.io.Serializable

class FinesAddDriverFragmentDirections private constructor() {
  data class FinesAddDriverToDocumentsAction(
    private val from: String,
    private val clearNavHistory: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesAddDriverFragment_to_finesDocumentsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Both values are a Boolean and a String, so the bundle is filled without type checks and
        // this getter can't throw.
        result.putBoolean("clearNavHistory", this.clearNavHistory)
        result.putString("from", this.from)
        return result
      }

    override fun toString(): String =
        "ActionFinesAddDriverFragmentToFinesDocumentsFragment(from=" + from + ", clearNavHistory=" +
            clearNavHistory + ")"
  }

  /**
   * documentId and documentType pick the document whose fines the list shows. afterAdding and
   * allDocuments travel as plain flags.
   */
  data class FinesAddDriverToListAction(
    private val documentId: Long,
    private val documentType: DocumentType,
    private val from: String,
    private val afterAdding: Boolean,
    private val allDocuments: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_finesAddDriverFragment_to_finesListFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("afterAdding", this.afterAdding)
        result.putLong("documentId", this.documentId)
        // DocumentType goes in as Parcelable or Serializable, depending on which interface its
        // class implements. An enum class takes the Serializable branch, since Java enums are
        // Serializable. Otherwise the throw discards the bundle, which already holds afterAdding
        // and documentId.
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
        "ActionFinesAddDriverFragmentToFinesListFragment(documentId=" + documentId + ", documentType=" +
            documentType + ", from=" + from + ", afterAdding=" + afterAdding + ", allDocuments=" +
            allDocuments + ")"
  }

  companion object {
    /**
     * clearNavHistory defaults to false, so
     * actionFinesAddDriverFragmentToFinesDocumentsFragment("x") carries from "x" and
     * clearNavHistory false.
     */
    fun actionFinesAddDriverFragmentToFinesDocumentsFragment(from: String,
        clearNavHistory: Boolean = false): NavDirections = FinesAddDriverToDocumentsAction(from,
        clearNavHistory)

    /**
     * Example: actionFinesAddDriverFragmentToFinesListFragment(5L, type, "x") yields
     * afterAdding=false and allDocuments=false, and its bundle holds documentId 5 and from "x".
     */
    fun actionFinesAddDriverFragmentToFinesListFragment(
      documentId: Long,
      documentType: DocumentType,
      from: String,
      afterAdding: Boolean = false,
      allDocuments: Boolean = false
    ): NavDirections = FinesAddDriverToListAction(documentId, documentType, from, afterAdding,
        allDocuments)
  }
}
