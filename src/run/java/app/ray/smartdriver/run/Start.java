package app.ray.smartdriver.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.CamcorderProfile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Launches the activity that the manifest names as launcher, the way the home screen does: on a
 * first start or on a later one.
 */
public final class Start {
    private Start() {
    }

    private static boolean serversStarted;
    private static server.points.PointsServer points;
    private static server.radarbase.RadarBaseServer radarBase;

    /** The points API's stand-in that startServers started. */
    public static server.points.PointsServer pointsServer() {
        return points;
    }

    /** The radar base's stand-in that startServers started. */
    public static server.radarbase.RadarBaseServer radarBaseServer() {
        return radarBase;
    }

    private static server.purchases.PurchasesServer purchases;

    /** The purchase server's stand-in that startServers started. */
    public static server.purchases.PurchasesServer purchasesServer() {
        return purchases;
    }

    private static server.users.UsersServer users;

    /** The users API stand-in, whose outbox holds the sign-in codes it mailed. */
    public static server.users.UsersServer usersServer() {
        return users;
    }

    private static server.fines.FinesServer fines;

    /** The fines server's stand-in that startServers started. */
    public static server.fines.FinesServer finesServer() {
        return fines;
    }

    /**
     * Starts the stand-ins of the program's backends (stubs/server) on free localhost ports, once,
     * and points the program's base URLs at them.
     */
    public static synchronized void startServers() throws IOException {
        if (serversStarted) {
            return;
        }
        users = server.users.UsersServer.start(0);
        points = server.points.PointsServer.start(0);
        radarBase = server.radarbase.RadarBaseServer.start(0);
        purchases = server.purchases.PurchasesServer.start(0);
        System.setProperty("app.ray.smartdriver.server.user.baseUrl", users.getBaseUrl());
        System.setProperty("app.ray.smartdriver.server.points.baseUrl", points.getBaseUrl());
        System.setProperty("app.ray.smartdriver.server.mobile.baseUrl", points.getApiUrl());
        System.setProperty("app.ray.smartdriver.server.radarbase.baseUrl", radarBase.getBaseUrl());
        fines = server.fines.FinesServer.start(0);
        System.setProperty("app.ray.smartdriver.server.fines.baseUrl", fines.getBaseUrl());
        System.setProperty("app.ray.smartdriver.osago.insapp.baseUrl",
                server.osago.InsuranceServer.start(0).getBaseUrl());
        System.setProperty("app.ray.smartdriver.server.purchases.baseUrl", purchases.getBaseUrl());
        System.setProperty("app.ray.smartdriver.server.radarbase.fileUrl", radarBase.getBaseFileUrl());
        serversStarted = true;
    }

    /**
     * A later start: the onboarding was passed on an earlier one (its flag, as the onboarding's end
     * writes it), so the launcher hands over to the main screen; returns the main screen, resumed.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException, IOException {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        app.core.UpdateInfo.getInstance(context).edit().putBoolean(app.core.UpdateInfo.KEY_ONBOARDING_PASSED, true).apply();
        return handOver(firstStart());
    }

    /**
     * A start as the home screen makes it, on whatever the preferences hold (on clean ones, the
     * first start): launches the activity that the manifest names as launcher, through to resumed.
     */
    public static ActivityController<? extends Activity> firstStart() throws ClassNotFoundException, IOException {
        startServers();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        phone(context);
        createProviders(context);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        main.setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(type, main).setup();
    }

    /**
     * A first start on clean preferences, as a user goes through it: from the launcher through the
     * welcome screen and the onboarding, pressing each screen's button that goes on (accepting the
     * policy where it is asked for), to the main screen; prints each screen passed and returns the
     * main screen, resumed.
     */
    public static ActivityController<? extends Activity> firstStartToMain() throws ClassNotFoundException, IOException {
        ActivityController<? extends Activity> screen = firstStart();
        while (!(screen.get() instanceof app.ray.smartdriver.main.MainActivity)) {
            Activity activity = screen.get();
            System.out.println("Passed: " + activity.getClass().getName());
            View check = activity.findViewById(com.smartdriver.antiradar.R.id.policyCheck);
            if (check != null && check.getVisibility() == View.VISIBLE) {
                check.performClick();
            }
            int[] buttons = {com.smartdriver.antiradar.R.id.continueButton, com.smartdriver.antiradar.R.id.secondaryButton,
                    com.smartdriver.antiradar.R.id.premiumButton};
            for (int id : buttons) {
                View button = activity.findViewById(id);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                    break;
                }
            }
            screen = handOver(screen);
        }
        return screen;
    }

    /**
     * Hands over from a screen to the one it opened, as the system does: what the screen posted
     * runs, delays too, the next screen comes up, and the screen is destroyed if it finished.
     */
    private static ActivityController<? extends Activity> handOver(ActivityController<? extends Activity> from) throws ClassNotFoundException {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runToEndOfTasks();
        ActivityController<? extends Activity> to = next(from.get());
        if (from.get().isFinishing()) {
            from.pause().stop().destroy();
        }
        return to;
    }

    /**
     * The device as a phone gives it, where Robolectric's default differs: a common phone screen,
     * the store as the app's installer, and a back camera whose camcorder records 480p at 4 Mbit/s,
     * 720p at 10 Mbit/s and 1080p at 16 Mbit/s, with 128 kbit/s sound.
     */
    public static void phone(android.content.Context context) {
        org.robolectric.RuntimeEnvironment.setQualifiers("+w411dp-h891dp-xxhdpi");
        org.robolectric.Shadows.shadowOf(context.getPackageManager())
                .setInstallSourceInfo(context.getPackageName(), "com.android.vending", "com.android.vending");
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        int[][] profiles = {{CamcorderProfile.QUALITY_480P, 4_000_000, 640, 480},
                {CamcorderProfile.QUALITY_720P, 10_000_000, 1280, 720},
                {CamcorderProfile.QUALITY_1080P, 16_000_000, 1920, 1080},
                {CamcorderProfile.QUALITY_HIGH, 16_000_000, 1920, 1080}};
        for (int[] p : profiles) {
            ShadowCamcorderProfile.addProfile(0, p[0], ShadowCamcorderProfile.createProfile(
                    0, p[0], 2, 2, p[1], 30, p[2], p[3], 3, 128_000, 44_100, 1));
        }
    }

    /**
     * The screen that an activity opened last (after the main looper has run what was posted),
     * created with the intent it was opened with and brought to resumed, as the system shows it.
     */
    public static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new IllegalStateException(from.getClass().getName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Creates the content providers that the manifest names, as the system does when the process
     * starts (Robolectric does not); once per application.
     */
    private static void createProviders(android.content.Context context) {
        if (context == providersOf) {
            return;
        }
        providersOf = context;
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            if (info.providers == null) {
                return;
            }
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class))
                        .create(provider);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static android.content.Context providersOf;

    /** The visible views, one a line: class, id name and text, indented by depth. */
    public static String viewTree(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException generatedId) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** The root views of every window on the screen. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new java.util.ArrayList<>((List<View>) views.get(instance));
    }

    /** Draws the windows over each other, each at its place on the screen, into a PNG. */
    public static void writePng(List<View> windows, String path) throws IOException {
        View screen = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
    }
}
