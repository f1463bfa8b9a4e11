package app.ray.smartdriver.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    /** Whether the device has a network connection; null until the first check. */
    val connected = MutableLiveData<Boolean>()
}
