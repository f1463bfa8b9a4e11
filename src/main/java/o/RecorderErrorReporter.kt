package o

import android.content.Context
import common.Logger

/**
 * The state of the ride's status panel (the one the ride screen and its notification show): the
 * GPS is in use, the GPS signal is lost, or a point is near enough to show its panel. One per
 * process, from ServiceLocator.getRecorderReporter(); it starts at [PanelState.UseGps].
 */
class RecorderErrorReporter {
    enum class PanelState {
        UseGps, LostGps, ShowPointPanel
    }

    @Volatile
    private var state: PanelState = PanelState.UseGps

    fun getState(): PanelState = state

    fun setState(context: Context, state: PanelState) {
        if (this.state != state) {
            Logger.debug("RecorderErrorReporter", "panel state $state")
        }
        this.state = state
    }
}
