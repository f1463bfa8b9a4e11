/*
 * Groups enums naming point, purchase and operating-system types, each holding only constants.
 */
package app.ray.smartdriver.server.mobile

class GenerationFix {
    enum class PointType
    {
        Ambush
    }

    enum class PurchaseType
    {
        Free,
        Trial,
        MonthSubscription,
        YearSubscription,
        Lifetime,
        Pro;

    }

    enum class OSType
    {
        iPhone,
        Android
    }
}
