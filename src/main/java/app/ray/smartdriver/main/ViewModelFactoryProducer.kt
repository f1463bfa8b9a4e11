/*
 * Supplies the activity's default ViewModelProvider.Factory as a () -> Factory function, reading
 * it on each invoke rather than at construction.
 */
package app.ray.smartdriver.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProducer(activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    private val activity: ComponentActivity

    init {
        this.activity = activity
    }

    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
