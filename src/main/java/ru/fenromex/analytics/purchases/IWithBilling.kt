package ru.fenromex.analytics.purchases

/**
 * Implemented by the application that holds the purchases module.
 */
interface IWithBilling {
    fun billing(): IBillingInternal
}
