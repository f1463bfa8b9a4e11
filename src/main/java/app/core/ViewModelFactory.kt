package app.core

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ray.smartdriver.onboarding.OnboardingPremiumViewModel
import common.Logger

/** Makes the onboarding premium screen's view model with the application and the logger. */
class ViewModelFactory(private val application: Application, private val logger: Logger) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OnboardingPremiumViewModel(application, logger) as T
}
