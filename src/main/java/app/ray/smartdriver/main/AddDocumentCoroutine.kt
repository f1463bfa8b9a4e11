/*
 * Sends a vehicle's registration details to the user backend. A suspend function object loads the
 * device token from app preferences, reads the device id, and passes both with the vehicle's sts
 * and plate to User.setDocument.
 */
package app.ray.smartdriver.main

import android.content.Context
import app.ray.smartdriver.fines.model.Vehicle
import app.ray.smartdriver.user.backend.User
import app.ray.smartdriver.general.AppSettings
import core.DeviceTokens
import kotlinx.coroutines.CoroutineScope

// Sends the selected vehicle's registration document to the backend.
internal class AddDocumentCoroutine(
    private val context: Context?,
    private val vehicle: Vehicle,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // context!! throws NullPointerException if the context is null, and then smart-casts it to
        // non-null for the two later calls.
        val deviceToken = DeviceTokens.load(context!!, AppSettings.prefs())
        val deviceId = User.getDeviceId(context)
        val sts = vehicle.sts
        val plate = Vehicle.getPlate(vehicle)
        User.setDocument(context, deviceToken, deviceId, sts, "", plate)
    }
}
