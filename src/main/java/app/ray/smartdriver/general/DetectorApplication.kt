package app.ray.smartdriver.general

import android.app.Application
import common.ServiceLocator

class DetectorApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        ServiceLocator.init(this)
    }

    companion object {
        lateinit var instance: DetectorApplication
            private set
    }
}
