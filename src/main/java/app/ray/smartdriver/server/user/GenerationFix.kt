/*
 * Groups three nested enums naming purchase kinds, activation sources and document kinds, with no
 * state or logic of their own.
 */
package app.ray.smartdriver.server.user

class GenerationFix {
    enum class PurchaseType {
        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro,
    }

    enum class Activation {
        PromoCode,
        Ride,
    }

    enum class DocumentType {
        Driver,
        Car,
    }
}
