package app.ray.smartdriver.fuel.model

/**
 * A filling station kept in the storage: where it is, whether it takes payment after filling up,
 * and its fuel.
 */
data class FuelStation(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val isPostpay: Boolean,
    val fuel: String,
)
