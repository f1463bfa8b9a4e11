package app.ray.smartdriver.main

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelLazy
import app.core.ActivityMainBinding
import app.core.AdConfig
import app.core.GasStationDialog
import app.core.PushActivationHelper
import app.core.UpdateInfo
import app.ray.smartdriver.activation.push.trigger.ActivityDetector
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.analytics.gui.AnalyticsActivity
import app.ray.smartdriver.fines.FinesActivity
import app.ray.smartdriver.fuel.fragment.FuelPayAndChargeFragment
import app.ray.smartdriver.general.AppHelper
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.osago.OsagoActivity
import app.ray.smartdriver.statistic.StatisticActivity
import butterknife.ButterKnife
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.smartdriver.antiradar.R
import common.AppTheme
import common.DialogShareRateToStore
import common.PreferenceStore
import common.ServiceLocator
import o.AppUtils
import org.joda.time.DateTime
import org.joda.time.Duration

class MainActivity : AnalyticsActivity() {
    lateinit var binding: ActivityMainBinding

    // Bound by MainActivity_ViewBinding.
    @JvmField var container: View? = null
    @JvmField var baseStatus: TextView? = null
    @JvmField var startArea: View? = null
    @JvmField var start: Button? = null
    @JvmField var settings: ImageView? = null
    @JvmField var update: Button? = null
    @JvmField var updatePremium: TextView? = null
    @JvmField var discount: View? = null
    @JvmField var discountText: TextView? = null

    val viewModel: MainViewModel by ViewModelLazy(
        MainViewModel::class, ViewModelStoreProducer(this), ViewModelFactoryProducer(this), CreationExtrasProducer(null, this),
    )

    private val networkReceiver = NetworkReceiverCallback(this)

