/*
 * Logs only; as an active observer it keeps the in-app mediator's sources running.
 */
package ru.fenromex.analytics.purchases.data

import common.Logger

internal object InAppsNoopObserver : (List<InAppStatus>?) -> Unit {
	override fun invoke(p1: List<InAppStatus>?) {

		Logger.d(DataRepository.TAG, "inApps observe: do nothing. Observer only for sources observers start working.")
	}
}
