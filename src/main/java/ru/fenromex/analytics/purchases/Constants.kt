package ru.fenromex.analytics.purchases

/**
 * Build switches of the purchases module.
 */
object Constants {
    /** FakeServerFunctions (canned statuses, no server) instead of the purchase server; off. */
    const val USE_FAKE_SERVER = false
}
