/*
 * Produces the CreationExtras used to build a view model, in the form of a () -> CreationExtras
 * function object. The optional producer is called again on each invoke, so nothing is cached
 * between calls.
 */
package app.ray.smartdriver.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProducer(extrasProducer: (() -> CreationExtras)?, activity: ComponentActivity) : () -> CreationExtras {
    private val activity: ComponentActivity
    private val extrasProducer: (() -> CreationExtras)?

    init {
        this.extrasProducer = extrasProducer
        this.activity = activity
    }

    // Falls back to the activity's default extras when no producer is given.
    override operator fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        return extras ?: activity.defaultViewModelCreationExtras
    }
}
