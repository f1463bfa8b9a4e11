package common

/**
 * Which of the paid detection features the current user can use. Average speed (pair) cameras
 * are warned about as pairs only when isPairAvailable() is true.
 */
class FeatureStatus(private val pairAvailable: Boolean) {

    fun isPairAvailable(): Boolean = pairAvailable
}
