// Stand-in for the input-mask library's MaskedTextChangedListener (not served by the registry):
// keeps an EditText in the shape of a mask such as "[00]{.}[00]{.}[0000]", where [0…] takes
// digits and {…} is a fixed character put in as the digits come.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class MaskedTextChangedListener(private val format: String, private val field: EditText) : TextWatcher {
    private var editing = false

    /** The mask as slots: a digit slot is null, a fixed character is itself. */
    private val slots: List<Char?> = buildList {
        var fixed = false
        for (c in format) when (c) {
            '[' , ']' -> fixed = false
            '{' -> fixed = true
            '}' -> fixed = false
            '0', '9' -> add(if (fixed) c else null)
            else -> if (fixed) add(c)
        }
    }

    fun apply(text: String): String {
        val digits = text.filter { it.isDigit() }
        val out = StringBuilder()
        var next = 0
        for (slot in slots) {
            if (next >= digits.length) break
            if (slot == null) out.append(digits[next++]) else out.append(slot)
        }
        return out.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (editing) return
        val masked = apply(s.toString())
        if (masked != s.toString()) {
            editing = true
            s.replace(0, s.length, masked)
            editing = false
        }
    }

    companion object {
        fun installOn(editText: EditText, primaryFormat: String): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(primaryFormat, editText)
            editText.addTextChangedListener(listener)
            return listener
        }
    }
}
