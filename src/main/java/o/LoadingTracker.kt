package o

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import common.Logger

/**
 * Counts the requests of one owner that are under way: [loading] is true from the first start to
 * the stop that balances it.
 */
class LoadingTracker(private val name: String) {
    private var running = 0
    private val live = MutableLiveData(false)

    fun loading(): LiveData<Boolean> = live

    @Synchronized
    fun start() {
        running++
        if (running == 1) publish(true)
    }

    @Synchronized
    fun stop() {
        if (running == 0) return
        running--
        if (running == 0) publish(false)
    }

    private fun publish(value: Boolean) {
        Logger.d(name, "loading = $value")
        if (Looper.myLooper() == Looper.getMainLooper()) live.value = value else live.postValue(value)
    }
}
