package common

import android.content.Context
import app.ray.smartdriver.ui.CurrentUiState

/**
 * What the background overlays hear of the program's own screens: they come to the front, the
 * interface state changes, the ride resumes in the background, and the overlays are let go.
 */
interface BackgroundLifecycle {
    fun onForeground(context: Context)

    fun onUiStateChanged(context: Context, state: CurrentUiState?)

    fun onResume(context: Context)

    fun onDestroy()
}
