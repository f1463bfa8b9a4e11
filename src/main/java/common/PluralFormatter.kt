package common

import android.content.Context

/** The word for a count in the plural form the locale gives it ("5 дней"), from a plurals resource. */
object PluralFormatter {
    fun formatPlural(context: Context, count: Long, pluralsId: Int): String =
        context.resources.getQuantityString(pluralsId, count.toInt())
}
