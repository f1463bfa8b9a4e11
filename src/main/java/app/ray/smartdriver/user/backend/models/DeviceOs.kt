package app.ray.smartdriver.user.backend.models

/**
 * The device's system as the backend knows it. Sent and parcelled by name.
 */
enum class DeviceOs {
    iPhone,
    Android,
}
