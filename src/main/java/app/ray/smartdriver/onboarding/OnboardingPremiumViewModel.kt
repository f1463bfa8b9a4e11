/*
 * Makes sure the backend has a user record during onboarding, unless a promo code is already
 * stored. It reads the saved user id and device id, sends them to User.initSuspend in
 * viewModelScope, and only logs the outcome.
 */
package app.ray.smartdriver.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.ray.smartdriver.user.backend.User
import common.Logger
import common.UserStorage
import o.PremiumPrefs
import kotlinx.coroutines.launch

class OnboardingPremiumViewModel(
    private val application: Application,
    private val logger: Logger
) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "OnboardingPremiumViewModel"
    }

    fun initUser() {
        val promo = PremiumPrefs.getInstance(application)

        // A stored non-blank promo code means no init request is sent at all.
        if (promo.code.isNotBlank()) {
            return
        }

        viewModelScope.launch {
            val appContext = application.applicationContext
            val signature = UserStorage.loadUserId(appContext)
            val deviceId = User.getDeviceId(appContext)
            logger.d(TAG, "init user $signature")
            val initResponse = User.initSuspend(appContext, signature, deviceId)
            if (initResponse?.errorCode != 0L) {
                val errorCode = initResponse?.errorCode ?: "connection"
                val exception = Exception("User init error code: $errorCode")
                logger.error(
                    TAG, exception
                )
            } else {
                logger.d(TAG, "init user complete")
            }

        }

    }

}
