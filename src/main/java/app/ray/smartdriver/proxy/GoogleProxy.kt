package app.ray.smartdriver.proxy

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The program's way to Firebase Remote Config. Every name here gives the one shared
 * FirebaseRemoteConfig.
 */
object GoogleProxy {
    val remoteConfig: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    val config: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun config(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun getInstance(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    @JvmStatic
    fun instance(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
