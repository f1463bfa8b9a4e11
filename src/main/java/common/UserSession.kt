package common

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ray.smartdriver.general.AppSettings
import app.ray.smartdriver.general.DetectorApplication
import app.ray.smartdriver.user.backend.models.Document
import com.google.gson.Gson

/**
 * The signed-in user's session: the promo code the screens show (the account's, else the device
 * user's) and the documents the account keeps, stored as JSON under "accountDocuments".
 */
object UserSession {
    private val promoCode = MutableLiveData<String>()

    fun promoCodeLive(): LiveData<String> {
        if (promoCode.value == null) AppSettings.prefs().getPromoCode().ifEmpty { null }?.let { setPromoCode(it) }
        return promoCode
    }

    fun setPromoCode(code: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) promoCode.value = code else promoCode.postValue(code)
    }

    fun setDocuments(documents: List<Document>) {
        DetectorApplication.instance.getSharedPreferences("account", 0).edit()
            .putString("accountDocuments", Gson().toJson(documents)).apply()
    }
}
