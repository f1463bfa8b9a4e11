package app.ray.smartdriver.database

import org.joda.time.Duration

/**
 * The radar base storage.
 */
object Storage {

    /**
     * The result of one base update: whether the base was left as it was, the time since the
     * previous update (null when there was none), and how many objects were saved, failed to
     * save, got the user's own changes applied again, or were removed as temporary.
     */
    class Report(
        private val notUpdated: Boolean,
        private val sinceLastUpdate: Duration?,
        private val savedCount: Int,
        private val failedToSave: Long,
        private val userChangesApplied: Long,
        private val tempObjectsRemoved: Long
    ) {

        fun isNotUpdated(): Boolean = notUpdated

        fun sinceLastUpdate(): Duration? = sinceLastUpdate

        fun savedCount(): Int = savedCount

        fun failedToSave(): Long = failedToSave

        fun userChangesApplied(): Long = userChangesApplied

        fun tempObjectsRemoved(): Long = tempObjectsRemoved
    }
}
