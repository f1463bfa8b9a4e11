package ru.fenromex.analytics.purchases.ui

/**
 * How a buy request ended before (or when) the store's purchase flow was started.
 */
enum class BuyCheck {
    /** The purchase flow was started. */
    Success,
    AlreadyOnDeviceAndOnServer,
    AlreadyOnDevice,
    AlreadyOnServer,
    NoDetails
}
