package main.java.com.usefulsoft.radardetector.analytics.gui;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.smartdriver.antiradar.R;

import java.lang.ref.WeakReference;

import main.java.com.usefulsoft.radardetector.general.DetectorApplication;

import common.ThemeType;
import app.core.AppPreferences;
import common.ThemeHelper;
import common.ScreenDetector;
import common.ServiceLocator;

import o.E;

public abstract class BaseActivity extends AnalyticsActivity {
    public ThemeType currentTheme;
    public ThemeHelper themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DetectorApplication.warmUp();

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            int theme = savedInstanceState.getInt("theme", -1);
            if (theme != -1) {
                currentTheme = ThemeType.fromId(theme);
            }
        }

        applyTheme();

        themeHelper = new ThemeHelper();

        if (!usesCustomTheme() && m() != null) {
            m().e(true);
            m().d(true);
            m().g(true);
        }

        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        ScreenDetector sd = ServiceLocator.getScreenDetector();
        sd.setRotation(rotation);
    }

    public boolean usesCustomTheme() {
        return false;
    }

    public ThemeHelper getThemeHelper() {
        return themeHelper;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("theme", currentTheme.getId());
        super.onSaveInstanceState(outState);
    }

    public boolean applyTheme() {
        final AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        ThemeType theme = prefs.getTheme();

        if (this.getScreenName().equals("Стартовый экран") || this.getScreenName().equals("Поездка")) {
            setTheme(theme == ThemeType.Black ? R.style.AppTheme_NoActionBar_Black : R.style.AppTheme_NoActionBar);
        }
        if (currentTheme != theme) {
            boolean reboot = false;
            if (theme == ThemeType.Dark || theme == ThemeType.Black) {
                if (currentTheme == ThemeType.Dark || currentTheme == ThemeType.Black) {
                    reboot = true;
                }
            }
            currentTheme = theme;

            if (reboot) {
                return true;
            } else {
                final UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                switch (theme) {
                    case Auto:
                        E.d(AppCompatDelegate.MODE_NIGHT_AUTO);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        break;
                    case Light:
                        E.d(AppCompatDelegate.MODE_NIGHT_NO);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                        break;
                    case Dark:
                    case Black:
                        E.d(AppCompatDelegate.MODE_NIGHT_YES);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                        break;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    public abstract static class WeakActivityRunnable implements Runnable {
        public final WeakReference<BaseActivity> activityRef;

        public WeakActivityRunnable(BaseActivity activity) {
            activityRef = activity != null ? new WeakReference<>(activity) : null;
        }

        @Override
        public void run() {
            if (activityRef != null) {
                BaseActivity activity = activityRef.get();
                if (activity != null) {
                    onActivityRun(activity);
                }
            }
        }

        public abstract void onActivityRun(BaseActivity activity);
    }
}
