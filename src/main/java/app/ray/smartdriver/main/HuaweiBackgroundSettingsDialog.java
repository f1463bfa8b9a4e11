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

import app.ray.smartdriver.analytics.AnalyticsHelper;
import app.ray.smartdriver.analytics.gui.AnalyticsActivity;
import app.ray.smartdriver.analytics.gui.BaseActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import common.ActivityUtils;
import common.Logger;
import common.Preferences;
import o.Eg;

/**
 * Dialog that opens the system startup-app control screen. Once the settings action runs, it is
 * marked as no longer needing to be shown.
 */
public class HuaweiBackgroundSettingsDialog extends Eg {
    public Unbinder unbinder;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.smartdriver.antiradar.R.layout.dialog_huawei_background_settings, container, false);
        // The unbinder is kept so xa can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        // The title feature is requested on the window before any content is set on it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ((AnalyticsActivity) I()).trackDialog(getAnalyticsName());
        AnalyticsHelper.instance.trackOpened();
        return dialog;
    }

    public void settings() {
        Intent intent = new Intent();
        // An explicit component is used. When it is absent or not allowed, the exception is caught
        // and a failure toast is shown instead.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
        try {
            I().startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            Logger.instance.log("HuaweiBackgroundSettingsDialog", "Suppose device don't have EMUI: model " + Build.MODEL);
            showSettingsFailedToast();
        } catch (SecurityException exception) {
            Logger.instance.log("HuaweiBackgroundSettingsDialog", "Suppose device OS version >= 9");
            showSettingsFailedToast();
        }
        // The preference is cleared whether or not the settings screen opened, so a failed attempt
        // still stops the dialog being offered again.
        Context context = I().getApplicationContext();
        Preferences.instance.get(context).edit().putBoolean("huaweiBackgroundSettingsDialogNeedShown", false).apply();
        Oa();
    }

    @Override
    public void xa() {
        super.xa();
        // The bindings are released after the base class handles xa.
        unbinder.unbind();
    }

    public final void showSettingsFailedToast() {
        ActivityUtils.finishAfterError((BaseActivity) I());
        Toast.makeText(I(), com.smartdriver.antiradar.R.string.xiaomiSettingsOpenFailedToast, Toast.LENGTH_LONG).show();
    }

    public String getAnalyticsName() {
        return "Диалог Настройки фона для Huawei";
    }
}
