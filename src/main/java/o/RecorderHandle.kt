package o

/** An open camera of the video recorder; close releases it. */
interface RecorderHandle {
    fun close()
}
