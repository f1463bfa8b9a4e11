package app.ray.smartdriver.run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Launches the activity that the manifest names as launcher, the way the home screen does. */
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

    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException, IOException {
        startServers();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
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
