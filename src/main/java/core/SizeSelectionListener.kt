package core

/** A screen that shows the video storage limit; the limit dialog tells it the new one (GB, -1 none). */
interface SizeSelectionListener {
    fun onSizeChanged(newSize: Int)
}
