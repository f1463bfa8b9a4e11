/*
 * Runs a manual base update in a dialog-sized screen. onCreate sizes the window, switches the
 * single button to Cancel with a spinning icon, and starts a worker thread. The worker downloads
 * the base for the last known location, loads it into the database and syncs pending changes.
 * Results come back on the UI thread, which shows success with a point count, a Retry state on
 * failure, or, when no premium base is available, opens the buy screen with extras that
 * FreeUpdateActivity reads. The volatile cancelled flag, set by Cancel or on detaching from the
 * window, is checked after the download and again on the UI thread, so a cancelled run only
 * finishes the activity.
 */
package main.java.com.usefulsoft.radardetector.database.gui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.smartdriver.antiradar.R;

import java.io.IOException;

import main.java.com.usefulsoft.radardetector.analytics.AnalyticsHelper;
import main.java.com.usefulsoft.radardetector.server.Server;
import app.ray.smartdriver.tracking.LocationTracker;

import common.FeatureType;
import common.BaseData;
import common.BaseLoader;
import common.BaseUpdateState;
import common.SyncRequest;
import common.ProgressListener;
import common.CurrencyUtils;
import common.Clock;
import common.ServiceLocator;
import o.AppUtils;
import common.TimeSpan;

// диалог ручного обновления базы
public class PremiumUpdateActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_base_premium);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        Display display = getWindowManager().getDefaultDisplay();
        // Width is the shorter display side minus 50 pixels, e.g. 1080x1920 gives 1030, so the
        // window never exceeds the narrower side.
        lp.width = Math.min(display.getWidth(), display.getHeight()) - 50;

        getWindow().setAttributes(lp);

        // showProgress runs first so the Cancel listener and in-progress text are in place before
        // the worker can report back.
        showProgress();
        startUpdate();
    }

    @Override
    public void onDetachedFromWindow() {
        // Set before finishing so a worker that is still running sees the cancellation at its next
        // check.
        cancelled = true;
        super.onDetachedFromWindow();

        finish();
    }

    // при нажатии на кнопку отмены, останавливаем
    public volatile boolean cancelled = false;

    // в случае успеха используем кнопу OK, в случае ошибки используем кнопку Повторить
    public final void showResult(boolean successful) {

        // The same button is reused in every state; each state swaps its listener and text.
        TextView updateButton = (TextView) findViewById(R.id.premium_update_btn);

        ImageView progressImageView = (ImageView) findViewById(R.id.premium_update_animation);
        // Stops the infinite rotation started in showProgress before the static image replaces it.
        if (progressImageView.getAnimation() != null) {
            progressImageView.getAnimation().reset();
            progressImageView.clearAnimation();
        }

        progressImageView.setImageResource(R.drawable.sync);

        TextView statusTextDetails = (TextView) findViewById(R.id.premium_update_status_text_details);
        statusTextDetails.setVisibility(View.VISIBLE);

        if (successful) {
            updateButton.setOnClickListener(new DoneClickListener());
            updateButton.setText(R.string.dialog_ok);

            ImageView image = (ImageView) findViewById(R.id.premium_update_image);
            image.setImageResource(R.drawable.sync_done);
            image.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.premium_update_image)).setImageResource(R.drawable.sync_done);

            Context context = getApplicationContext();

            Location location = AppUtils.getLastLocation(context);
            // The detail text shows how many points are counted for the last known location, which
            // the worker also treats as possibly null.
            int countTotal = ServiceLocator.getDatabase().countPoints(context, location);
            statusTextDetails.setText(getString(R.string.start_dialog_updateInfo, countTotal));

            ((TextView) findViewById(R.id.premium_update_status_text)).setText(R.string.start_dialog_updateStatusDone);

        } else {

            statusTextDetails.setText(R.string.start_dialog_updateStatusError);
            updateButton.setText(R.string.start_dialog_updateRetry);
            // Retry restarts the update inside this same activity rather than reopening it.
            updateButton.setOnClickListener(new RetryClickListener());
        }
    }

    // в начале обновления скрываем подробности и показываем кнопку отмены
    public final void showProgress() {

        TextView updateButton = (TextView) findViewById(R.id.premium_update_btn);
        updateButton.setOnClickListener(new CancelClickListener());
        updateButton.setText(R.string.dialog_cancel);

        ImageView progressImageView = (ImageView) findViewById(R.id.premium_update_animation);
        progressImageView.setVisibility(View.VISIBLE);

        Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sync_animation);
        rotate.setRepeatCount(Animation.INFINITE);
        progressImageView.startAnimation(rotate);

        ((TextView) findViewById(R.id.premium_update_status_text)).setText(R.string.start_dialog_updateStatusInProgress);
        // INVISIBLE rather than GONE keeps the details' space reserved in the layout until the
        // result shows them.
        findViewById(R.id.premium_update_status_text_details).setVisibility(View.INVISIBLE);
    }

    private final class DoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * cancelled is reset before restarting so an earlier cancel does not trip the new worker's
     * checks.
     */
    private final class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            cancelled = false;
            showProgress();
            startUpdate();
        }
    }

    /**
     * Cancel sets the flag and closes the screen. Nothing interrupts the worker mid-download; it
     * only reads the flag afterwards.
     */
    private final class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            cancelled = true;
            finish();
        }
    }

    // вызывается в основном потоке
    public final void startUpdate() {

        // The trace is stopped in the cancel, result, no-data and IOException branches below, each
        // on whichever thread reaches that branch.
        final Trace trace = FirebasePerformance.getInstance().newTrace("base_update_main_manual");
        trace.start();

        // в отдельном потоке
        new Thread(new Runnable() {
            public void run() {

                try {

                    final long startTime = Clock.getInstance().now();
                    final Context context = getApplicationContext();

                    Location location = AppUtils.getLastLocation(context);

                    double latitude = location != null ? location.getLatitude() : 0;
                    double longitude = location != null ? location.getLongitude() : 0;
                    // Downloads with a progress listener bound to this activity; the coordinates
                    // fall back to 0 when no last location exists.
                    BaseData data = BaseLoader.download(context, new ProgressListener(PremiumUpdateActivity.this), latitude, longitude);

                    // Checked right after the download so a cancelled run never loads the data
                    // into the database.
                    if (cancelled) {
                        trace.stop();
                        finish();
                        return;
                    }

                    if (data != null && data.items != null) {

                        // An empty item list skips loading, analytics and sync but still leads to
                        // the success or buy-screen path below.
                        if (data.items.size() != 0) {

                            BaseUpdateState.LoadResult loadResult = ServiceLocator.getDatabase().loadBase(context, data);

                            // The snapshot is taken after loadBase and sent with the load result
                            // and elapsed time in the analytics event.
                            LocationTracker.Check beforeLocation = LocationTracker.Snapshot(context);

                            AnalyticsHelper.sendBaseUpdate(context, new TimeSpan(startTime, Clock.getInstance().now()), 0, CurrencyUtils.getStatus(context), data.items.size(), 1, beforeLocation, loadResult, "Кнопка обновления", false, data, "Пользователь");

                            // try to update from here also
                            SyncRequest request = ServiceLocator.getDatabase().getSyncRequest(context);

                            // Sync is called only when the request carries pending changes.
                            if (request.getChanges().size() != 0) {
                                Server.sync(context, request, "Обновление на главной");
                            }
                        }

                        runOnUiThread(new Runnable() {

                            public void run() {

                                // Checked again on the UI thread because the user may cancel while
                                // loading or syncing runs.
                                if (cancelled) {
                                    finish();
                                    trace.stop();
                                    return;
                                }

                                if (ServiceLocator.getPremiumManager().isPremiumBaseAvailable(context)) {
                                    showResult(true);
                                } else {

                                    // Without an available premium base the buy screen opens with
                                    // "from" and updateCompleted=true. FreeUpdateActivity uses
                                    // these to show its status block and a full 7-day wait, and
                                    // this screen then closes.
                                    Intent intent = new Intent(PremiumUpdateActivity.this, AppUtils.getBuyActivityClass(context));
                                    intent.putExtra("from", "Обновление базы");
                                    intent.putExtra("updateCompleted", true);
                                    intent.putExtra("feature", FeatureType.Update.getKey());
                                    startActivity(intent);

                                    finish();
                                }

                                trace.stop();
                            }
                        });

                    } else {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                // The no-data failure result is skipped when the activity is
                                // already finishing.
                                if (!isFinishing()) {
                                    showResult(false);
                                }

                                trace.stop();
                            }
                        });
                    }

                } catch (IOException e) {

                    // An IOException from the try block shows the Retry state.
                    runOnUiThread(new Runnable() {

                        public void run() {

                            showResult(false);

                            trace.stop();
                        }
                    });
                }
            }
        }).start();
    }

}
