package app.ray.smartdriver.osago.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.doAfterTextChanged

/**
 * A form field with an icon at its end that opens help or a choice (FieldIconClickListener). A
 * field with a counter (app:counterMaxLength) takes exactly that many characters.
 */
class TextInputEditTextWithIcon : TextInputLayoutSis {

    /** Told the id of the field whose icon was touched. */
    interface FieldIconClickListener : OnIconClickListener {
        fun onFieldIconClick(layoutId: Int)

        override fun onClick(v: View) = onFieldIconClick(v.id)
    }

    /** A click on a form control, told on as its id to FieldIconClickListener. */
    interface OnIconClickListener : View.OnClickListener

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setupIconField(layoutId: Int, value: String?, validListener: OnDataValidListener, iconListener: FieldIconClickListener) {
        editText?.setText(value)
        editText?.doAfterTextChanged { validListener.onValid(layoutId) }
        setEndIconOnClickListener { iconListener.onFieldIconClick(layoutId) }
    }

    fun isInputFilled(): Boolean = isFilled()

    /** A missing text, or one of another length than the counter's, shows message and fails. */
    fun validateInput(message: String): Boolean {
        val value = text.orEmpty()
        val valid = value.isNotBlank() && (!isCounterEnabled || value.length == counterMaxLength)
        error = if (valid) null else message
        return valid
    }
}
