/*
 * Dialog-sized screen that starts a manual update of the point database as soon as it is created,
 * showing a spinning icon and a cancel button. A worker thread loads points near the last known
 * location, saves them, reports analytics and syncs local changes, then posts one of three
 * handlers to the UI thread. Those handlers are no points, success and failure. Each path out
 * stops the performance trace and clears the in-progress flag in AdConfig. The volatile cancelled
 * flag is shared by the UI thread, the worker and UpdateCallback, which is how the loader learns
 * of a cancel.
 */
package app.ray.smartdriver.database.gui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.database.BaseUpdateLoader
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.RegionManager
import app.ray.smartdriver.licensing.PremiumFeature
import app.ray.smartdriver.server.Server
import app.ray.smartdriver.tracking.LocationTracker
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.smartdriver.antiradar.R
import app.core.AdConfig
import common.Logger
import common.ServiceLocator
import core.PremiumGate
import core.PremiumUpdateBinding
import org.joda.time.DateTime
import org.joda.time.Duration
import java.io.IOException
import kotlin.math.min

class PremiumUpdateActivity : FragmentActivity() {
    private lateinit var binding: PremiumUpdateBinding

    /**
     * Written on the UI thread by the cancel, retry and detach handlers, and read on the worker
     * thread, so it must be volatile.
     */
    @Volatile
    internal var cancelled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PremiumUpdateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //make it fit width
        val params = window.attributes
        val displayMetrics = windowManager.defaultDisplay

