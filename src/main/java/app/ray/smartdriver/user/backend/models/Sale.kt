package app.ray.smartdriver.user.backend.models

/**
 * Discount level. The ordinal is what gets stored in the preferences, and the name is what goes
 * to the server, so neither the order nor the names may change.
 */
enum class Sale {
    Empty,
    Medium,
    Super,
}
