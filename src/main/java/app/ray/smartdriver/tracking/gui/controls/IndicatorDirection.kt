package app.ray.smartdriver.tracking.gui.controls

/**
 * Side of a CameraIndicator row that lights first: LeftLoRight from the left, RightToLeft from the
 * right.
 */
enum class IndicatorDirection {
    LeftLoRight,
    RightToLeft
}
