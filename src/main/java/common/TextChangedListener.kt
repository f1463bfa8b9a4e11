package common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** A TextWatcher built from blocks: textChangedListener { afterTextChanged { … } }. */
class TextChangedListener : TextWatcher {
    private var after: ((Editable?) -> Unit)? = null

    fun afterTextChanged(block: (Editable?) -> Unit) {
        after = block
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        after?.invoke(s)
    }
}

fun EditText.textChangedListener(init: TextChangedListener.() -> Unit) {
    addTextChangedListener(TextChangedListener().apply(init))
}
