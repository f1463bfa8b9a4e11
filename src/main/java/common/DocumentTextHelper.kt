package common

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.smartdriver.antiradar.R

object DocumentTextHelper {
    /** True when the vehicle has no name of its own (none, or the default one). */
    fun matchDefAuto(context: Context, name: String?): Boolean =
        name.isNullOrEmpty() || name == context.getString(R.string.my_fines_def_auto_name)

    /** True when the driver has no name of its own (none, or the default one). */
    fun matchDefDriver(context: Context, name: String?): Boolean =
        name.isNullOrEmpty() || name == context.getString(R.string.my_fines_def_driver_name)

    /** The text with its part drawn in the colour (and bold when asked). */
    fun getTwoColorStyleText(context: Context, text: String, part: String, bold: Boolean, colorRes: Int): SpannableString {
        val result = SpannableString(text)
        val start = if (part.isEmpty()) -1 else text.indexOf(part)
        if (start >= 0) {
            result.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, start + part.length, 0)
            if (bold) result.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, 0)
        }
        return result
    }
}
