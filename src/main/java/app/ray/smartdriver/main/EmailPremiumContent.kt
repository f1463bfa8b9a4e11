/*
 * Renders the e-mail and premium dialog on the main screen and handles its actions. A premium
 * click branches on whether the view model reports the e-mail as confirmed. If it is,
 * ConfirmEmailActivity opens with a request to activate premium. Otherwise PremiumDialog is shown
 * with the stored e-mail filled in, and the e-mail it returns is saved to both settings and the
 * account service before ConfirmEmailActivity opens. A premium click and a dismiss both end by
 * setting the premium banner's visibility to 8.
 */
package app.ray.smartdriver.main

import android.content.Intent
import androidx.compose.runtime.Composable
import app.ray.smartdriver.account.ui.ConfirmEmailActivity
import app.core.ActivityMainBinding
import app.ray.smartdriver.general.AppSettings
import core.EmailDialog
import core.PremiumDialog

class EmailPremiumContent(activity: MainActivity) {
    private val activity: MainActivity

    @Composable
    fun RenderContent() {
        // This is read on each recomposition, and onPremiumClicked reads it again at click time,
        // so the branch follows the state at the moment of the click.
        val emailConfirmed: Boolean = activity.viewModel.isEmailConfirmed()

        val onPremiumClick: () -> Unit = { onPremiumClicked(activity) }

        val onDismiss: () -> Unit = { hidePremiumBanner(activity) }

        EmailDialog(emailConfirmed, onPremiumClick, onDismiss)
    }

    init {
        this.activity = activity
    }

    private fun onPremiumClicked(activity: MainActivity) {
        if (activity.viewModel.isEmailConfirmed()) {
            val intent = Intent(activity, ConfirmEmailActivity::class.java)
            intent.putExtra("activatePremium", true)
            intent.putExtra("from", "Диалог получения премиума на главной")
            // Both launches in this file use request code 2016 and differ only in their extras.
            activity.startActivityForResult(intent, 2016)
        } else {
            // An empty email is passed if none is stored.
            val email: String = AppSettings.prefs().email().get() ?: ""
            PremiumDialog.show(activity, email, false) { email -> saveEmailAndConfirm(activity, email) }
        }
        val binding: ActivityMainBinding = activity.binding
        binding.premiumBanner.setVisibility(8)
    }

    private fun saveEmailAndConfirm(activity: MainActivity, email: String) {
        AppSettings.prefs().email().set(email)
        // The sign-in mails its code to the account's e-mail, which keeps its own copy.
        AppSettings.accountService().email().value = email
        val intent = Intent(activity, ConfirmEmailActivity::class.java)
        intent.putExtra("activatePremium", false)
        intent.putExtra("from", "Диалог сохранения премиума на главной")
        activity.startActivityForResult(intent, 2016)
    }

    private fun hidePremiumBanner(activity: MainActivity) {
        val binding: ActivityMainBinding = activity.binding
        binding.premiumBanner.setVisibility(8)
    }
}
