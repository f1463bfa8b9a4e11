package app.core

import app.ray.smartdriver.settings.gui.ShowVote

/** A screen that shows when the widget offers voting; the vote dialog tells it the new choice. */
interface ShowVoteSetter {
    fun setShowVote(value: ShowVote)
}
