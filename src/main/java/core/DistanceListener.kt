package core

/** A screen that shows the warning distance; the distance dialog tells it the new one. */
interface DistanceListener {
    fun onDistanceChanged(newDistance: Int)
}
