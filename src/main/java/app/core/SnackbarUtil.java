/*
 * Creates Material Snackbars with a chosen background colour and a horizontally centred message. A
 * second variant adds an action button that opens the system settings page for the current app.
 * Callers use the shared SnackbarFactory instance in snackbars. The action variant builds the base
 * snackbar through makeSnackbar and then switches the message to start alignment beside the
 * button.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarUtil {

    public static final class SnackbarFactory {
        public final Snackbar makeSnackbar(@NonNull View parentView, @ColorInt int backgroundColor,@NonNull String messageText,  int duration ) {
            Snackbar snackbar = Snackbar.make(parentView, messageText, Snackbar.LENGTH_LONG);
            View view = snackbar.G();
            view.setBackgroundColor(backgroundColor);
            snackbar.r0(duration);

            // The view returned by G() must contain a TextView with the ViewIds.snackbarText ID.
            // If it does not, findViewById returns null and the setGravity call throws.
            TextView tv = view.findViewById(ViewIds.snackbarText);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            return snackbar;
        }
        // Метод для создания Snackbar с действием
        public final Snackbar makeSnackbarWithAction(
                @NonNull View parentView,
                @ColorInt int backgroundColor,
                @NonNull String messageText,
                int duration,
                @NonNull String actionText,
                @ColorInt int actionTextColor) {

            Snackbar snackbar = makeSnackbar(parentView, backgroundColor, messageText, duration);
            View view = snackbar.G();
            TextView tv = view.findViewById(ViewIds.snackbarText);
            // Replaces the CENTER_HORIZONTAL gravity that makeSnackbar set, so the message sits at
            // the start next to the action.
            tv.setGravity(Gravity.START);
            snackbar.setAction(actionText, v -> openAppSettings(snackbar,v));
            snackbar.p0(actionTextColor);

            return snackbar;
        }

        public static final void openAppSettings(Snackbar snackbar, View v) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI is built from the snackbar view's own context, so the settings page
            // opened is the one for the app showing the snackbar.
            Uri uri = Uri.fromParts("package", snackbar.G().getContext().getPackageName(), null);
            intent.setData(uri);
            snackbar.G().getContext().startActivity(intent);
        }
    }

    public static final SnackbarFactory snackbars = new SnackbarFactory();
}
