package o

import android.content.Context
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.ui.CurrentUiState

/**
 * Holds which interface the program is showing. There is one per process, from [current]; it
 * starts at [CurrentUiState.App].
 */
class UiConfig private constructor() {
    @Volatile
    private var state: CurrentUiState = CurrentUiState.App

    fun state(): CurrentUiState = state

    fun get(): CurrentUiState = state

    fun getCurrentUiState(): CurrentUiState = state

    /** Sets the state; the background overlays hear of it. */
    fun set(context: Context, state: CurrentUiState) {
        this.state = state
        AppSettings.uiListeners.forEach { it.onUiStateChanged(context, state) }
    }

    companion object {
        private val current = UiConfig()

        @JvmStatic
        fun current(): UiConfig = current
    }
}
