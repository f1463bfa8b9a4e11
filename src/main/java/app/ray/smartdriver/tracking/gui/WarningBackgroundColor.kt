/*
 * Lists the two background colours a warning can use: Default and Red.
 */
package app.ray.smartdriver.tracking.gui

enum class WarningBackgroundColor {
    Default,
    Red
}