        //set width to min display dimension
        val width = 50
        // Width is the smaller display side minus 50 px, so the dialog keeps one width in both
        // orientations. For example, 1080 by 2340 gives 1030.
        params.width = min(displayMetrics.width, displayMetrics.height) - width
        window.attributes = params
        // The progress view goes first so that the cancel button is wired before the worker can
        // report back.
        showInProgressView()
        startBaseUpdate()
    }

    override fun onDetachedFromWindow() {
        // Marks the run as cancelled so that the worker and loader stop acting on it. finish then
        // closes the screen.
        cancelled = true
        super.onDetachedFromWindow()
        finish()
    }

    /**
     * Runs on the worker thread. The result reaches the UI only through runOnUiThread, except on
     * cancel, where cleanup and finish happen right here.
     */
    private fun runBaseUpdate(atrace: Trace) {
        try {
            val d0 = DateTime.now().millis
            val ctx = baseContext
            val lastLocation = AppHelper.lastLocation(ctx)
            // With no known location, the loader is asked for points around 0.0, 0.0.
            var lat = 0.0
            var lon = 0.0
            if (lastLocation != null) {
                lat = lastLocation.latitude
                lon = lastLocation.longitude
            }
            // Blocks until loading ends. UpdateCallback lets the loader poll for a cancel while it
            // runs.
            val updateResult =
                BaseUpdateLoader.load(
                    ctx,
                    UpdateCallback(this),
                    lat,
                    lon
                )

            //User cancelled update
            if (cancelled) {
                atrace.stop()
                AdConfig.setIsBaseUpdateInProgress(false)
                Logger.log("BaseUpdate/Adv", "user cancel base update")
                finish()
                return
            }
            // A null result or null point list goes to the no-points view. An empty but non-null
            // list skips saving, analytics and sync and still counts as success.
            if (updateResult?.getPoints() == null) {
                runOnUiThread { onNoPointsFound(atrace) }
            } else {
                if (updateResult.getPoints()!!.size != 0) {
                    val points = updateResult.getPoints()!!
                    // The saved cache file is passed on to the analytics report.
                    val cacheFile = ServiceLocator.getBaseManager()
                        .save(ctx, updateResult)
                    val dt = DateTime.now().millis
                    // The reported Duration spans from before loading to after saving.
                    AnalyticsHelper.reportBaseUpdate(
                        ctx,
                        Duration(d0, dt),
                        0L,
                        RegionManager.get(ctx).code(),
                        points.size,
                        1,
                        LocationTracker.Snapshot(ctx),
                        cacheFile,
                        "Кнопка обновления",
                        false,
                        updateResult,
                        "Пользователь"
                    )
                    // Collects local changes that still have to be sent to the server.
                    val server2server = ServiceLocator.getBaseManager()
                        .getSyncData(ctx)
                    // The user's changes are sent only when there are any.
                    if (!server2server.points.isEmpty()) {
                        Server.sync(
                            ctx,
                            server2server, "Обновление на главной"
                        )
                    }
                }
                runOnUiThread { onUpdateSuccess(atrace) }
            }
        } catch (e: IOException) {
            Logger.log(
                "BaseUpdate",
                "base update failed",
                e
            )
            // An IOException from loading, saving or syncing switches the dialog to the retry
            // view.
            runOnUiThread { onUpdateFailed(atrace) }
        }
    }

    private fun onNoPointsFound(atrace: Trace) {
        // When the screen is already closing, the result view is skipped, but the trace and the
        // flag are still cleared.
        if (!isFinishing) {
            showResult(false)
        }
        atrace.stop()
        Logger.log("BaseUpdate/Adv", "stop base update, no points")
        AdConfig.setIsBaseUpdateInProgress(false)
    }

    private fun onUpdateSuccess(atrace: Trace) {
        // A cancel can arrive while this handler is waiting in the UI queue, so the flag is
        // checked again here.
        if (cancelled) {
            atrace.stop()
            AdConfig.setIsBaseUpdateInProgress(false)
            finish()
            return
        }
        // Premium users see the result with a nearby point count. Other users get the dialog
        // closed, and when ads are not enabled, an ad request is started whose callback opens the
        // purchase flow.
        if (ServiceLocator.premium().isPremium(baseContext)) {
            showResult(true)
        } else {
            if (!AdConfig.isAdvEnabled()) {
                AdConfig.triggerAdRequest {
                    openBuyScreen()
                }
            }
            finish()
        }
        atrace.stop()
        Logger.log("BaseUpdate/Adv", "successfully complete base update")
        AdConfig.setIsBaseUpdateInProgress(false)
        // Pairs with the false set in startBaseUpdate, so that only a finished update allows the
        // ad on resume.
        AdConfig.setShouldShowAdOnResume(true)
    }

    private fun openBuyScreen() {
        requirePremium(this, "Обновление базы c рекламой")
        Logger.log(
            "Adv",
            "base update open buy activity from " + "Обновление базы"
        )
    }

    private fun onUpdateFailed(atrace: Trace) {
        showResult(false)
        atrace.stop()
        Logger.log("BaseUpdate/Adv", "stop base update, exception")
        AdConfig.setIsBaseUpdateInProgress(false)
    }

    /**
     * Stops the spinning icon and turns the action button into OK/close on success, or into retry
     * on failure.
     */
    private fun showResult(isOk: Boolean) {
        if (binding.statusIcon.animation != null) {
            binding.statusIcon.animation.reset()
            binding.statusIcon.clearAnimation()
        }
        binding.statusIcon.setImageResource(R.drawable.sync)
        binding.infoText.visibility = View.VISIBLE
        val ctx = baseContext
        if (isOk) {
            binding.actionButton.setOnClickListener(CloseClickListener())
            binding.actionButton.text = ctx.getString(R.string.dialog_ok)
            binding.infoIcon.setImageResource(R.drawable.ic_info_image)
            binding.infoIcon.visibility = View.VISIBLE
            binding.infoIcon.setImageResource(R.drawable.ic_info_image)
            // The location may be null here, and it is passed on to countPointsNear unchanged.
            val lastLocation = AppHelper.lastLocation(ctx)
            val updateInfo =
                ServiceLocator.getBaseManager()
                    .countPointsNear(ctx, lastLocation)
            binding.infoText.text = ctx.getString(
                R.string.start_dialog_updateInfo,
                updateInfo
            )
            binding.statusText.text =
                ctx.getString(R.string.start_dialog_updateStatusDone)
        } else {
            binding.infoText.text = ctx.getString(R.string.start_dialog_updateStatusError)
            binding.actionButton.text = ctx.getString(R.string.start_dialog_updateRetry)
            binding.actionButton.setOnClickListener(RetryClickListener())
        }
    }

    /**
     * Restores the waiting state: the button cancels, the icon spins without end and the info text
     * is hidden.
     */
    private fun showInProgressView() {
        binding.actionButton.setOnClickListener(CancelClickListener())
        binding.actionButton.text = baseContext.getString(R.string.dialog_cancel)
        binding.statusIcon.visibility = View.VISIBLE
        val a = AnimationUtils.loadAnimation(baseContext, R.anim.sync_animation)
        a.repeatCount = Animation.INFINITE
        binding.statusIcon.startAnimation(a)
        binding.statusText.text =
            baseContext.getString(R.string.start_dialog_updateStatusInProgress)
        binding.infoText.visibility = View.INVISIBLE
    }

    /**
     * Each call gets its own trace and thread, so a retry starts a fresh run. The trace is stopped
     * by whichever handler ends the run.
     */
    private fun startBaseUpdate() {
        val perf = FirebasePerformance.getInstance()
        val atrace = perf.newTrace("base_update_main_manual")
        atrace.start()
        AdConfig.setIsBaseUpdateInProgress(true)
        AdConfig.setShouldShowAdOnResume(false)
        Logger.log("BaseUpdate/Adv", "start base update")
        val thread = Thread {
            runBaseUpdate(atrace)
        }
        thread.start()
    }

    inner class RetryClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The flag is cleared before restarting so that an earlier cancel does not abort the
            // new run.
            cancelled = false
            showInProgressView()
            startBaseUpdate()
        }
    }

    inner class CancelClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The loader is not interrupted. It sees the flag through UpdateCallback, and
            // runBaseUpdate checks it again after load returns.
            cancelled = true
            finish()
        }
    }

    inner class CloseClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            finish()
        }
    }

    companion object {
        fun start(activity: Activity, from: String) {
            activity.startActivity(Intent(activity, PremiumUpdateActivity::class.java).putExtra("from", from))
        }

        fun requirePremium(activity: Activity, from: String) {
            // The purchase screen is opened only from the callback given to PremiumGate.
            PremiumGate.request(activity, from) {
                        startBuyActivity(activity, from)
            }
        }

        private fun startBuyActivity(activity: Activity, from: String) {
            val myIntent = Intent(activity, AppHelper.purchaseActivityClass())
            myIntent.putExtra("from", from)
            // The purchase screen receives the source, an updateCompleted flag and the NoAds
            // feature ordinal as extras.
            myIntent.putExtra("updateCompleted", true)
            myIntent.putExtra("feature", PremiumFeature.NoAds.ord)
            activity.startActivity(myIntent)
        }
    }
}