    /** The loaded full-screen ads: the main screen's, and the one before the premium base update. */
    private var interstitialAd: InterstitialAd? = null
    private var secondInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ButterKnife.bind(this)
        viewModel.connected.observe(this, ObserverWrapper { showBaseStatus() })
        findViewById<View>(R.id.osago)!!.setOnClickListener { startActivity(Intent(this, OsagoActivity::class.java)) }
        updateConnectionState()
        showWhatIsNew()
        showOffers()
        showHuaweiBackgroundSettings()
        loadAds()
        // Fetches the push token and hands it on (support chat, users API).
        startService(Intent(this, app.ray.smartdriver.push.RegistrationIntentService::class.java))
        findViewById<View>(R.id.fines).setOnClickListener {
            startActivity(Intent(this, FinesActivity::class.java).putExtra("from", "Главный экран"))
        }
        findViewById<View>(R.id.statistics)!!.setOnClickListener { startActivity(Intent(this, StatisticActivity::class.java)) }
        findViewById<View>(R.id.fuel)!!.setOnClickListener {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FuelPayAndChargeFragment()).addToBackStack(null).commit()
        }
        findViewById<View>(R.id.gasStation)!!.setOnClickListener {
            GasStationDialog.from = "Главный экран"
            GasStationDialog().show(supportFragmentManager, "GasStationDialog")
        }
        handleStartIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleStartIntent()
    }

    /**
     * The activation push's opening is reported, and the push asking for the start ("start") or a
     * quick launch starts the ride as the start button does; the extras handled go, so it happens once.
     */
    private fun handleStartIntent() {
        val from = intent.getStringExtra("ActivationPushManagerFrom")
        var start = !intent.getStringExtra("quickLaunch").isNullOrEmpty()
        if (!from.isNullOrEmpty()) {
            intent.removeExtra("ActivationPushManagerFrom")
            AnalyticsHelper.trackPushOpened(this, from, PushActivationHelper.timeFromFirstLaunch(this), ActivityDetector.getInstance().timeFromStart(this))
            start = start || intent.getBooleanExtra("start", false)
            intent.removeExtra("start")
        }
        if (start) startClicked()
    }

    /**
     * The stored radar base: how many points and how long ago it was updated, or that there is none;
     * while the network is lost, that instead. The base is read off the main thread.
     */
    private fun showBaseStatus() {
        if (viewModel.connected.value == false) {
            binding.baseStatus.setText(R.string.mainConnectionOffline)
            return
        }
        Thread {
            val points = ServiceLocator.getBaseManager().countPointsNear(this, null)
            val updated = PreferenceStore.getInstance(this).getBaseUpdateTime()
            val age = Duration(updated, DateTime.now().millis)
            val pointsText = AppHelper.plural(this, points, R.plurals.mainPoints)
            // The age in its largest whole unit: days, else hours, else minutes.
            val (amount, unit) = when {
                age.standardDays > 0 -> age.standardDays to R.plurals.days
                age.standardHours > 0 -> age.standardHours to R.plurals.hours
                else -> age.standardMinutes to R.plurals.mainMinutes
            }
            val status = when {
                points == 0 || updated == 0L -> getString(R.string.mainBaseEmpty)
                amount == 0L -> getString(R.string.mainBaseInfoUpdatedNow, points, pointsText)
                else -> getString(R.string.mainBaseInfo, points, pointsText, amount, AppHelper.plural(this, amount, unit))
            }
            runOnUiThread { if (viewModel.connected.value != false) binding.baseStatus.text = status }
        }.start()
    }

    /** The "what is new" dialog shows once, until the developer settings reset its flag. */
    private fun showWhatIsNew() {
        val updateInfo = UpdateInfo.get(this)
        val key = UpdateInfo.whatIsNewKey()
        if (supportFragmentManager.findFragmentByTag(key) == null && !updateInfo.isWhatIsNewShown()) {
            updateInfo.edit().putBoolean(key, true).apply()
            WhatIsNewDialog().show(supportFragmentManager, key)
        }
    }

    override fun getAnalyticsScreenName(): String = "Главный экран"

    /** On a Huawei device, the dialog that leads to its startup settings, until its button is used. */
    private fun showHuaweiBackgroundSettings() {
        val tag = "HuaweiBackgroundSettingsDialog"
        if (Build.MANUFACTURER.equals("huawei", ignoreCase = true) && supportFragmentManager.findFragmentByTag(tag) == null &&
            PreferenceManager.getDefaultSharedPreferences(this).getBoolean("huaweiBackgroundSettingsDialogNeedShown", true)) {
            HuaweiBackgroundSettingsDialog().show(supportFragmentManager, tag)
        }
    }

    override fun onResume() {
        super.onResume()
        networkReceiver.register(this)
        showBaseStatus()
        AdConfig.runPendingAction()
    }

    override fun onPause() {
        networkReceiver.unregister(this)
        super.onPause()
    }

    /** Opens the ride. */
    fun startClicked() {
        // The ride screen starts the ride on the "start" extra; a quick launch target the main
        // screen was opened with goes along once.
        val ride = android.content.Intent(this, app.ray.smartdriver.tracking.gui.RideActivity::class.java)
        ride.putExtra("start", true)
        ride.putExtra("quickLaunch", intent.getStringExtra("quickLaunch"))
        startActivity(ride)
        intent.putExtra("quickLaunch", "")
    }

    /** Opens the settings list. */
    fun settingsClicked() {
        startActivity(android.content.Intent(this, app.ray.smartdriver.settings.gui.SettingsActivity::class.java))
    }

    /** Opens the radar base update: the premium update for a premium user, the free one otherwise. */
    fun updateClicked() {
        // Premium users may update at any time, others once 7 days have passed since the last
        // update; before that the free update screen opens.
        val nextFreeUpdate = org.joda.time.DateTime(common.PreferenceStore.getInstance(this).getBaseUpdateTime()).plusDays(7)
        if (common.ServiceLocator.premium().isPremium(this) || nextFreeUpdate.isBeforeNow) {
            startActivity(Intent(this, app.ray.smartdriver.database.gui.PremiumUpdateActivity::class.java))
        } else {
            startActivity(Intent(this, app.ray.smartdriver.database.gui.FreeUpdateActivity::class.java).putExtra("from", "Стартовый экран"))
        }
    }

    /** Opens the premium discount screen. */
    fun discountClicked() {
        startActivity(android.content.Intent(this, app.ray.smartdriver.licensing.ui.PremiumDiscountActivity::class.java).putExtra("from", "Стартовый экран"))
    }

    /** Opens the account screen. */
    fun accountClicked() {
        startActivity(Intent(this, app.ray.smartdriver.history.AccountActivity::class.java))
    }

    /**
     * The e-mail premium offer, for a user without premium who has an e-mail stored (the offer
     * confirms that one), and the rating panel, while the user has given no rating ("rate" 0, as
     * the statistics screen reads it).
     */
    private fun showOffers() {
        if (!AppSettings.isPremium(this) && !AppSettings.get(this).email().get().isNullOrEmpty()) {
            val offer = EmailPremiumContent(this)
            showPanel(binding.premiumBanner) { offer.RenderContent() }
        }
        if (AppSettings.get(this).getRate() == 0) {
            val rating = RatingContent(this, "Главный экран")
            showPanel(binding.ratingPanel) { rating.RenderContent() }
        }
    }

    private fun showPanel(panel: FrameLayout, content: @Composable () -> Unit) {
        panel.addView(ComposeView(this).apply { setContent { AppTheme(content) } })
        panel.visibility = View.VISIBLE
    }

    /** After a rating: the top one is asked for in the store too, a lower one is offered support. */
    fun openRatingScreen(from: String) {
        if (isFinishing || supportFragmentManager.findFragmentByTag("DialogShareRateToStore") != null) return
        val support = if (AppSettings.get(this).getRate() == 5) null else Runnable { AppUtils.openSupport(this) }
        DialogShareRateToStore(support).show(supportFragmentManager, "DialogShareRateToStore")
    }

    /** Loads the full-screen ads that are not loaded yet, for a user who sees ads. */
    private fun loadAds() {
        if (AppSettings.hasNoAds(this)) return
        val unit = AdConfig.getAdUnit()
        if (interstitialAd == null) {
            InterstitialAd.load(this, unit, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.setFullScreenContentCallback(InterstitialAdCallback("Реклама на главной", this@MainActivity))
                    interstitialAd = ad
                }
            })
        }
        if (secondInterstitialAd == null) {
            InterstitialAd.load(this, unit, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    ad.setFullScreenContentCallback(PremiumAdCallback("Реклама перед обновлением базы", this@MainActivity, unit))
                    secondInterstitialAd = ad
                }
            })
        }
    }

    fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    fun setSecondInterstitialAd(ad: InterstitialAd?) {
        secondInterstitialAd = ad
    }

    /** After an ad is over: runs what it queued and loads the next ads. */
    fun triggerRefresh() {
        AdConfig.runPendingAction()
        loadAds()
    }

    fun updateConnectionState() {
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        viewModel.connected.value = manager.activeNetworkInfo?.isConnected == true
    }
}
