package o

/** How the start of a ride, and with it the video recorder, ended. */
class RecorderCallback {
    /**
     * started: whether the ride (and recording, where it is on) runs; code 0 on success, 2 when
     * the camera rejected the preview size and a restart with a fixed size may help.
     */
    fun interface Listener {
        fun onComplete(started: Boolean, code: Int)
    }
}
