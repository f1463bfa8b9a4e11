/*
 * Exposes a one-row, one-column cursor whose integer "value" reports whether use of the app is
 * still open. The value is derived from the stored end time, the update flag and the activation
 * state. Other apps or processes read it through query.
 */
package app.ray.smartdriver.utils

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.core.AccessStorage
import app.core.UpdateInfo
import app.ray.smartdriver.general.AppState
import org.joda.time.DateTime

class UtilsProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? = TODO(
            "Implement this to handle requests to insert a new row."
    )
    /**
     * Ignores the uri, projection, selection and sort arguments, and always returns a single fresh
     * row.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val columns = arrayOf("value")
        // The provider context is non-null after onCreate, so the !! assertion holds for queries.
        val context = context!!
        val offHomeDate = AccessStorage.getState().getEndTime()
        val now = DateTime.now().millis
        // "Finished" requires three things: updates disabled, the app not activated, and the
        // stored end time already before now.
        val isTestingDriveFinished = !UpdateInfo.getInstance(context).isEnabled()
                && !AppState.isActivated(context) && (offHomeDate < now)
        // This adds the rule that the end time is at least 1. For example, with end time 0 and the
        // other conditions met, isTestingDriveFinished is true but this is false, so the result is
        // 0.
        val isReallyFinished = isTestingDriveFinished && offHomeDate in 1L..now
        // 1: not restricted, 2: end time has passed, 0: no end time set
        val res = when {
            !isTestingDriveFinished -> 1
            isTestingDriveFinished && isReallyFinished -> 2
            else -> 0
        }
        val cursor = MatrixCursor(columns)
        cursor.addRow(arrayOf(res))
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = TODO(
            "Implement this to handle requests to update one or more rows."
    )

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = TODO(
            "Implement this to handle requests to delete one or more rows"
    )

    override fun getType(uri: Uri): String = "application/json"
}
