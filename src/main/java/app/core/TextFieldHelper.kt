package app.core

import android.widget.EditText

object TextFieldHelper {
    /** The field's text without the spaces a mask puts in. */
    fun getText(field: EditText): String = field.text.toString().replace(" ", "")
}
