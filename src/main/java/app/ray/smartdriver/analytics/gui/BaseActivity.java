/*
 * Base activity that applies the theme chosen in AppPreferences, tracking the theme it currently
 * shows so that a changed preference takes effect on create and on every resume. The shown theme
 * survives recreation as an ordinal in the saved instance state. On creation it also turns on the
 * up button when no toolbar is used and passes the display rotation to the shared
 * OrientationProvider. WeakActivityRunnable lets delayed work reach the activity without keeping
 * it alive.
 */
package app.ray.smartdriver.analytics.gui;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.smartdriver.antiradar.R;

import java.lang.ref.WeakReference;

import app.core.AppPreferences;
import app.ray.smartdriver.general.DetectorApplication;
import app.ray.smartdriver.settings.Theme;
import common.OrientationProvider;
import common.ServiceLocator;
import common.ThemeHelper;

public abstract class BaseActivity extends AnalyticsActivity {
    public Theme currentTheme;
    public ThemeHelper themeHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DetectorApplication.warmUp();

        super.onCreate(savedInstanceState);

        // Restoring the shown theme lets applyTheme skip work after recreation if the preference
        // is unchanged; on a first start currentTheme is null, so any non-null preference counts
        // as a change.
        if (savedInstanceState != null) {
            int theme = savedInstanceState.getInt("theme", -1);
            if (theme != -1) {
                currentTheme = Theme.Companion.findByOrd(theme);
            }
        }

        applyTheme();

        themeHelper = new ThemeHelper();

        if (!useToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        OrientationProvider sd = ServiceLocator.getScreenInfo();
        sd.setRotation(rotation);
    }

    public boolean useToolbar() {
        return false;
    }

    public ThemeHelper getThemeHelper() {
        return themeHelper;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes this activity, and the superclass call still pops the analytics
        // screen stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a theme that was changed while this activity was paused.
        applyTheme();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Relies on applyTheme having set currentTheme during onCreate.
        outState.putInt("theme", currentTheme.getOrd());
        super.onSaveInstanceState(outState);
    }

    public boolean applyTheme() {
        final AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        Theme theme = prefs.getTheme();

        // These two screens get their no-action-bar styles on every call, before the comparison
        // below.
        if (this.getAnalyticsScreenName().equals("Стартовый экран") || this.getAnalyticsScreenName().equals("Поездка")) {
            setTheme(theme == Theme.Black ? R.style.AppTheme_NoActionBar_Black : R.style.AppTheme_NoActionBar);
        }
        // Returns false when the preference equals the shown theme; otherwise it records the new
        // theme and returns true.
        if (currentTheme != theme) {
            boolean reboot = false;
            // Dark and Black both use night mode YES, so switching between them leaves the
            // night-mode settings untouched.
            if (theme == Theme.Dark || theme == Theme.Black) {
                if (currentTheme == Theme.Dark || currentTheme == Theme.Black) {
                    reboot = true;
                }
            }
            currentTheme = theme;

            if (reboot) {
                return true;
            } else {
                // Sets both the AppCompat default and the system UiModeManager; for example, Light
                // gives MODE_NIGHT_NO to each.
                final UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                switch (theme) {
                    case Auto:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO);
                        break;
                    case Light:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                        break;
                    case Dark:
                    case Black:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                        break;
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Holds the activity only weakly so pending work does not keep a finished activity in memory.
     * run calls onActivityRun only if a non-null activity was given and it has not been collected.
     */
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
