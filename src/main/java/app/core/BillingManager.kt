package app.core

/** The premium licence under the name some screens import it by (app.ray.billing.play's). */
typealias BillingManager = app.ray.billing.play.BillingManager
