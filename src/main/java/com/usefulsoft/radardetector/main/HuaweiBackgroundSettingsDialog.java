/*
 * Shows a dialog fragment whose settings() action tries to open a fixed system-manager activity
 * named by package and class. When that activity is missing or not allowed, it falls back to the
 * general settings screen with a long toast. Creating the dialog records a screen view under
 * getTitle() and logs an analytics event; the view is bound through ButterKnife and unbound when
 * destroyed. Whatever the launch outcome, settings() turns the stored show-dialog preference off
 * and dismisses.
 */
package main.java.com.usefulsoft.radardetector.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.analytics.gui.AnalyticsActivity;
import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

import common.BaseDialog;
import common.Logger;
import common.PreferenceStore;
import common.SettingsNavigator;

public class HuaweiBackgroundSettingsDialog extends BaseDialog {

    /**
     * The returned string is the screen name passed to trackScreen.
     */
    public String getTitle() {
        return "Диалог Настройки фона для Huawei";
    }

    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup parent, Bundle savedInstanceState) {
        View view = i.inflate(R.layout.dialog_huawei_background_settings, parent, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets content, which happens
        // after onCreateDialog returns. The host activity must be an AnalyticsActivity or the cast
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((AnalyticsActivity) getActivity()).trackScreen(getTitle());
        AnalyticsHelper.logHuaweiBackgroundDialogShown();
        return dialog;
    }

    public void settings() {
        Intent intent = new Intent();
        intent.setClassName(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        try {
            // An explicit component intent throws ActivityNotFoundException if that package or
            // class is absent and SecurityException if the activity is not exported to this app;
            // both go to the fallback.
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("HuaweiBackgroundSettingsDialog", "Suppose device don't have EMUI: model " + Build.MODEL);
            showSettingsFailedToast();
        } catch (SecurityException e) {
            Logger.log("HuaweiBackgroundSettingsDialog", "Suppose device OS version >= 9");
            showSettingsFailedToast();
        }
        // Runs after any outcome, so the dialog is not offered again even when the launch failed.
        SharedPreferences.Editor edit = PreferenceStore.getInstance(getActivity().getApplicationContext()).edit();
        edit.putBoolean(PreferenceStore.KEY_SHOW_HUAWEI_BACKGROUND_DIALOG, false).apply();
        dismiss();
    }

    public final void showSettingsFailedToast() {
        // The host must also be a BaseActivity for this cast.
        SettingsNavigator.openSettings((BaseActivity) getActivity());
        Toast.makeText(getActivity(), R.string.xiaomiSettingsOpenFailedToast, Toast.LENGTH_LONG).show();
    }
}
