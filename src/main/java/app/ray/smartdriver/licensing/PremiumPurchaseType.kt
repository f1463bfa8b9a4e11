/*
 * Lists the premium purchase kinds: month, year, lifetime and month with trial.
 */
package app.ray.smartdriver.licensing

enum class PremiumPurchaseType {
    Month,
    Year,
    Lifetime,
    MonthTrial;
}
