package app.ray.smartdriver.osago.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.datepicker.CalendarConstraints
import com.smartdriver.antiradar.R
import org.joda.time.DateTime

/**
 * A form control that shows a value under its label (R.id.tvLabel), in an active (touched), passive
 * or error state, with the colours of its attributes (R.styleable.FilledLayoutIcon).
 */
abstract class MaterialFrameLayout : FrameLayout {
    var layoutFilled: View? = null
    var tvLabel: TextView? = null
    var activeColor: Int? = null
    var passiveColor: Int? = null
    var errorColor: Int? = null
    var borderColor: Int? = null
    var hintColor: Int? = null
    var emptyColor: Int? = null
    var hint: String? = null
    var label: String? = null
    var isError = false
    /** The chosen date of a date control, null while none is chosen. */
    var date: DateTime? = null
    var constraints: CalendarConstraints? = null
    var onDataValidListener: TextInputLayoutSis.OnDataValidListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /** Reads the state colours from attrs at the given indices; the label is R.id.tvLabel. */
    open fun initAttributes(c: Context, attrs: TypedArray, errorRes: Int, activeRes: Int, passiveRes: Int, hintRes: Int,
                            emptyRes: Int, borderColorRes: Int) {
        passiveColor = attrs.getColor(passiveRes, ContextCompat.getColor(c, R.color.input_passive))
        activeColor = attrs.getColor(activeRes, ContextCompat.getColor(c, R.color.input_active))
        errorColor = attrs.getColor(errorRes, ContextCompat.getColor(c, R.color.input_error))
        hintColor = attrs.getColor(hintRes, passiveColor!!)
        emptyColor = attrs.getColor(emptyRes, passiveColor!!)
        borderColor = attrs.getColor(borderColorRes, passiveColor!!)
        tvLabel = findViewById(R.id.tvLabel)
    }

    /** The value view's hint (the label unless attrs name one), end icon and lines. */
    fun bindAttributes(attrs: TypedArray, valueView: TextView, label: String?, drawableRes: Int, hintTextRes: Int,
                       linesRes: Int, layoutId: Int) {
        layoutFilled = findViewById(layoutId)
        hint = attrs.getString(hintTextRes) ?: label
        valueView.hint = hint
        attrs.getDrawable(drawableRes)?.let { valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null) }
        valueView.maxLines = attrs.getInt(linesRes, 1)
    }

    fun setValue(value: String?, label: String?, valueView: TextView, error: Boolean) {
        valueView.text = value
        tvLabel?.text = label.orEmpty()
        if (error) setErrorState() else setPassiveState()
    }

    open fun setActiveState() {
        isError = false
    }

    open fun setPassiveState() {
        isError = false
    }

    open fun setErrorState() {
        isError = true
    }

    fun refreshState() {
        tvLabel?.setTextColor(if (isError) errorColor!! else hintColor!!)
    }

    fun isTextValid(view: TextView): Boolean = !view.text.isNullOrBlank()

    fun isValueValid(view: TextView): Boolean = isTextValid(view)

    open fun isValid(): Boolean = true

    fun applyConstraints(view: TextView, constraints: CalendarConstraints) {
        this.constraints = constraints
    }

    /** A control without a value shows the error state and fails. */
    fun validateSelection(): Boolean {
        val valid = isValid()
        if (valid) setPassiveState() else setErrorState()
        return valid
    }
}
