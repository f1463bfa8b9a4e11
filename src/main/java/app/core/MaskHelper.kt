package app.core

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats a field's text by a mask: "[__] [__] [______]" has ten slots for letters or digits,
 * in brackets, and the characters outside the brackets are put in between as typed.
 */
object MaskHelper {

    interface Listener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    fun install(field: EditText, mask: String, listener: Listener) {
        field.addTextChangedListener(object : TextWatcher {
            private var editing = false

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (editing) return
                val value = s.filter { it.isLetterOrDigit() }.toString()
                val (formatted, filled) = format(mask, value)
                val extracted = value.take(mask.count { it == '_' })
                if (formatted != s.toString()) {
                    editing = true
                    s.replace(0, s.length, formatted)
                    field.setSelection(formatted.length)
                    editing = false
                }
                listener.onTextChanged(filled, extracted, formatted)
            }
        })
    }

    /** The value laid into the mask's slots; true when every slot is filled. */
    fun format(mask: String, value: String): Pair<String, Boolean> {
        val out = StringBuilder()
        var next = 0
        var inSlots = false
        for (ch in mask) {
            when {
                ch == '[' -> inSlots = true
                ch == ']' -> inSlots = false
                inSlots -> {
                    if (next == value.length) return out.toString() to false
                    out.append(value[next++])
                }
                next < value.length -> out.append(ch)
            }
        }
        return out.toString() to true
    }
}
