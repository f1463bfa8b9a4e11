package common

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.graphics.Typeface

/** A price text with its amount (the first run of digits, spaces and separators) in bold. */
object PriceFormatter {
    fun format(context: Context, text: String): CharSequence {
        val match = Regex("""\d[\d\s.,]*""").find(text) ?: return text
        return SpannableString(text).apply {
            setSpan(StyleSpan(Typeface.BOLD), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
