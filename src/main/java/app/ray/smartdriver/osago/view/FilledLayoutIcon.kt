/*
 * Builds a tappable filled box that shows one text value under a label, inflating filled_icon_form
 * into itself and configuring it from the FilledLayoutIcon styleable. Each constructor runs
 * initView after the superclass constructor, so the views and colors are set before use. Values
 * come in through bindInfo or setInfo and are read back with getInfo. A touch listener on the
 * filled area thickens and recolors the border while pressed, then restores the resting or error
 * look on release.
 */
package app.ray.smartdriver.osago.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import common.TextHelper
import com.google.android.material.datepicker.CalendarConstraints
import com.smartdriver.antiradar.R

open class FilledLayoutIcon : FilledFrameLayout {

    lateinit var tvDate: TextView

    private fun setDateConstrains(constrains: CalendarConstraints) {
        applyConstraints(tvDate, constrains)
    }


    open fun isInfoValid(): Boolean {
        return isValueValid(tvDate)
    }

    fun initView(c: Context, attrs: AttributeSet?) {
        val icon = LayoutInflater.from(c).inflate(R.layout.filled_icon_form, this, true)!!
        tvDate = icon.findViewById<TextView>(R.id.tvDate)!!
        val typed = c.obtainStyledAttributes(attrs, R.styleable.FilledLayoutIcon, 0, 0)
        // The styleable indices are matched by position to the error, active, passive, hint, empty
        // and border color parameters of initAttributes, so their order matters.
        initAttributes(c, typed, 5, 0, 10, 6, 4, 2)
        // The label is read here because bindAttributes and applyColorAndLabel below both need it.
        label = typed.getString(8)
        bindAttributes(typed, tvDate, label, 3, 7, 9, R.id.layoutFilled)
        // Index 1 sets the background tint, and input_back is used when it is unset.
        applyColorAndLabel(typed.getColor(1, ContextCompat.getColor(c, R.color.input_back)), label)
        // Nothing reads typed after this line, since the label was already copied out.
        typed.recycle()
        tvDate.setHintTextColor(passiveColor!!)

        layoutFilled!!.setOnTouchListener { v, e -> onTouchAction(this, c, v, e) }
    }

    override fun isValid(): Boolean {
        return isTextValid(tvDate)
    }

    fun bindInfo(info: String?, validListener: TextInputLayoutSis.OnDataValidListener) {
        onDataValidListener = validListener
        setValue(info, label, tvDate, false)
    }

    fun bindInfoWithClick(info: String?, onDataValidListener: TextInputLayoutSis.OnDataValidListener, onClickListener: TextInputEditTextWithIcon.OnIconClickListener) {
        bindInfo(info, onDataValidListener)
        setOnClickListener(onClickListener)
    }

    fun getInfo(): String? {
        return tvDate.text.toString()
    }

    override fun setErrorState() {
        super.setErrorState()
        tvLabel!!.visibility = VISIBLE
        // With no date, the hint is blanked so it does not show next to the label that is now
        // visible.
        if (date == null) {
            tvDate.hint = ""
        }
    }

    fun setInfo(info: String?) {
        tvDate.text = info
        if (!TextHelper.isEmpty(info)) {
            tvLabel!!.visibility = VISIBLE
        }
    }

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    companion object {
        private fun onTouchAction(layout: FilledLayoutIcon, context: Context, v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    layout.setBottomBorderHeight(R.dimen.InputBorder)
                    // A field in error keeps its error color while pressed and only gets the
                    // thicker border.
                    if (layout.isError)
                        layout.bottomBorder!!.setBackgroundColor(layout.errorColor!!)
                    else
                        layout.setActiveState()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // On release, the view that has focus in the activity loses it, so a field
                    // being edited elsewhere does not stay active.
                    if (context is Activity) {
                        val view: View? = (context as Activity).currentFocus
                        view?.clearFocus()
                    }
                    layout.setBottomBorderHeight(R.dimen.InputBorderThink)
                    if (layout.isError) {
                        layout.bottomBorder!!.setBackgroundColor(layout.errorColor!!)
                    } else {
                        layout.setPassiveState()
                    }
                }
            }
            // Returning false passes the event on to the view's own touch handling, so clicks
            // still fire. UP and CANCEL reach this listener only if that handling takes DOWN.
            return false
        }
    }
}
