package common

import android.os.Bundle
import androidx.navigation.NavArgs
import app.ray.smartdriver.fines.model.DocumentType

/**
 * Arguments of the fines list: the document (or all documents), where the user came from, and
 * whether the document was just added.
 */
data class FinesListFragmentArgs(
    val documentId: Long,
    val documentType: DocumentType,
    val from: String,
    val afterAdding: Boolean = false,
    val allDocuments: Boolean = false
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FinesListFragmentArgs {
            @Suppress("DEPRECATION")
            return FinesListFragmentArgs(
                bundle.getLong("documentId"),
                bundle.getSerializable("documentType") as DocumentType,
                bundle.getString("from") ?: "",
                bundle.getBoolean("afterAdding", false),
                bundle.getBoolean("allDocuments", false)
            )
        }
    }
}
