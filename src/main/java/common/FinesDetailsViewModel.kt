package common

import androidx.lifecycle.ViewModel
import app.ray.smartdriver.fines.model.Driver
import app.ray.smartdriver.fines.model.Vehicle

/** The document the fine on the details screen was found by. */
class FinesDetailsViewModel : ViewModel() {
    var vehicle: Vehicle? = null
    var driver: Driver? = null
}
