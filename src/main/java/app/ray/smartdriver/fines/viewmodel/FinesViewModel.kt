package app.ray.smartdriver.fines.viewmodel

import androidx.lifecycle.ViewModel

/**
 * What the fines screens share through their activity: the push the screen was opened from, if
 * any, and whether the user came without documents (the welcome form).
 */
class FinesViewModel : ViewModel() {
    var pushType: String? = null
    var welcome = false
    var haveDocuments = false
}
