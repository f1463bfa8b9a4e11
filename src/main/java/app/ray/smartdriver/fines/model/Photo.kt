/*
 * Links one photo URL to its fine by fineId; uid defaults to 0.
 */
package app.ray.smartdriver.fines.model

data class Photo(
    val uid: Long = 0,
    val url: String,
    val fineId: Long
)
