package app.core

import androidx.lifecycle.ViewModel
import app.ray.smartdriver.fines.model.Vehicle

/** The vehicle the form edits, loaded once and kept over the form's re-creation. */
class AddVehicleViewModel : ViewModel() {
    var vehicle: Vehicle? = null
}
