package app.core

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import com.smartdriver.antiradar.R
import java.lang.ref.WeakReference

/**
 * The in-app key layout of the document forms: letter and digit keys type into the focused field,
 * each group can be switched off, the backspace key deletes before the cursor.
 */
class KeyboardHelper(
    private val activity: WeakReference<Activity>,
    private val letters: ArrayList<View>,
    private val digits: ArrayList<View>
) {
    lateinit var inputMethodManager: InputMethodManager

    init {
        for (key in letters + digits) {
            key.setOnClickListener { onKeyClick(key as TextView, activity.get()?.currentFocus) }
        }
    }

    fun enableLetters(context: Context) = setEnabled(context, letters, true)

    fun disableLetters(context: Context) = setEnabled(context, letters, false)

    fun enableDigits(context: Context) = setEnabled(context, digits, true)

    fun disableDigits(context: Context) = setEnabled(context, digits, false)

    private fun setEnabled(context: Context, keys: List<View>, enabled: Boolean) {
        val color = ContextCompat.getColor(context, if (enabled) R.color.text else R.color.grey_line)
        for (key in keys) {
            key.isEnabled = enabled
            (key as? TextView)?.setTextColor(color)
        }
    }

    /** Types the key's text into the focused field, at the cursor. */
    fun onKeyClick(key: TextView, focus: View?) {
        val field = focus as? EditText ?: return
        val start = field.selectionStart.coerceAtLeast(0)
        val end = field.selectionEnd.coerceAtLeast(0)
        field.text.replace(minOf(start, end), maxOf(start, end), key.text)
    }

    /** Shows the key pressed while the finger is on it. */
    fun onKeyTouch(view: View, text: String, event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> view.isPressed = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.isPressed = false
        }
    }

    fun setBackspaceView(view: View) {
        view.setOnClickListener {
            val field = activity.get()?.currentFocus as? EditText ?: return@setOnClickListener
            val start = field.selectionStart
            val end = field.selectionEnd
            if (start != end) {
                field.text.delete(minOf(start, end), maxOf(start, end))
            } else if (start > 0) {
                field.text.delete(start - 1, start)
            }
        }
    }

    /** The STS field takes its keys from this layout, not from the system keyboard. */
    fun setStsLayout(context: Context, layout: TextInputLayout) {
        layout.editText?.showSoftInputOnFocus = false
    }

    companion object {
        /** Opens the soft keyboard for view. */
        @JvmStatic
        fun show(context: Context, view: View) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun hide(context: Context, view: View) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
