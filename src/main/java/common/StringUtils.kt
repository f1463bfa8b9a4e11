package common

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan

object StringUtils {
    /** The document's number in its format ("STS %s"). */
    fun getDocumentFormat(context: Context, number: String, format: Int, moreFormat: Int): String =
        context.getString(format, number)

    /** The text with its part in bold. */
    fun getBoldStyleText(text: String, part: String): SpannableString {
        val result = SpannableString(text)
        val start = text.indexOf(part)
        if (start >= 0 && part.isNotEmpty()) result.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, 0)
        return result
    }

    /** The Russian plural form of three (one, few, many) for the number: 1 день, 2 дня, 5 дней, 11 дней. */
    fun getPlural(number: Int, forms: Array<String>): String {
        val n = Math.abs(number) % 100
        return when {
            n in 11..14 -> forms[2]
            n % 10 == 1 -> forms[0]
            n % 10 in 2..4 -> forms[1]
            else -> forms[2]
        }
    }
}
