/*
 * Dialog whose settings button tries to open a system screen, named by package and class, for
 * controlling which apps may start. When that screen cannot be opened, it falls back to the app's
 * own settings with a toast. onCreateView inflates and binds the layout, onCreateDialog removes
 * the title bar and records the showing in analytics, and onDestroyView releases the bindings.
 * Whatever the launch outcome, settings clears the preference flag for showing the dialog and then
 * dismisses it.
 */
package app.ray.smartdriver.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.AnalyticsActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import common.Logger;
import common.PreferenceStore;
import o.SettingsNavigator;

public class HuaweiBackgroundSettingsDialog extends DialogFragment {
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.smartdriver.antiradar.R.layout.dialog_huawei_background_settings, container, false);
        // The unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature is accepted only before the window gets its content, which DialogFragment
        // adds after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((AnalyticsActivity) requireActivity()).trackScreen(getAnalyticsName());
        AnalyticsHelper.INSTANCE.logHuaweiBackgroundDialogShown();
        return dialog;
    }

    public void settings() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        // A missing screen and a refused launch both lead to the same fallback.
        try {
            requireActivity().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger.log("HuaweiBackgroundSettingsDialog", "Suppose device don't have EMUI: model " + Build.MODEL);
            showSettingsFailedToast();
        } catch (SecurityException exception) {
            Logger.log("HuaweiBackgroundSettingsDialog", "Suppose device OS version >= 9");
            showSettingsFailedToast();
        }
        // Runs after success and after the fallback alike, so the flag is cleared in either case.
        Context context = requireActivity().getApplicationContext();
        PreferenceStore.getInstance(context).edit().putBoolean("huaweiBackgroundSettingsDialogNeedShown", false).apply();
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bindings are released after the base class handles onDestroyView.
        unbinder.unbind();
    }

    public final void showSettingsFailedToast() {
        // Opens the app's settings first, then shows a long toast from a fixed string resource.
        SettingsNavigator.openAppSettings(requireActivity());
        Toast.makeText(requireActivity(), com.smartdriver.antiradar.R.string.xiaomiSettingsOpenFailedToast, Toast.LENGTH_LONG).show();
    }

    public String getAnalyticsName() {
        // Fixed screen name passed to trackScreen when the dialog is created.
        return "Диалог Настройки фона для Huawei";
    }
}
