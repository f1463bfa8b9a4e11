package common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The account screen's state: the stored rides (the Track table, read once as the screen opens)
 * and whether its ride history events were reported already.
 */
class AccountViewModel(application: Application) : AndroidViewModel(application) {
    private val storedTracks = MutableLiveData<Array<Track>>()

    val tracks: LiveData<Array<Track>> = storedTracks

    var historyOpenLogged = false

    var historyShownLogged = false

    init {
        viewModelScope.launch(Dispatchers.IO) {
            storedTracks.postValue(ServiceLocator.getDatabase().getTrackDao().getAll())
        }
    }
}
