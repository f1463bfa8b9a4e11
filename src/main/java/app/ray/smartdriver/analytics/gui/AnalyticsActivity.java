/*
 * Base activity that reports screen views to Google Analytics and records the latest screen for
 * Crashlytics. It keeps one screen stack that every activity in the process shares. Subclasses
 * call trackScreen when a screen appears. The back button and the toolbar home button pop the
 * stack and report the screen underneath again. Start, resume and pause are also forwarded to
 * ActivityLifecycleTracker.
 */
package app.ray.smartdriver.analytics.gui;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import app.ray.smartdriver.general.DetectorApplication;

import common.Logger;
import common.ActivityLifecycleTracker;

public abstract class AnalyticsActivity extends AppCompatActivity {

    /**
     * Static, so pushes and pops from every activity act on one list; the last entry is the screen
     * currently shown.
     */
    public static ArrayList<String> screenStack = new ArrayList<>();

    public abstract String getAnalyticsScreenName();

    public void trackScreen(String screenName) {
        trackScreen(screenName, true);
    }

    /**
     * Does nothing for a null or empty name, or when the application has no tracker, so in those
     * cases neither the stack nor the crash key changes.
     */
    public synchronized void trackScreen(String screenName, boolean backStack) {
        if (TextUtils.isEmpty(screenName)) {
            return;
        }

        Tracker tracker = ((DetectorApplication) getApplication()).getTracker(DetectorApplication.TrackerType.APP_TRACKER);
        if (tracker == null) {
            Logger.warn("AnalyticsActivity", "Empty GA tracker");
            return;
        }

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // The logged stack is the state before this screen is pushed.
        String currentStack = "";
        for (int i = 0; i < screenStack.size(); i++) {
            currentStack += screenStack.get(i) + ",";
        }
        Logger.debug("AnalyticsActivity", "GA screen: " + screenName + ", stack = " + currentStack);

        // popScreenStack passes false here so the revealed screen is not pushed a second time.
        if (backStack) screenStack.add(screenName);

        //add for Crashlytics
        FirebaseCrashlytics.getInstance().setCustomKey("last_screen", screenName);
    }

    @Override
    public void onBackPressed() {
        handleBack();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            handleBack();
        }

        return super.onOptionsItemSelected(item);
    }

    public void handleBack() {
        Logger.debug("AnalyticsActivity", "GA screen: back");
        popScreenStack();
    }

    public synchronized void popScreenStack() {
        if (screenStack == null || screenStack.size() < 1) return;

        screenStack.remove(screenStack.size() - 1); //current screen

        // Example: stack [A, B] becomes [A] and A is sent again; popping [A] leaves the stack
        // empty and sends nothing.
        if (screenStack.size() > 0) {
            String currentActivity = screenStack.get(screenStack.size() - 1);
            trackScreen(currentActivity, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityLifecycleTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityLifecycleTracker.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityLifecycleTracker.onStart(this);
    }
}
