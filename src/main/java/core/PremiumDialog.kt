package core

import android.app.Activity
import android.content.DialogInterface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.ray.smartdriver.account.Account
import com.smartdriver.antiradar.R

/**
 * Asks for the e-mail that premium is kept on, filled with [email]; a valid address goes to
 * onEmail. With cancelable false only its buttons close it.
 */
object PremiumDialog {
    fun show(activity: Activity, email: String, cancelable: Boolean, onEmail: (String) -> Unit) {
        val field = EditText(activity)
        field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        field.setText(email)
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.mainEmailPremiumAsk)
            .setView(field)
            .setPositiveButton(R.string.mainEmailPremiumSend) { _, _ -> onEmail(field.text.toString().trim()) }
            .setNegativeButton(R.string.dialog_close, null)
            .setCancelable(cancelable)
            .show()
        val send = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        send.isEnabled = Account.isEmailValid(email.trim())
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                send.isEnabled = Account.isEmailValid(s.toString().trim())
            }
        })
    }
}
