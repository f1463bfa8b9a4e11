/*
 * Five named location-tracking states, running from Start to Stop.
 */
package app.ray.smartdriver.tracking.model

enum class LocationStatus {
    Start, UseNetwork, UseGps, LostGps, Stop
}
