/*
 * Asks the user for permission to draw over other apps with an alert whose button opens the system
 * overlay settings, or a MIUI permission screen on MIUI. showDialog decides whether the dialog is
 * needed at all. It packs the MIUI flag, request code and cancel-button flag into the fragment
 * arguments, and onCreateDialog reads them back to build the buttons. The settings screen is
 * started from the host activity with startActivityForResult, so the result arrives at that
 * activity under the request code. A host that implements IDialogButtons is told when cancel is
 * pressed.
 */
package app.core

import common.Logger
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.BaseActivity
import app.ray.smartdriver.general.AppHelper
import com.smartdriver.antiradar.R

/**
 * Запрос системного разрешения SYSTEM_ALERT_WINDOW (поверх всех окон)
 */
class DialogFragmentRequestOverlay : DialogFragment() {
    companion object {

        fun showDialog(
            fragmentActivity: BaseActivity,
            tag: String,
            requestCode: Int = 104,
            cancelButton: Boolean = false
        ) {
            // Nothing is shown for an activity that is already finishing.
            if (fragmentActivity.isFinishing) return
            // The lookup uses the same tag as show() below, so repeated calls add at most one
            // dialog. Once the permission is granted, no dialog is shown.
            if (fragmentActivity.supportFragmentManager.findFragmentByTag("DialogFragmentRequestOverlay") != null || AppHelper.isOverlaysPermissionGranted(fragmentActivity)) {
                return
            }
            val isMiui = PermissionHelper.isMiuiOptimization
            // The system overlay settings action only exists from API 23. Below that, unless MIUI
            // is detected, the call is logged as an error and nothing is shown.
            if (!isMiui && Build.VERSION.SDK_INT < 23) {
                Logger.error(tag,
                    Exception("Просим разрешения на наложение в версии до 6.0")
                )
                return
            }
            DialogFragmentRequestOverlay().apply {
                // The values go through arguments so they survive the fragment being recreated;
                // onCreateDialog reads them with the same keys.
                arguments = Bundle().apply {
                    putBoolean("miui", isMiui)
                    putInt("req_code", requestCode)
                    putBoolean("cancel_btn", cancelButton)
                }
            }.show(fragmentActivity.supportFragmentManager, "DialogFragmentRequestOverlay")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments count as false, so the standard settings intent is used.
        val isMiui = arguments?.getBoolean("miui", false) ?: false
        Logger.log("DialogFragmentRequestOverlay", "System alert request dialog")
        AnalyticsHelper.onRequestOverlayDialogShown(isMiui)
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.start_dialog_permissionOverlayTitle)
        builder.setMessage(R.string.start_dialog_permissionOverlayText)
        builder.setPositiveButton(R.string.start_dialog_permissonOverlayOpen) { _, _ ->
            val packageName = requireContext().packageName
            try {
                val intent =
                    if (isMiui) {
                        PermissionHelper.getMiuiPermissionIntent(requireActivity(), packageName)
                    } else {
                        // The package: URI opens the system screen on this app's own entry.
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:$packageName")
                        )
                    }
                // The fallback 104 matches the default in showDialog, for the case where arguments
                // are missing.
                requireActivity().startActivityForResult(
                    intent,
                    arguments?.getInt("req_code", 104)
                        ?: 104
                )
                AnalyticsHelper.onOverlayPithyOpen(isMiui, true)
            } catch (e: Exception) {
                // Any exception from building or starting the intent, such as no activity to
                // handle it, ends up here. It shows a toast, with a MIUI-specific text on MIUI,
                // then calls ActivityUtils and records the failure in analytics.
                Toast.makeText(requireActivity(),
                    if (isMiui) R.string.start_toast_permissionOverlayOpenFailedMiui else R.string.start_toast_permissionOverlayOpenFailed,
                    Toast.LENGTH_LONG
                ).show()
                ActivityUtils.onOverlaySettingsOpenFailed(requireActivity() as BaseActivity)
                AnalyticsHelper.onOverlayPithyOpen(isMiui, false)
            }
        }
        // The negative button exists only when showDialog got cancelButton true. Its click reaches
        // the host only if the activity implements IDialogButtons.
        if (arguments?.getBoolean("cancel_btn", false) == true) {
            builder.setNegativeButton(R.string.CommonCancel) { _, _ ->
                if (requireActivity() is IDialogButtons) {
                    (requireActivity() as IDialogButtons).onCancel()
                }
            }
        }

        return builder.create()
    }

    /**
     * Implemented by a host activity that needs to react to the cancel button.
     */
    interface IDialogButtons {
        fun onCancel()
    }

}
