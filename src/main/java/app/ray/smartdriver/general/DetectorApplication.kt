package app.ray.smartdriver.general

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.ray.smartdriver.database.UpdateJobService
import androidx.work.Configuration
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.smartdriver.antiradar.R
import common.PreferenceStore
import common.ServiceLocator
import org.joda.time.Duration

class DetectorApplication : Application(), Configuration.Provider {

    /** The analytics trackers the app uses; one of each, made on first use. */
    enum class TrackerType { APP_TRACKER }

    private val trackers = HashMap<TrackerType, Tracker>()

    override fun onCreate() {
        super.onCreate()
        instance = this
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        ServiceLocator.init(this)
        PreferenceStore.getInstance(this).countLaunch()
        UpdateJobService.schedule(this, Duration.standardMinutes(30))
        createNotificationChannels()
    }

    /** The channels the activation push ("first_ride") and the quick launch offer ("recommendations") post to. */
    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT < 26) return
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel("first_ride", getString(R.string.notification_channelFirstRide), NotificationManager.IMPORTANCE_HIGH))
        manager.createNotificationChannel(NotificationChannel("recommendations", getString(R.string.notification_channelRecommendations), NotificationManager.IMPORTANCE_DEFAULT))
    }

    /** WorkManager (the activation timer) starts on first use with its default configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /** The program ships no tracking id, so the trackers carry an empty one. */
    @Synchronized
    fun getTracker(type: TrackerType): Tracker =
        trackers.getOrPut(type) { GoogleAnalytics.getInstance(this).newTracker("") }

    companion object {
        lateinit var instance: DetectorApplication
            private set

        /**
         * Whether the native part of the road algorithm is loaded; it stays false until the code that
         * loads the native library sets it, and the program has no such code or library now.
         */
        @Volatile
        private var nativeLoaded = false

        @JvmStatic
        fun isNativeLoaded(): Boolean = nativeLoaded

        /** Makes sure the process-wide services are set up before a screen is created. */
        @JvmStatic
        fun warmUp() {
            ServiceLocator.init(instance)
        }
    }
}
