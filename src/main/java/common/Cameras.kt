package common

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build

/** The device's cameras as the system's camera service lists them. */
class Cameras private constructor() {

    /**
     * How many camera combinations the device can stream at the same time (for example front and
     * back together); 0 before Android 11, which has no such list.
     */
    fun pairedCameras(context: Context): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0
        }
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        return manager.concurrentCameraIds.size
    }

    companion object {
        private val manager = Cameras()

        @JvmStatic
        fun manager(): Cameras = manager
    }
}
