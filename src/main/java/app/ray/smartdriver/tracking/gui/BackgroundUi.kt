/*
 * Routes background tracking and lifecycle events to five overlays: vote, add, widget, stop zone
 * and after-ride screen. Handlers that show overlays or pass them position, warning or state data
 * do nothing while AppSettings.signed is null. Hide, move, touch and tick handlers skip that
 * check. The after-ride screen takes precedence: while it is shown, the widget, add and stop zone
 * are not shown again, and onRideReport hides everything else. The instance registers itself in
 * AppSettings.uiListeners as it is built, and only the widget is released in onDestroy.
 */
package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.os.Handler

import app.ray.smartdriver.tracking.model.PositionInfo
import app.ray.smartdriver.tracking.statistics.RideReport
import app.ray.smartdriver.ui.CurrentUiState

import app.ray.smartdriver.general.AppSettings
import common.BackgroundLifecycle
import common.RadarWarning

class BackgroundUi(context: Context) : BackgroundEvents,
    BackgroundLifecycle {
    /**
     * Display labels for each state; onStateChanged hands the state to the widget.
     */
    enum class State {
        Hide, WaitGPS, Ride, Alert, Drag, Drop;

        val label: String
            get() = when (this) {
                Hide -> "Скрыт"
                WaitGPS -> "Ждём GPS"
                Ride -> "Поездка"
                Alert -> "Предупреждение"
                Drag -> "Тащим"
                Drop -> "Бросаем"
            }
    }

    /**
     * The overlays are created once per instance and shared by every handler below.
     */
    val vote = BackgroundVote(context)
    val add = BackgroundAdd(context)

    val widget = BackgroundWidget(context)
    val stopZone = BackgroundStopZone(context)
    val afterRide = BackgroundAfterRide(context)

    /**
     * Set in init to add.isShown() at construction time.
     */
    var addShown = false

    /**
     * Hides the widget, add, vote and stop zone, so only the after-ride screen can stay visible in
     * the foreground.
     */
    override fun onForeground(context: Context) {
        refreshWidget(context)
        onAddUpdate(context)
        onVoteHide(context)
        onStopZoneUpdate(context)
    }

    /**
     * Background changes nothing. Launcher hides the widget and stop zone but keeps add and vote.
     * Any other state, including null, hides all four.
     */
    override fun onUiStateChanged(context: Context, state: CurrentUiState?) {
        if (state != CurrentUiState.Background) {
            refreshWidget(context)
            if (state != CurrentUiState.Launcher) {
                onAddUpdate(context)
                onVoteHide(context)
            }
            onStopZoneUpdate(context)
        }
    }

    /**
     * Only overlays that are currently shown get the new position, and the widget is also redrawn
     * at once.
     */
    override fun onPosition(context: Context, speed: Int, correctAfter: Int, good: Boolean) {
        if (AppSettings.signed === null) return;

        if (widget.isShown()) {
            widget.updatePosition(context, speed, correctAfter, good)
            widget.redraw(context)
        }
        if (vote.isShown()) {
            vote.updatePosition(context)
        }
        if (add.isShown()) {
            add.updatePosition(context)
        }
        if (stopZone.isShown()) {
            stopZone.updatePosition(context)
        }
    }

    override fun onWarning(context: Context, warning: RadarWarning, position: PositionInfo) {
        if (AppSettings.signed === null) return;

        // Unlike onPosition, this does not check widget.isShown() before passing the warning on.
        widget.showWarning(context, warning)
    }

    override fun onStateChanged(context: Context, state: State) {
        if (AppSettings.signed !== null && widget.isShown() && BackgroundWidget.isForeground(context)) {
            // setState runs on the main looper rather than on the caller's thread.
            Handler(context.mainLooper).post {
                // Conditions are checked again once the main thread runs this
                if (AppSettings.signed !== null && widget.isShown() && BackgroundWidget.isForeground(context)) {
                    widget.setState(context, state, false)
                }
            }
        }
    }

    override fun onTick(elapsedMs: Long) {
        vote.tick(elapsedMs)
    }

    override fun onWarningIdle(context: Context, warning: RadarWarning) {
        if (AppSettings.signed === null) return;

        // The vote appears only when no add, stop zone or after-ride screen is up; the widget may
        // stay shown alongside it.
        if (!(add.isShown() || stopZone.isShown() || afterRide.isShown())) {
            vote.show(context, warning)
        }
    }

    override fun onWidgetUpdate(context: Context) {
        if (AppSettings.signed === null) return;

        widget.update(context)
    }

    override fun onWidgetRefresh(context: Context) {
        if (AppSettings.signed === null) return;

        // The widget is not brought back while the after-ride screen is shown.
        if (!afterRide.isShown()) {
            widget.show(context)
        }
    }

    override fun onVoteHide(context: Context) {
        vote.hide(context, false)
    }

    override fun onAddUpdate(context: Context) {
        add.hide(context)
    }

    /**
     * On resume a shown vote is hidden, and the add is shown unless the after-ride screen is up.
     */
    override fun onResume(context: Context) {
        if (AppSettings.signed === null) return;

        if (vote.isShown()) {
            vote.hide(context, false)
        }
        if (!afterRide.isShown()) {
            add.show(context)
        }
    }

    override fun onRideReport(context: Context, rideReport: RideReport?) {
        if (AppSettings.signed === null) return;

        // The after-ride screen is shown first, and each other overlay is hidden only if it is
        // currently shown.
        afterRide.show(context, rideReport)

        if (stopZone.isShown()) {
            stopZone.hide(context)
        }
        if (widget.isShown()) {
            widget.hide(context)
        }
        if (add.isShown()) {
            add.hide(context)
        }
        if (vote.isShown()) {
            vote.hide(context, false)
        }
    }

    /**
     * Not gated on AppSettings.signed or on whether the stop zone is shown.
     */
    override fun onStopZoneMove(context: Context, deltaX: Int, deltaY: Int) {
        stopZone.move(context, deltaX, deltaY)
    }

    override fun onStopZoneCheck(context: Context) {
        if (AppSettings.signed === null) return;

        if (!afterRide.isShown()) {
            stopZone.show(context)
        }
    }

    /**
     * The touch counts as handled exactly when stopZone.handleTouch returns true.
     */
    override fun onTouch(context: Context, x: Int, y: Int): Boolean {
        return stopZone.handleTouch(context, x, y)
    }

    override fun onStopZoneUpdate(context: Context) {
        if (stopZone.isShown()) {
            stopZone.hide(context)
        }
    }

    override fun onDestroy() {
        widget.release()
    }

    /**
     * Only hides the widget; in this class it is shown again only through onWidgetRefresh.
     */
    fun refreshWidget(context: Context) {
        widget.hide(context)
    }

    /**
     * This block comes after the property initializers, so every overlay exists before this
     * instance is registered and before add.isShown() is read.
     */
    init {
        AppSettings.uiListeners.register(this)

        addShown = add.isShown()
    }
}
