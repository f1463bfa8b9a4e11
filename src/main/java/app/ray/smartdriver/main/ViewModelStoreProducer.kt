/*
 * Supplies the activity's ViewModelStore as a () -> ViewModelStore function, reading it on each
 * invoke rather than at construction.
 */
package app.ray.smartdriver.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(activity: ComponentActivity) : () -> ViewModelStore {
    private val activity: ComponentActivity

    init {
        this.activity = activity
    }

    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
