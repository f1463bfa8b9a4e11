package app.ray.smartdriver.osago.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field of the insurance form: it reports each change of its text to the page (by its own
 * id) and shows the error of a failed check.
 */
open class TextInputLayoutSis : TextInputLayout {

    /** Told the field's id whenever its data changes. */
    interface OnDataValidListener {
        fun onValid(id: Int)
    }

    /** A page with date fields: a picked date is reported like any other change. */
    interface OnDateSelectedListener : OnDataValidListener

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** The field's text, null while it has no edit text. */
    val text: String? get() = editText?.text?.toString()

    fun setupField(editText: EditText, value: String?, validListener: OnDataValidListener) {
        editText.setText(value)
        editText.doAfterTextChanged { validListener.onValid(id) }
    }

    fun isFilled(): Boolean = !text.isNullOrBlank()

    /** An empty field shows message and fails. */
    fun validateNotEmpty(message: String): Boolean {
        val filled = isFilled()
        error = if (filled) null else message
        return filled
    }
}
