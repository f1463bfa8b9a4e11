/*
 * Fetches insurance offers from a remote insurer API in two modes, a fast precalculation and a
 * full calculation, and gives each mode a suspending getter for the UI. Each getter starts or
 * reuses one background job that runs the matching fetch. The fetch loads the insurer list, sends
 * one check request for the whole form, then sends one request per visible insurer and keeps only
 * answers that pass a price and error filter. The companion builds the request bodies from the
 * Form, formatting dates as dd.MM.yyyy and document numbers as four characters, a space, then the
 * rest. Remote Config supplies the insurers to hide and, for full offers, a minimal bonus.
 */
package app.ray.smartdriver.osago.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.ray.smartdriver.analytics.AnalyticsHelper
import app.ray.smartdriver.osago.form.Driver
import app.ray.smartdriver.osago.form.Form
import app.ray.smartdriver.osago.form.Passport
import app.ray.smartdriver.osago.insapp.models.CitizenFullCheck
import app.ray.smartdriver.osago.insapp.models.DriverFastCheck
import app.ray.smartdriver.osago.insapp.models.FastOfferRequest
import app.ray.smartdriver.osago.insapp.models.FullOfferRequest
import app.ray.smartdriver.osago.insapp.models.OfferResponse
import app.ray.smartdriver.osago.insapp.models.OwnerFastCheck
import app.ray.smartdriver.osago.insapp.models.VehicleFullCheck
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.json.JSONObject
import java.util.Collections
import common.Logger
import common.OfferResult
import common.RandomStrings

class OsagoCheckViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Shared by both getters, so only one fetch runs at a time; a call made while any fetch is
     * still active waits for that fetch instead of starting its own, and returns whatever it
     * stored.
     */
    var job: Job? = null
        private set
    /**
     * Written by the fetch inside the job and read by the getters after join, so it holds the
     * result of the most recently finished fetch of either kind.
     */
    var offerResult: OfferResult? = null
    var busy = false

    /**
     * Starts a fetch only when none is running, then suspends until the job ends and returns
     * offerResult. The job runs in its own IO scope, so cancelling the caller stops the wait but
     * not the fetch.
     */
    suspend fun getFastOffer(form: Form): OfferResult {
        if (job == null || job?.isActive == false) {
            val cs = CoroutineScope(Dispatchers.IO)
            job = cs.launch {
                // Passing this scope makes the per-insurer coroutines children of job, so job
                // completes only after all of them.
                offerResult = fetchFastOffer(form, this)
            }
        }
        // job is set either by the branch above or by an earlier call, so it is not null here.
        job!!.join()
        return offerResult!!
    }

    /**
     * Same shape as getFastOffer, but the fetch gets no scope; fetchFullOffer opens its own scope
     * and joins it, so job still ends only after every insurer request.
     */
    suspend fun getFullOffer(form: Form): OfferResult {
        if (job == null || job?.isActive == false) {
            val cs = CoroutineScope(Dispatchers.IO)
            job = cs.launch {
                offerResult = fetchFullOffer(form)
            }
        }
        job!!.join()
        return offerResult!!
    }

    /**
     * Returns an OfferResult on every path: the HTTP code and message when the insurer list or the
     * base request fails, NoInsurers for an empty list, NoOffers when no insurer answer passes the
     * filter, and ConnectivityError with the exception message for anything thrown.
     */
    private suspend fun fetchFastOffer(form: Form, cs: CoroutineScope): OfferResult {

        val insApi = OsagoViewModel.api()
        val requestId = buildRequestId()
        // The per-insurer requests add from several threads at once.
        val response = Collections.synchronizedList(mutableListOf<OfferResponse>())
        try {
            // Built inside try, so a required form field left null trips a !! and becomes a
            // ConnectivityError result rather than failing the job.
            val request = buildFastOfferRequest(form, requestId)
            AnalyticsHelper.logOsagoRequest(form, requestId)

            val insurersResp = insApi.getInsurers().execute()
            if (!insurersResp.isSuccessful)
                return OfferResult(null, null, null, insurersResp.code(), insurersResp.message())

            val insurers = insurersResp.body()
            if (insurers.isNullOrEmpty())
                return OfferResult(null, null, null, OsagoErrors.NoInsurers.code)

            // This whole-form request, sent once with logging on, must succeed before any
            // per-insurer request is made; its body is not read.
            val offerResp = insApi.getFastOffer(request).execute()
            if (!offerResp.isSuccessful)
                return OfferResult(null, null, null, offerResp.code(), offerResp.message())

            cs.launch {
                val f = FirebaseRemoteConfig.getInstance()
                // Hidden ids come from the "fast" list in Remote Config; if the config cannot be
                // read, no insurer is hidden, or only those ids read before the failure.
                val invisibleInsurers = hiddenInsurers(f, false)
                for (insurer in insurers) {
                    if (invisibleInsurers.contains(insurer.id))
                        continue

                    // one request per insurer, run as children so the join below waits for all of them
                    launch {
                        // Catching here stops one failing insurer from cancelling its siblings and
                        // the parent, which an uncaught exception in a child launch would do.
                        try {

                            // Each copy names one insurer and sets logRequests to EMPTY, where the
                            // base request carries Y.
                            val insurerRequest = request.copy(logRequests = FastOfferRequest.LogRequests.EMPTY, insurer = insurer.id.toString())
                            val offerResponse = insApi.getFastOffer(insurerRequest).execute()

                            if (offerResponse.isSuccessful) {

                                with(offerResponse.body()!!) {
                                    // An offer is kept only if it has an insurer, a non-null price
                                    // other than "0", and no error or errorCode. A blank price
                                    // passes only when the form allows incomplete offers: price ""
                                    // is dropped when allowIncompleteOffers is false and kept when
                                    // it is true.
                                    if (this.insurer != null && price != null && price != "0"
                                            && (form.allowIncompleteOffers || !price.isNullOrBlank())
                                            && (error.isNullOrBlank())
                                            && errorCode.isNullOrBlank())
                                        response.add(offerResponse.body()!!)
                                }
                            } else Logger.warning("OsagoCheckViewModel", "insurer ${insurerRequest.insurer!!} return ${offerResponse.code()} ${offerResponse.message()}")
                        } catch (ex: Exception) {
                            Logger.error("OsagoCheckViewModel", "offer request", ex)
                        }
                    }
                }
            }.join()

            // The insurers in the result are the full server list, hidden insurers included.
            return when  {
                response.isNotEmpty() -> OfferResult(response, insurers, requestId)
                else -> OfferResult(null, null, requestId, OsagoErrors.NoOffers.code)
            }
        } catch (ex: Exception) {
            return OfferResult(null, null, null, OsagoErrors.ConnectivityError.code, ex.message)
        }
    }

    /**
     * Differs from the fast path in three ways: it sends a FullOfferRequest through getFullOffer
     * for each insurer, it skips insurers with smsCheck, and its filter is stricter. The analytics
     * call runs before the try, so an exception from it is not turned into a result.
     */
    private suspend fun fetchFullOffer(form: Form): OfferResult {

        val insApi = OsagoViewModel.api()

        val requestId = buildRequestId()

        AnalyticsHelper.logOsagoRequest(form, requestId)

        val response = Collections.synchronizedList(mutableListOf<OfferResponse>())
        try {
            val fastRequest = buildFastOfferRequest(form, requestId)
            val insurersResp = insApi.getInsurers().execute()
            if (!insurersResp.isSuccessful)
                return OfferResult(null, null, null,
                        insurersResp.code(), insurersResp.message())

            val insurers = insurersResp.body()
            if (insurers.isNullOrEmpty())
                return OfferResult(null, null, null,OsagoErrors.NoInsurers.code)

            val cassetteResp = insApi.getFastOffer(fastRequest).execute()

            if (!cassetteResp.isSuccessful)
                return OfferResult(null, null,
                        fastRequest.requestId,
                        cassetteResp.code(),
                        cassetteResp.message())

            // Uses the same requestId as the fast precheck, so both calls for one form share an
            // id.
            val request = buildFullOfferRequest(form, requestId)

            // This is a new scope rather than a child of job, so the explicit join below is what
            // makes this method wait for every insurer request.
            CoroutineScope(Dispatchers.IO).launch {

                val f = FirebaseRemoteConfig.getInstance()
                // Offers whose bonus is below this Remote Config value are dropped in the filter
                // further down.
                val minimalBonus = f.getDouble("osago_minimal_bonus")
                val invisibleInsurers = hiddenInsurers(f, true)

                for (insurer in insurers) {

                    if (invisibleInsurers.contains(insurer.id))
                        continue

                    if (insurer.smsCheck)
                        continue

                    // one request per insurer, run as children so the join below waits for all of them
                    launch {
                        try {

                            val insurerRequest = request.copy(insurer = insurer.id.toString())
                            val offerResponse = insApi.getFullOffer(insurerRequest).execute()

                            if (offerResponse.isSuccessful) {

                                with (offerResponse.body()!!) {
                                    // Beyond the fast rules, a complete offer here also needs a
                                    // non-blank buyLink, and every offer needs a bonus of at least
                                    // minimalBonus. With a minimum of 5, a bonus of 4.5 is dropped
                                    // and a bonus of 5 is kept.
                                    if (this.insurer != null && price != null && price != "0"
                                            && (form.allowIncompleteOffers || (!price.isNullOrBlank()
                                            && !buyLink.isNullOrBlank()))
                                            && (error.isNullOrBlank())
                                            && (errorCode.isNullOrBlank())
                                            && (bonus != null && bonus.toDouble() >= minimalBonus))
                                        response.add(offerResponse.body()!!)
                                }
                            } else Logger.warning("OsagoCheckViewModel", "insurer ${insurerRequest.insurer} return ${offerResponse.code()} ${offerResponse.message()}")
                        } catch (ex: Exception) {
                            Logger.error("OsagoCheckViewModel", "offer request", ex)
                        }
                    }
                }
            }.join()

            return when  {
                response.isNotEmpty() -> OfferResult(response, insurers, fastRequest.requestId)
                else -> OfferResult(null, null, fastRequest.requestId, OsagoErrors.NoOffers.code)
            }
        } catch (ex: Exception) {
            return OfferResult(null, null, null, OsagoErrors.ConnectivityError.code, ex.message)
        }
    }

    companion object {
        /**
         * The ddMMyyyy pattern gives eight digits for the day, month and year, followed by an
         * underscore and RandomStrings.generate(21).
         */
        fun buildRequestId(): String {
            return "${DateTime.now().toString("ddMMyyyy")}_${RandomStrings.generate(21)}"
        }

        fun buildFastOfferRequest(form: Form, requestId: String): FastOfferRequest {

            // The owner block takes its person data from form.owner when insurerIsOwner is set,
            // and from form.insurer otherwise.
            val owner = with(if (form.insurerIsOwner) form.owner else form.insurer) {
                OwnerFastCheck(lastname = lastName!!, firstname = firstName!!, middlename = middleName!!,
                        birthdate = birthday!!.toString("dd.MM.yyyy"),
                        passportNum = formatPassportSeries(this), phone = form.phone!!)
            }

            val drivers = hashMapOf<String, DriverFastCheck>()
            // With multiDrive the map stays empty; otherwise each driver is keyed by its list
            // index as a string, so two drivers give the keys "0" and "1".
            if (!form.multiDrive) drivers.putAll(form.drivers.mapIndexed { idx, it ->
                 idx.toString() to DriverFastCheck(lastname = it.lastName!!, firstname = it.firstName!!, middlename = it.middleName!!,
                         birthdate = it.birthday!!.toString("dd.MM.yyyy"),
                         licenseFrom = it.licenseDate!!.toString("dd.MM.yyyy"), licenseNum = formatDriverLicense(it))
            }.toMap())

            val org = form.vehicle.useCity!!

            // Each !! needs the matching form field to be filled. volume is always sent empty, and
            // missing diagnostic card data is sent as empty strings.
            return FastOfferRequest(form.vehicle.brand!!,
                    form.vehicle.model!!,
                    volume = "",
                    power = form.vehicle.power!!.toString(),
                    year = form.vehicle.year.toString(),
                    number = form.vehicle.licensePlate!!,
                    vin = form.vehicle.vin!!,
                    org.city!!,
                    org.city!!,
                    org.cityKladr!!,
                    org.cityOkato!!,
                    org.region!!,
                    org.regionKladr!!,
                    org.regionAutoCode!!,
                    form.vehicle.documentType!!.value,
                    form.activateDate!!.toString("dd.MM.yyyy"),
                    form.vehicle.diagnosticCard.orEmpty(),
                    form.vehicle.diagnosticCardExpireDate?.toString("dd.MM.yyyy").orEmpty(),
                    form.vehicle.documentSeriesAndNumber!!,
                    drivers,
                    owner,
                    requestId,
                    FastOfferRequest.LogRequests.Y,
                    FastOfferRequest.AgreeOsagoPrecalc._1,
                    FastOfferRequest.GoalAgreeOsagoPrecalc._1,
                    FastOfferRequest.HackPost._1,
                    FastOfferRequest.NotrailerAgreeOsagoPrecalc._1,
                    form.phone!!)
        }

        /**
         * Strips all spaces and puts one back after the fourth character, so "12 34 567890"
         * becomes "1234 567890". If fewer than four characters are left, substring(4) throws.
         */
        fun formatPassportSeries(item: Passport): String {
            return item.number!!.replace(" ", "").let { q ->
                "${q.take(4)} ${q.substring(4)}"
            }
        }

        /**
         * Wraps the fast request: Moshi's reflection adapter serializes it to JSON, which is sent
         * as previousData, and the full request reuses its requestId. insurer starts empty and is
         * set for each insurer by the caller's copy.
         */
        fun buildFullOfferRequest(form: Form, requestId: String): FullOfferRequest {

            val fastRequest = buildFastOfferRequest(form, requestId)

            val jsonRequest = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                    .adapter(FastOfferRequest::class.java).toJson(fastRequest)
            val owner = buildCitizenFullCheck(form.owner)

            // When the insurer is the owner, owner and insured reference the same
            // CitizenFullCheck.
            val insurer = if (form.insurerIsOwner) owner else buildCitizenFullCheck(form.insurer)

            // The document type is mapped by enum name, so a name that
            // VehicleFullCheck.DocumentType lacks makes valueOf throw IllegalArgumentException.
            val vehicle = VehicleFullCheck(
                    form.vehicle.vin!!,
                    VehicleFullCheck.DocumentType
                            .valueOf(form.vehicle.documentType!!.name),
                    form.vehicle.documentSeriesAndNumber!!,
                    form.vehicle.documentDate!!.toString("dd.MM.yyyy"),
                    form.vehicle.diagnosticCard.orEmpty(),
                form.vehicle.diagnosticCardExpireDate?.toString("dd.MM.yyyy").orEmpty())

            // userLogin is the phone with every non-digit removed, so "(12) 345-67" gives
            // "1234567".
            val amount = digitsOnly(form.phone!!)
            // _1 pairs with the empty drivers map that multiDrive produces in the fast request.
            val unlimited = if (form.multiDrive) FullOfferRequest.Unlimited._1 else FullOfferRequest.Unlimited._0

            return FullOfferRequest(requestId = requestId,
                    insurer = "",
                    previousData = jsonRequest,
                    owner = owner,
                    insured = insurer,
                    car = vehicle,
                    telephone = form.phone!!,
                    email = form.email!!,
                    userLogin = amount,
                    unlimited = unlimited,
                    hackPost = FullOfferRequest.HackPost._1,
                    agreeOsagoRe = FullOfferRequest.AgreeOsagoRe._1,
                    rating = FullOfferRequest.Rating._0,
                    newWindow = FullOfferRequest.NewWindow._0,
                    myowner = "on", carData = "")
        }

        fun digitsOnly(q: String): String {
            return q.replace(Regex("[^0-9]"), "")
        }

        /**
         * Carries the same person fields as the fast owner block, plus the passport issue date,
         * issuer, issuer code and the address from OsagoViewModel.passportAddress. Each field
         * under !! must be set.
         */
        fun buildCitizenFullCheck(person: Passport): CitizenFullCheck {
            return CitizenFullCheck(
                    lastname = person.lastName!!,
                    firstname = person.firstName!!,
                    middlename = person.middleName!!,
                    birthdate = person.birthday!!.toString("dd.MM.yyyy"),
                    passportNum = formatPassportSeries(person),
                    passportDate = person.date!!.toString("dd.MM.yyyy"),
                    passportIssuedBy = person.issuedBy!!,
                    passportCode = person.issuerCode!!, passportAddress = OsagoViewModel.passportAddress(person))
        }

        /**
         * Applies the same four-then-rest spacing as formatPassportSeries to licenseNumber, so
         * "1234 567890" keeps its form.
         */
        fun formatDriverLicense(item: Driver): String {
            return item.licenseNumber!!.replace(" ", "").let { q ->
                "${q.take(4)} ${q.substring(4)}"
            }
        }

        /**
         * Reads osago_hide_insurers as a JSON object with integer arrays under "fast" and "full";
         * {"fast":[3,7],"full":[3]} gives [3, 7] for fast offers and [3] for full ones.
         */
        private fun hiddenInsurers(f: FirebaseRemoteConfig, isFull: Boolean): MutableList<Int> {
            // ids read before a failure are still returned
            val invisibleInsurers = mutableListOf<Int>()
            try {
                val invisiblesCfg = JSONObject(f.getString("osago_hide_insurers"))
                val jarr = invisiblesCfg.getJSONArray(if(isFull) "full" else "fast")
                for (ii in 0 until jarr.length())
                    invisibleInsurers.add(jarr.getInt(ii))
            } catch (ex: java.lang.Exception) {
                Logger.error("OsagoCheckViewModel", "offer request", ex)
            }
            return invisibleInsurers
        }
    }
}
