package common

import app.ray.smartdriver.osago.insapp.models.InsureCompany
import app.ray.smartdriver.osago.insapp.models.OfferResponse

/**
 * What one offers request of OsagoCheckViewModel got: the offers and the insurers they name, the
 * request's id, and an error code (an HTTP status or OsagoErrors; 0 when none) with its message.
 */
data class OfferResult(
    val offers: List<OfferResponse>?,
    val insurers: List<InsureCompany>?,
    val requestId: String?,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
)
