package app.ray.smartdriver.fines.model

/**
 * The document that fines are looked up by: a driver's licence or a vehicle's registration
 * certificate. Stored and passed between screens by name.
 */
enum class DocumentType {
    Driver,
    Vehicle,
}
