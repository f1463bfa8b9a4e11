package app.ray.smartdriver.tracking.gui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ray.smartdriver.server.Server
import com.smartdriver.antiradar.R
import common.RadarWarning
import common.ServiceLocator

/**
 * The vote over other apps after a point is passed: was it there? It closes by itself when its
 * time runs out.
 */
class BackgroundVote(context: Context) {
    private val app = context.applicationContext
    private val windows = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var view: View? = null
    private var leftMs = 0L

    fun isShown(): Boolean = view != null

    fun show(context: Context, warning: RadarWarning) {
        if (view != null || !BackgroundWidget.canDraw(app)) return
        val vote = LayoutInflater.from(app).inflate(R.layout.background_vote, null)
        val id = warning.point.id
        vote.findViewById<View>(R.id.backgroundVoteYes).setOnClickListener {
            ServiceLocator.votes().confirm(app, id)
            hide(app, true)
        }
        vote.findViewById<View>(R.id.backgroundVoteNo).setOnClickListener {
            ServiceLocator.votes().delete(app, id)
            hide(app, true)
        }
        vote.findViewById<View>(R.id.backgroundVoteClose).setOnClickListener { hide(app, false) }
        windows.addView(vote, BackgroundWidget.overlayParams(Gravity.CENTER))
        view = vote
        leftMs = SHOWN_MS
        showLeft()
    }

    /** Takes the vote away; with send, the votes not yet sent go to the server. */
    fun hide(context: Context, send: Boolean) {
        val vote = view ?: return
        view = null
        windows.removeView(vote)
        if (send) {
            Thread { Server.sync(app, ServiceLocator.votes().getPending(app), "Голосование в фоне") }.start()
        }
    }

    /** Puts the vote back in its place. */
    fun updatePosition(context: Context) {
        val vote = view ?: return
        windows.updateViewLayout(vote, BackgroundWidget.overlayParams(Gravity.CENTER))
    }

    /** Counts the vote's time down; it closes at the end. */
    fun tick(elapsedMs: Long) {
        if (view == null) return
        leftMs -= elapsedMs
        if (leftMs <= 0) hide(app, false) else showLeft()
    }

    private fun showLeft() {
        view?.findViewById<TextView>(R.id.backgroundVoteClose)?.text =
            app.getString(R.string.vote_close, ((leftMs + 999) / 1000).toInt())
    }

    companion object {
        private const val SHOWN_MS = 15_000L
    }
}
