package app.ray.smartdriver.fines.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.fines.model.Api
import app.ray.smartdriver.fines.model.DocumentType
import app.ray.smartdriver.fines.model.Fine
import app.ray.smartdriver.fines.model.Payment
import app.ray.smartdriver.fines.model.ServerApi
import app.ray.smartdriver.fines.model.Vehicle
import app.ray.smartdriver.fines.model.timestampInSecondsToDate
import app.ray.smartdriver.fines.view.FinesAdapter
import common.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import java.io.IOException

/**
 * The fines list's data: the document's fines as stored (loaded from the fines server into the
 * database), the payments made by the document, and the state of the last load.
 */
class FinesListViewModel : ViewModel() {

    var adapter: FinesAdapter? = null
    /** The running or last load of the fines; it outlives the screen's view. */
    var finesLoading: Job? = null
    var payInProcessFines: List<Long>? = null
    var translateAnimationWasShow = false
    /** The server's answer to the last load; error_code -1 when the server could not be reached. */
    var finesAnswer: Api.FinesResponse? = null

    private val server = ServerApi()
    private val payments = MutableLiveData<Array<Payment>>(emptyArray())

    private fun dao() = AppContainer.database().finesDao()

    fun getFines(documentId: Long, type: DocumentType): LiveData<Array<Fine>> = dao().getFines(documentId, type)

    fun getAllFines(): LiveData<Array<Fine>> = dao().getAllFines()

    fun getPayments(number: String): LiveData<Array<Payment>> = payments

    fun getAllPayment(): LiveData<Array<Payment>> = payments

    /** Loads the document's fines from the server into the database. */
    suspend fun loadFines(context: Context, type: DocumentType, documentId: Long) {
        val job = viewModelScope.launch(Dispatchers.IO) { load(type, documentId) }
        finesLoading = job
        job.join()
    }

    /** Loads the fines of every document. */
    suspend fun loadFines() {
        val job = viewModelScope.launch(Dispatchers.IO) {
            val dao = dao()
            var answer: Api.FinesResponse? = null
            for (vehicle in dao.getVehiclesList()) {
                load(DocumentType.Vehicle, vehicle.uid)
                if (finesAnswer?.error_code != 0) answer = finesAnswer
            }
            for (driver in dao.getDriversList()) {
                load(DocumentType.Driver, driver.uid)
                if (finesAnswer?.error_code != 0) answer = finesAnswer
            }
            finesAnswer = answer ?: Api.FinesResponse()
        }
        finesLoading = job
        job.join()
    }

    private fun load(type: DocumentType, documentId: Long) {
        val dao = dao()
        val vehicle = if (type == DocumentType.Vehicle) dao.getVehicle(documentId) else null
        val number = when (type) {
            DocumentType.Vehicle -> vehicle?.sts
            DocumentType.Driver -> dao.getDriver(documentId)?.license
        } ?: return
        val response = try {
            server.getFines(number, type)
        } catch (e: IOException) {
            null
        }
        val body = response?.body()
        finesAnswer = when {
            response == null -> Api.FinesResponse(error_code = -1)
            body == null -> Api.FinesResponse(error_code = response.code(), error_message = response.message())
            else -> body
        }
        if (body == null || body.error_code != 0) {
            AnalyticsHelper.logFinesLoadError(finesAnswer!!.error_code, finesAnswer!!.error_message)
            return
        }
        val cache = dao.getFinesList(documentId, type).associateBy { it.id }
        val now = DateTime.now()
        val fines = (body.fines ?: emptyList()).map {
            Fine(it, cache[it.id], documentId, type, it.photo.isNotEmpty(), null, now) to it
        }
        dao.replaceFines(documentId, type, fines)
        AnalyticsHelper.logFinesLoaded(type, number, vehicle?.let { Vehicle.getPlate(it) },
            fines.map { it.first }.toTypedArray())
    }

    /** Loads the payments made by the document (its STS or licence number). */
    fun loadPayments(number: String, type: DocumentType) {
        payments.postValue(fetchPayments(number, type).toTypedArray())
    }

    fun loadAllPayments() {
        val dao = dao()
        val all = dao.getVehiclesList().flatMap { fetchPayments(it.sts, DocumentType.Vehicle) } +
            dao.getDriversList().flatMap { fetchPayments(it.license, DocumentType.Driver) }
        payments.postValue(all.toTypedArray())
    }

    private fun fetchPayments(number: String, type: DocumentType): List<Payment> {
        val body = try {
            server.getPaymentHistory(number, type)?.body()
        } catch (e: IOException) {
            null
        }
        if (body == null || body.error_code != 0) return emptyList()
        return (body.payments ?: emptyList()).map {
            Payment(
                it.uin, it.order_date.timestampInSecondsToDate(), it.description, it.amount, type, number,
                it.with_sale, it.payed_amount, it.commission, it.date.timestampInSecondsToDate(), it.receipt, it.info
            )
        }
    }
}
