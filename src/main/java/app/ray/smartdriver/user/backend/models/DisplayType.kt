package app.ray.smartdriver.user.backend.models

/**
 * The kind of screen the backend reports for the device. Read back by name with valueOf.
 */
enum class DisplayType {
    LCD,
    OLED,
}
