/*
 * Adds a bottom border strip to a filled input box and changes it with the field state. Active
 * uses the active color at the InputBorder height, passive uses the border color at the
 * InputBorderThink height, and error uses the error color. initAttributes must run first, because
 * the state methods and applyColorAndLabel dereference bottomBorder and layoutFilled with !!.
 */
package app.ray.smartdriver.osago.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import common.TextHelper
import com.smartdriver.antiradar.R

abstract class FilledFrameLayout : MaterialFrameLayout {
    var bottomBorder : View? = null

    constructor(context: Context) : super(context) {
    }

    override fun initAttributes(c: Context, attrs: TypedArray, errorRes: Int, activeRes: Int, passiveRes: Int, hintRes: Int, emptyRes: Int, borderColorRes: Int) {
        super.initAttributes(c, attrs, errorRes, activeRes, passiveRes, hintRes, emptyRes, borderColorRes)

        // Both views are looked up from the root of the hierarchy, so a subclass must inflate a
        // layout holding both ids before this runs.
        layoutFilled = rootView.findViewById(R.id.layoutFilled)
        bottomBorder = rootView.findViewById(R.id.bottomBorder)
    }

    override fun setActiveState() {
        super.setActiveState()
        bottomBorder!!.setBackgroundColor(activeColor!!)
        setBottomBorderHeight(R.dimen.InputBorder)
        refreshState()
    }

    fun setBottomBorderHeight(resHeight: Int) {
        val params = bottomBorder!!.layoutParams
        params.height = resources.getDimensionPixelSize(resHeight)
        bottomBorder!!.layoutParams = params
    }

    override fun setPassiveState() {
        super.setPassiveState()
        bottomBorder!!.setBackgroundColor(borderColor!!)
        setBottomBorderHeight(R.dimen.InputBorderThink)
        refreshState()
    }

    override fun setErrorState() {
        super.setErrorState()
        bottomBorder!!.setBackgroundColor(errorColor!!)
        // The border always takes the error color, but the label takes it only when a hint is set.
        if (!TextHelper.isEmpty(hint)) {
            tvLabel!!.setTextColor(errorColor!!)
        }
    }

    fun applyColorAndLabel(color: Int, labelText: String?) {
        val drawable = layoutFilled!!.background
        // SRC_ATOP tints only the drawable's opaque pixels, so the background keeps its shape and
        // takes the given color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        layoutFilled!!.background = drawable
        tvLabel!!.text = labelText ?: ""
        // Ending in the passive state means the new tint and label appear in the resting look,
        // with the thinner border.
        setPassiveState()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }
}
