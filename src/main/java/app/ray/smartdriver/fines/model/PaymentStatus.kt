package app.ray.smartdriver.fines.model

/**
 * Where the payment of a fine stands. A fine is stored and parcelled with the constant's name, so
 * the names must stay as they are.
 */
enum class PaymentStatus {
    None,
    InProcess,
    Paid,
    Finished,
}
