/*
 * Error states for the OSAGO flow, each with a numeric code: 0 for none, 1 for connectivity,
 * 600–606 for specific failures.
 */
package app.ray.smartdriver.osago.viewmodel

enum class OsagoErrors(val code: Int) {
    NoErrors(0),
    ConnectivityError(1),
    AppUpdateRequired(600),
    VehicleNoBrand(601),
    VehicleNoModel(602),
    NoInsurers(603),
    NoOffers(604),
    CanNotStart(605),
    Timeout(606);
}
