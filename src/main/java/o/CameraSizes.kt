package o

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size

/** The preview sizes the recorder's camera offers. */
object CameraSizes {
    /** The back camera's preview sizes (the first camera's when none faces back); empty without a camera. */
    @JvmStatic
    @Throws(CameraAccessException::class)
    fun getPreviewSizes(context: Context): Array<Size> {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return emptyArray()
        val ids = manager.cameraIdList
        if (ids.isEmpty()) return emptyArray()
        val id = ids.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: ids[0]
        val map = manager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?: return emptyArray()
        return map.getOutputSizes(SurfaceTexture::class.java) ?: emptyArray()
    }
}
