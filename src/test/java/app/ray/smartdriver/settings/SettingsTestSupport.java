package app.ray.smartdriver.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the settings tests share: screens, dialogs and the screen opened next. */
final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return kept(Robolectric.buildActivity(screen, intent)).setup().get();
    }

    /** Keeps the screen to close it after the test: a day/night change recreates every screen still open. */
    static <T extends ActivityController<?>> T kept(T controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * A day/night change recreates every screen AppCompat knows, in this JVM: also those that the
     * tests of other classes left open, whose receivers belong to an earlier application.
     */
    static void forgetScreensOfOtherTests() throws ReflectiveOperationException {
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item at position of the choice dialog that shows now. */
    static void choose(int position) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The screen the activity opened last, by class name. */
    static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
