package core

import android.content.Context

/** A screen that reacts to camera warnings while it is up (the video recorder). */
interface WarningListener {
    fun onCameraWarning(context: Context)

    fun onBackgroundCameraWarning(context: Context)
}
