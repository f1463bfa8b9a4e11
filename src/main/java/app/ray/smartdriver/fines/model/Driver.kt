package app.ray.smartdriver.fines.model

/**
 * A driver's licence whose fines are checked: the licence number and the name the user gave it.
 */
data class Driver (
    val uid: Long = 0L,
    val license: String,
    val name: String? = null
)
