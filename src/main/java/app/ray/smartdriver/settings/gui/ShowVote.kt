/*
 * Three vote display modes, persisted by ordinal: toString gives the ordinal as text, label the
 * display text, and findByOrdinal reverses toString.
 */
package app.ray.smartdriver.settings.gui

import common.Logger

enum class ShowVote {
    Always,
    NotVoted,
    OnlyNewAndMobile;

    override fun toString(): String = ordinal.toString()

    val label: String
        get() = when (this) {
            Always -> "Всегда"
            NotVoted -> "Не проголосованные"
            OnlyNewAndMobile -> "Только новые и мобильные"
        }

    companion object {
        /**
         * Any ordinal outside 0..2, for example 3 or -1, is logged and becomes Always.
         */
        fun findByOrdinal(ord: Int): ShowVote {
            for (vote in values()) {
                if (vote.ordinal == ord) {
                    return vote
                }
            }

            Logger.error("ShowVote", Exception("Unknown theme $ord"))
            return Always
        }
    }
}
