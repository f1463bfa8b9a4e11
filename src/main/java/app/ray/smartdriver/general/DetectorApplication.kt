package app.ray.smartdriver.general

import android.app.Application

class DetectorApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: DetectorApplication
            private set
    }
}
