package app.ray.smartdriver.osago.viewmodel

import android.content.Context
import android.os.Parcel
import android.util.Base64
import androidx.lifecycle.ViewModel
import app.core.InsappApiClient
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.form.Passport
import app.ray.smartdriver.osago.form.Vehicle
import app.ray.smartdriver.osago.insapp.InsappApi
import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.OfferResponse
import com.smartdriver.antiradar.R
import common.OsagoPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import org.joda.time.DateTime
import org.joda.time.DateTimeFieldType
import org.joda.time.IllegalFieldValueException

/**
 * The state of the OSAGO screens.
 */
class OsagoViewModel : ViewModel() {

    /** The form of the calculation; the last saved one (OsagoPreferences) once load has run. */
    var form: Form = Form()

    /** Offers of the last calculation and the insurers they name, as the offers page got them. */
    var offers: List<OfferResponse>? = null
    var insurers: List<InsureCompany>? = null

    private var loaded = false
    private var saved = false

    /** Reads the saved calculation once per screen. */
    fun load(context: Context) {
        if (loaded) return
        loaded = true
        OsagoPreferences.getInstance(context).getForm()?.let {
            form = decode(it)
            saved = true
        }
    }

    fun hasLastCalculation(): Boolean = saved

    /** The stage to fill next: the one after the last confirmed stage, the first while none is. */
    fun stage(): Form.Stage {
        val stages = Form.Stage.values()
        val confirmed = form.confirmedStage ?: return stages.first()
        return stages[minOf(confirmed.ordinal + 1, stages.size - 1)]
    }

    suspend fun saveForm(context: Context) = withContext(Dispatchers.IO) {
        OsagoPreferences.getInstance(context).editor().putString(FORM_KEY, encode(form)).commit()
        saved = true
    }

    suspend fun clearLastCalculation(context: Context) = withContext(Dispatchers.IO) {
        OsagoPreferences.getInstance(context).editor().remove(FORM_KEY).commit()
        form = Form()
        offers = null
        insurers = null
        saved = false
    }

    companion object {
        const val FORM_KEY = "form"

        /** From this age in years on, a vehicle needs a diagnostic card. */
        const val DIAGNOSTIC_CARD_AGE = 4

        private val api: InsappApi by lazy {
            InsappApiClient(InsappApiClient.readDefaultBaseUrl(), OkHttpClient())
                .createService(InsappApi::class.java) as InsappApi
        }

        /** The insurance calculation API (InsappApiClient's base URL). */
        fun api(): InsappApi = api

        fun encode(form: Form): String {
            val parcel = Parcel.obtain()
            try {
                form.writeToParcel(parcel, 0)
                return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)
            } finally {
                parcel.recycle()
            }
        }

        fun decode(text: String): Form {
            val bytes = Base64.decode(text, Base64.NO_WRAP)
            val parcel = Parcel.obtain()
            try {
                parcel.unmarshall(bytes, 0, bytes.size)
                parcel.setDataPosition(0)
                return Form.CREATOR.createFromParcel(parcel)
            } finally {
                parcel.recycle()
            }
        }

        /** Brand, model and registration number, e.g. "Lada Vesta, A123BC77". */
        fun vehicleDescription(vehicle: Vehicle, context: Context): String =
            context.getString(R.string.OsagoVehicleDescription, vehicle.brand.orEmpty(), vehicle.model.orEmpty(),
                vehicle.licensePlate.orEmpty())

        /**
         * Reads "dd.MM.yyyy"; a blank text is no date. Text of another shape, or a field out of range
         * such as day 32, raises IllegalFieldValueException.
         */
        fun parseDate(text: CharSequence): DateTime? {
            if (text.isBlank()) return null
            val match = Regex("""(\d{2})\.(\d{2})\.(\d{4})""").matchEntire(text.trim())
                ?: throw IllegalFieldValueException(DateTimeFieldType.dayOfMonth(), text.toString())
            val (day, month, year) = match.destructured
            return DateTime(year.toInt(), month.toInt(), day.toInt(), 0, 0)
        }

        fun needsDiagnosticCard(vehicle: Vehicle): Boolean =
            vehicle.year > 0 && DateTime.now().year - vehicle.year >= DIAGNOSTIC_CARD_AGE

        /** The form keeps no registration address of a passport, so the full check sends none. */
        fun passportAddress(person: Passport): String = ""

        /**
         * Reads a date written by writeDateTime: a presence flag (0 for null, 1 for a date), then
         * the date's milliseconds.
         */
        fun readDateTime(parcel: Parcel): DateTime? {
            return if (parcel.readInt() == 0) null else DateTime(parcel.readLong())
        }

        /**
         * Writes a nullable date as a presence flag and, when present, its milliseconds.
         */
        fun writeDateTime(parcel: Parcel, date: DateTime?) {
            if (date == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeLong(date.millis)
            }
        }
    }
}
