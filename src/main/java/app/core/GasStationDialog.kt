/*
 * Shows a one-time survey dialog with five checkboxes and sends the checked answers to a web form.
 * maybeShowDialog on the companion applies every guard. After a short delay,
 * showGasStationDialogDelayed stores the caller's source in the shared from field, shows the
 * dialog and marks it as asked. onCreateView reads that field for every analytics call, so from
 * must be set before the dialog is shown. The yes and no buttons stay disabled until a checkbox is
 * checked, and yes opens WebActivity with the URL from buildFormUrl.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import androidx.fragment.app.FragmentManager
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.proxy.GoogleProxy
import app.ray.smartdriver.quicklaunch.QuickLaunchType
import app.ray.smartdriver.support.gui.WebActivity
import app.ray.smartdriver.tracking.statistics.StatisticsPrefs
import com.smartdriver.antiradar.R
import common.BaseDialogFragment

class GasStationDialog : BaseDialogFragment() {
    private lateinit var binding: DialogGasStationBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must come before the dialog's content is set, which is why it happens
        // here and not in onCreateView.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogGasStationBinding.inflate(inflater)
        val c = requireContext()
        // The buttons start disabled so that no answer can be sent with nothing checked.
        setButtonsEnabled(c, false)

        // These four values are computed once per view and passed unchanged, together with the
        // shared from, to every analytics call below.
        val locatedInRussia = SettingsUtils.from(c).isLocatedInRussia()
        val instantStart = AppHelper.isAppInstalled(c, "ru.yandex.yandexnavi")
        val quickLaunchers = getNavigatorQuickLaunchTypes(c)
        val haveTaxometers = getTaxiAppNames(c)

        val checkers = listOf(binding.firstOption, binding.secondOption, binding.thirdOption, binding.fourthOption, binding.fifthOption)
        // All five listeners capture this flag, so the vote event fires once per created view, on
        // the first check, and never for later toggles or unchecks.
        var checkedSomething = false
        for (checker in checkers) {
            checker.setOnCheckedChangeListener { _, _ ->
                var somethingIsChecked = false
                // Every change rescans all the boxes, so unchecking the last checked box disables
                // the buttons again.
                for (innerChecker in checkers) {
                    if (innerChecker.isChecked) {
                        somethingIsChecked = true
                        if (!checkedSomething) {
                            AnalyticsHelper.gasStationVote(c, locatedInRussia, from, instantStart, quickLaunchers, haveTaxometers)
                            checkedSomething = true
                        }
                    }
                }
                setButtonsEnabled(c, somethingIsChecked)
            }
        }

        binding.yes.setOnClickListener {
            val items = getCheckedNames(checkers)
            val intent =
                activity?.let {
                    Intent(it, WebActivity::class.java)
                        .putExtra("from", "Диалог Заправки")
                        .putExtra("url", buildFormUrl(items))
                        .putExtra("title", "Опрос")
                }
            activity?.startActivity(intent)
            AnalyticsHelper.logGasStationDialogAnswer(c, locatedInRussia, from, instantStart, quickLaunchers, haveTaxometers, true, items)
            dismiss()
        }

        binding.no.setOnClickListener {
            AnalyticsHelper.logGasStationDialogAnswer(c, locatedInRussia, from, instantStart, quickLaunchers, haveTaxometers, false, getCheckedNames(checkers))
            dismiss()
        }

        AnalyticsHelper.gasStationShow(c, locatedInRussia, from, instantStart, quickLaunchers, haveTaxometers)

        return binding.root
    }

    private fun setButtonsEnabled(c: Context, enabled: Boolean) {
        binding.yes.isEnabled = enabled
        binding.no.isEnabled = enabled
        // Both buttons always share one enabled state and one card color.
        val color = if (enabled) AppHelper.getColor(c, R.color.accent500) else AppHelper.getColor(c, R.color.textDisabled)
        UiHelper.setCardBackgroundColor(binding.yes, color)
        UiHelper.setCardBackgroundColor(binding.no, color)
    }

    private fun getCheckedNames(checkers: List<CheckBox>): List<String> {
        val result = java.util.ArrayList<String>()
        for (checker in checkers) {
            if (checker.isChecked) result.add(checker.text.toString())
        }
        return result
    }

    private fun getTaxiAppNames(c: Context): List<String> {
        val result = java.util.ArrayList<String>()
        if (AppHelper.isAppInstalled(c, "com.ubercab.driver")) result.add("Uber Driver")
        if (AppHelper.isAppInstalled(c, "ru.yandex.taximeter")) result.add("Яндекс Таксометр")
        if (AppHelper.isAppInstalled(c, "com.gettaxi.dbx.android")) result.add("Gett Driver")
        if (AppHelper.isAppInstalled(c, "com.taxsee.driver")) result.add("Taxsee Driver")
        return result
    }

    private fun getNavigatorQuickLaunchTypes(c: Context): List<String> {
        val result = java.util.ArrayList<String>()
        val settings = AppPreferences.instance(c)
        // A quick-launch type is listed only when its configured navigator is the package checked
        // in onCreateView. For example, if Bluetooth and boot are set to it and icon is set
        // elsewhere, the list holds two labels.
        if (settings.getBluetoothStartNavigatorApp() == "ru.yandex.yandexnavi") result.add(QuickLaunchType.Bluetooth.label)
        if (settings.getBootStartNavigatorApp() == "ru.yandex.yandexnavi") result.add(QuickLaunchType.Boot.label)
        if (settings.getIconStartNavigatorApp() == "ru.yandex.yandexnavi") result.add(QuickLaunchType.Icon.label)
        return result
    }

    companion object {
        private const val tag = "GasStationDialog"
        /**
         * Only showGasStationDialogDelayed writes this field, and the dialog's analytics calls
         * read it; it keeps its last value across dialogs.
         */
        var from = ""

        fun buildFormUrl(selectedItems: List<String>): String {
            var selectedItemsStr = ""
            selectedItems.forEach { e ->
                selectedItemsStr += if (selectedItemsStr.isBlank()) e else ",$e"
            }
            // An empty selection sends a fixed label instead of an empty value.
            if (selectedItemsStr.isBlank()) selectedItemsStr = "Не выбрано"
            val baseUrl = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform"
            val builder =
                Uri.parse(baseUrl)
                    .buildUpon()
                    .appendQueryParameter("entry.748661644", selectedItemsStr)
            // appendQueryParameter encodes the joined labels, while the second parameter is
            // appended as raw text after the built URL.
            return builder.build().toString() + "&entry.1972626022=[user_id]"
        }

        fun maybeShowDialog(
            c: Context,
            fragmentManager: FragmentManager,
            from: String,
        ) {
            // Each of these guards returns without showing: a dialog already attached under the
            // tag, the no-ads setting, an earlier ask, a non-Russian locale and the time zone
            // check.
            if (fragmentManager.findFragmentByTag(tag) != null) return
            if (AppSettings.hasNoAds(c)) return

            val u = SettingsUtils.from(c)
            if (u.isGasStationAsked()) return // Was asked already
            if (AppSettings.getCurrentLocale(c).language != "ru") return
            if (!AppHelper.isRussianTimeZone(c)) return

            // Only the two known sources read a remote threshold; any other source gets -1, so the
            // dialog is never shown from it.
            val rideMinutes =
                if (from == "Настройки") {
                    GoogleProxy.config().getLong("gas_service_settings_ride_minutes")
                } else if (from == "Аккаунт") {
                    GoogleProxy.config().getLong("gas_service_account_ride_minutes")
                } else {
                    -1L
                }

            // A threshold of zero or less also blocks the dialog. For example, a threshold of 60
            // with 75 recorded ride minutes posts the dialog, while 45 minutes does not.
            if (rideMinutes > 0) {
                val sdRideMinutes = StatisticsPrefs.get(c).durationMinutes()
                if (sdRideMinutes >= rideMinutes) {
                    // The dialog is posted 200 ms later on the main looper instead of being shown
                    // inside the caller.
                    Handler(Looper.getMainLooper()).postDelayed({ showGasStationDialogDelayed(from, fragmentManager, u) }, 200L)
                }
            }
        }

        private fun showGasStationDialogDelayed(value: String, fragmentManager: FragmentManager, u: SettingsUtils) {
            from = value
            GasStationDialog().show(fragmentManager, tag)
            // The asked flag is written only after show, so a call stopped by the guards above can
            // still show the dialog later.
            u.edit().putBoolean("gasStationAsked", true).apply()
        }
    }
}
