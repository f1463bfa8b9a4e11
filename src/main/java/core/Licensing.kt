package core

import common.Premium
import common.ServiceLocator
import common.TrackingService

/**
 * The recorder settings' view of the licence and the recorder: the premium state (common.Premium)
 * and the ride's service, which records the video while it runs.
 */
object Licensing {
    @JvmStatic
    fun license(): Premium.Manager = ServiceLocator.premium()

    @JvmStatic
    fun recorder(): TrackingService = ServiceLocator.getTrackingService()
}
