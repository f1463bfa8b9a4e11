/*
 * Lets the user choose one of four app themes (auto, light, dark and black), shown as radio items.
 * A tap on an unselected item stores that theme's id in AppPreferences and then restarts the
 * activity, except in the cases spelled out in each handler, where the tapped item is only marked.
 * onCreate sets the auto and black subtitles by OLED check, marks the stored theme, and marks it
 * again 500 ms later if no item ended up selected.
 */
package main.java.com.usefulsoft.radardetector.settings.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.smartdriver.antiradar.R;

import main.java.com.usefulsoft.radardetector.settings.gui.controls.RadioButtonWithIcon;

import app.core.AppPreferences;
import o.AppUtils;
import o.DeviceCheck;
import o.ThemeType;

/**
 * Выбор темы приложения
 */
public class SettingsThemeActivity extends BaseSettingsActivity {
    public RadioButtonWithIcon auto;

    public RadioButtonWithIcon light;

    public RadioButtonWithIcon dark;

    public RadioButtonWithIcon black;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_theme;
    }

    public void auto() {
        // Tapping the item that is already selected does nothing, so there is no write and no
        // restart.
        if (auto.isSelected()) {
            return;
        }

        // The other items are cleared first; the auto item itself is marked by the restarted
        // screen in onCreate.
        light.setSelected(false);
        dark.setSelected(false);
        black.setSelected(false);

        ThemeType theme = ThemeType.Auto;

        Context context = getApplicationContext();

        AppPreferences.getInstance(context)
                .edit()
                .putInt(AppPreferences.KEY_THEME, theme.getId())
                .apply();

        // Auto always restarts the screen, whatever the previous theme was.
        restartActivity();
    }

    public void light() {
        if (light.isSelected()) {
            return;
        }

        auto.setSelected(false);
        dark.setSelected(false);
        black.setSelected(false);

        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);
        // The previous theme is read before the write, because the restart decision depends on it.
        ThemeType themeBefore = preferences.getThemeType();

        ThemeType theme = ThemeType.Light;

        preferences
                .edit()
                .putInt(AppPreferences.KEY_THEME, theme.getId())
                .apply();

        // The screen is kept only when the old setting was Auto and the system is not in night
        // mode. For example, Auto by day to Light just marks light.
        if (themeBefore != ThemeType.Auto || AppUtils.isSystemNightMode(context)) {
            // Пересоздать экран с новой темой
            restartActivity();
        } else {
            light.setSelected(true);
        }
    }

    public void dark() {
        if (dark.isSelected()) {
            return;
        }

        auto.setSelected(false);
        light.setSelected(false);
        black.setSelected(false);

        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);
        ThemeType themeBefore = preferences.getThemeType();

        ThemeType theme = ThemeType.Dark;

        preferences
                .edit()
                .putInt(AppPreferences.KEY_THEME, theme.getId())
                .apply();

        // Black to Dark, or Auto at night to Dark, only marks dark; any other previous theme
        // restarts the screen.
        if (themeBefore != ThemeType.Black && (themeBefore != ThemeType.Auto || !AppUtils.isSystemNightMode(context))) {
            // Пересоздать экран с новой темой
            restartActivity();
        } else {
            dark.setSelected(true);
        }
    }

    public void black() {
        if (black.isSelected()) {
            return;
        }

        auto.setSelected(false);
        light.setSelected(false);
        dark.setSelected(false);

        Context context = getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);
        ThemeType themeBefore = preferences.getThemeType();

        ThemeType theme = ThemeType.Black;

        preferences
                .edit()
                .putInt(AppPreferences.KEY_THEME, theme.getId())
                .apply();

        // Mirrors dark(): Dark to Black, or Auto at night to Black, only marks black.
        if (themeBefore != ThemeType.Dark && (themeBefore != ThemeType.Auto || !AppUtils.isSystemNightMode(context))) {
            // Пересоздать экран с новой темой
            restartActivity();
        } else {
            black.setSelected(true);
        }
    }

    @Override
    public String getScreenName() {
        return "Настройка темы";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();

        // OLED devices get their own subtitles for the auto and black items.
        boolean oled = DeviceCheck.isOledDevice(context);
        auto.setSubtitle(getString(oled ? R.string.settins_dialog_themeAutoOledSubtitle : R.string.settins_dialog_themeAutoSubtitle));
        black.setSubtitle(getString(oled ? R.string.settins_dialog_themeBlackOledSubtitle : R.string.settins_dialog_themeBlackSubtitle));

        AppPreferences preferences = AppPreferences.getInstance(context);
        applyThemeSelection(preferences.getThemeType());

        // new Handler() uses this thread's looper, so the check runs on the UI thread half a
        // second after onCreate.
        new Handler().postDelayed(() -> {
            // Если ни одна тема не отмечена, отметить текущую ещё раз
            if (!auto.isSelected() && !light.isSelected() && !dark.isSelected() && !black.isSelected()) {
                applyThemeSelection(preferences.getThemeType());
            }
        }, 500);
    }

    public final void applyThemeSelection(ThemeType themeType) {
        // Each case clears the other three items before marking its own; a theme value without a
        // case changes nothing.
        switch (themeType) {
            case Auto: {
                light.setSelected(false);
                dark.setSelected(false);
                black.setSelected(false);

                auto.setSelected(true);

                break;
            }

            case Light: {
                auto.setSelected(false);
                dark.setSelected(false);
                black.setSelected(false);

                light.setSelected(true);
                break;
            }

            case Dark: {
                auto.setSelected(false);
                light.setSelected(false);
                black.setSelected(false);

                dark.setSelected(true);
                break;
            }

            case Black: {
                auto.setSelected(false);
                light.setSelected(false);
                dark.setSelected(false);

                black.setSelected(true);
                break;
            }
        }
    }

    public final void restartActivity() {
        // Starts a new copy of this screen without animation, then finishes the current one so
        // only the new instance remains.
        Intent intent = new Intent(this, SettingsThemeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }
}
