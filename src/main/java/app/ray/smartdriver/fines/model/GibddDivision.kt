/*
 * Division code and name; latitude and longitude default to null when not supplied.
 */
package app.ray.smartdriver.fines.model

data class GibddDivision(
        val id: Long = 0,
        val code: String,
        val name: String,
        val latitude: Double? = null,
        val longitude: Double? = null
)
