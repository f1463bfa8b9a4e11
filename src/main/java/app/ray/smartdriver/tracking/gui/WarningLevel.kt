/*
 * Lists three warning levels declared from LowLevel to HighLevel, so ordinals and compareTo rise
 * in that order.
 */
package app.ray.smartdriver.tracking.gui

enum class WarningLevel {
    LowLevel,
    MediumLevel,
    HighLevel
}
