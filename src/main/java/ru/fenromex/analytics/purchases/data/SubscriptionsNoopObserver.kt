/*
 * Logs only; as an active observer it keeps the subscription mediator's sources running.
 */
package ru.fenromex.analytics.purchases.data

import common.Logger

internal object SubscriptionsNoopObserver : (List<SubscriptionStatus>?) -> Unit {
	override fun invoke(p1: List<SubscriptionStatus>?) {

		Logger.d(DataRepository.TAG, "subscriptions observe: do nothing. Observer only for sources observers start working.")
	}
}
