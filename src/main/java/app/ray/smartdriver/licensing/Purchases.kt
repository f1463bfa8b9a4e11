/*
 * Lists the purchase kinds: month, year, lifetime and trial.
 */
package app.ray.smartdriver.licensing

enum class Purchases {
    Month, Year, Lifetime, Trial
}
