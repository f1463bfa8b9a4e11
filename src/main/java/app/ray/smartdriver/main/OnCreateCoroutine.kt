/*
 * A suspend function object that runs Fuel.update. A null context throws NullPointerException when
 * the object is invoked, not when it is built.
 */
package app.ray.smartdriver.main

import android.content.Context
import app.ray.smartdriver.fuel.Fuel
import kotlinx.coroutines.CoroutineScope

internal class OnCreateCoroutine(
    private val context: Context?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        Fuel.update(context!!)
    }
}
