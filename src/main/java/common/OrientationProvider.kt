package common

/**
 * The screen rotation (Surface.ROTATION_0..ROTATION_270) last set by the ride screen; the recorder
 * and the analytics read it. 0 until the ride screen sets it.
 */
object OrientationProvider {

    @Volatile
    private var rotation: Int = 0

    fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    fun getOrientation(): Int = rotation

    /**
     * The orientation the recorder records in: the screen rotation.
     */
    fun screenOrientation(): Int = rotation
}
