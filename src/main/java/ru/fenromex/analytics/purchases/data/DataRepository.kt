/*
 * Combines purchase state from three sources into two LiveData lists, one for subscriptions and
 * one for in-app purchases, and passes other calls straight to WebDataSource or LocalDataSource.
 * Local lists are published unchanged. Network lists are merged with the current list and the
 * billing client's device purchases, acknowledged, then saved locally, which republishes them. A
 * device purchase change re-marks existing entries and saves them only if a flag changed.
 */
package ru.fenromex.analytics.purchases.data

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ProcessLifecycleOwner

import com.android.billingclient.api.Purchase

import common.Logger

import org.joda.time.DateTime

import ru.fenromex.analytics.purchases.billing.BillingClientLifecycle
import ru.fenromex.analytics.purchases.data.disk.LocalDataSource
import ru.fenromex.analytics.purchases.network.WebDataSource
import ru.fenromex.analytics.purchases.network.backend.models.NewOrderRequest
import ru.fenromex.analytics.purchases.network.backend.models.Store

class DataRepository private constructor(
	private val localDataSource: LocalDataSource,
	private val webDataSource: WebDataSource,
	private val billingClientLifecycle: BillingClientLifecycle
) {
	/**
	 * The local source is the only one that posts to this mediator directly; network and billing
	 * changes come back to it through LocalDataSource.
	 */
	private val subscriptions: MediatorLiveData<List<SubscriptionStatus>> = MediatorLiveData<List<SubscriptionStatus>>().also { awMediator ->

		localDataSource.subscriptions.also { localData ->
			val observer: (List<SubscriptionStatus>?) -> Unit = { list ->
				Logger.d(TAG, "Subscriptions updated: ${list?.size}")
				awMediator.postValue(list)
			}
			awMediator.addSource(localData) { observer.invoke(it) }
		}
		webDataSource.subscriptions.also { data ->
			val observer: (List<SubscriptionStatus>?) -> Unit = {
				updatePurchasesFromNetwork(it, PurchaseType.Subscription)
			}
			awMediator.addSource(data) { observer.invoke(it) }
		}

		// Does nothing until the mediator holds a list; its entries are mutated in place and saved
		// only when markLocalPurchases reports a changed flag.
		billingClientLifecycle.subscriptionPurchases.also { billingData ->
			val observer: (List<Purchase>?) -> Unit = { onDevicePurchases ->

				awMediator.value?.also {
					val wereChanges = markLocalPurchases(it, onDevicePurchases)
					if (wereChanges) {
						localDataSource.updateSubscriptions(it)
					}
				}
			}
			awMediator.addSource(billingData) { observer.invoke(it) }
		}
	}
	private val inApps: MediatorLiveData<List<InAppStatus>> = MediatorLiveData<List<InAppStatus>>().also { awMediator ->
		webDataSource.run {

			localDataSource.inApps.also { localData ->
				val observer: (List<InAppStatus>?) -> Unit = { list ->
					Logger.d(TAG, "In-apps updated: ${list?.size}")
					awMediator.postValue(list)
				}
				awMediator.addSource(localData) { observer.invoke(it) }
			}

			// Inside webDataSource.run the bare name inApps is looked up on webDataSource first,
			// since the innermost implicit receiver wins.
			inApps.also { data ->
				val observer: (List<InAppStatus>?) -> Unit =
					{ updatePurchasesFromNetwork(it, PurchaseType.InApp) }
				awMediator.addSource(data) { observer.invoke(it) }
			}

			billingClientLifecycle.inAppPurchases.also { billingData ->
				val observer: (List<Purchase>?) -> Unit = { onDevicePurchases ->

					awMediator.value?.also {
						val wereChanges = markLocalPurchases(it, onDevicePurchases)
						if (wereChanges) {
							localDataSource.updateInApps(it)
						}
					}
				}
				awMediator.addSource(billingData) { observer.invoke(it) }
			}
		}

		// Observed for the whole process so that the mediators keep their sources active
		ProcessLifecycleOwner.get().let { owner ->
			awMediator.observe(owner) { InAppsNoopObserver(it) }
		}
		// Properties initialize in declaration order, so subscriptions already exists here; this
		// block must stay below it.
		ProcessLifecycleOwner.get().let { owner ->
			subscriptions.observe(owner) { SubscriptionsNoopObserver(it) }
		}
	}

	fun getSubscriptions() = subscriptions
	fun getInApps() = inApps

	fun getLoading() = webDataSource.loading

	fun getGetPurchasesFailEvent() = webDataSource.getPurchasesFailEvent
	fun getNewOrderFailEvent() = webDataSource.newOrderFailEvent
	fun getCancelSubscriptionFailEvent() = webDataSource.cancelSubscriptionFailEvent
	fun getTransferPurchaseFailEvent() = webDataSource.transferPurchaseFailEvent
	fun getPurchaseRegistrationFailEvent() = webDataSource.purchaseRegistrationFailEvent

	fun cancelSubscription(purchaseToken: String, userId: String) =
		webDataSource.postCancelSubscriptionSync(purchaseToken, userId)

	fun deleteLocalUserData() = localDataSource.deleteLocalUserData()
	fun fetchSubscriptions(userId: String) = webDataSource.updatePurchasesStatus(userId)

	/**
	 * Snapshot of the current local values, subscriptions first, then in-apps; a list that has not
	 * loaded yet adds nothing, so the result may be empty.
	 */
	fun getLocalPurchases(): List<PurchaseStatus> = ArrayList<PurchaseStatus>().apply {
		localDataSource.subscriptions.value?.also { addAll(it) }
		localDataSource.inApps.value?.also { addAll(it) }
	}.toList()

	fun newOrder(request: NewOrderRequest, onResponse: (String?) -> Unit) =
		webDataSource.postNewOrderSync(request, onResponse)

	/**
	 * Entries without a purchase token are skipped. Google or unspecified store entries are
	 * acknowledged one by one through the billing client, with the call time logged; Tinkoff and
	 * Apple entries are only logged, and any other store value takes neither branch.
	 */
	fun acknowledgePurchases(purchases: List<PurchaseStatus>) {
		for (skuDetails in purchases) {
			val purchaseToken = skuDetails.purchaseToken
				?: continue
			if (skuDetails.store == null || skuDetails.store == Store.Google) {
				val callDate = DateTime.now().millis
				billingClientLifecycle.acknowledgePurchase(purchaseToken)
				val callTime = DateTime.now().millis - callDate
				Logger.info(TAG, callTime.let { "acknowledgePurchase costs $it millis" })
			} else if (skuDetails.store == Store.Tinkoff || skuDetails.store == Store.Apple) {
				Logger.info(TAG, "skip purchase acknowledge for store ${skuDetails.store}")
			}
		}
	}

	/**
	 * The result holds every new status, then each old status that is owned, marked local, matches
	 * a device purchase by sku and token, and has no new status with the same sku. Example: old [A
	 * owned, local, token t], new [B], and a device purchase with skus [A] and token t give [B,
	 * A].
	 */
	fun mergePurchases(oldPurchases: List<PurchaseStatus>?, newPurchases: List<PurchaseStatus>?, devicePurchases: List<Purchase>?): List<PurchaseStatus> =
		ArrayList<PurchaseStatus>().also { out ->

			if (devicePurchases != null && newPurchases != null) {
				// Updates the new statuses in place, so their local flag and token are set before
				// they are copied.
				markLocalPurchases(newPurchases, devicePurchases)
			}

			newPurchases?.also(out::addAll)

			if (devicePurchases != null && oldPurchases != null) {
				oldPurchases.forEach { oldStatus ->
					if (oldStatus.alreadyOwned && oldStatus.isLocalPurchase) {

						for (localPurchase in devicePurchases) {

							if (localPurchase.skus.contains(oldStatus.sku) &&
								localPurchase.purchaseToken == oldStatus.purchaseToken) {

								var statusContainsThis = false
								newPurchases?.forEach { newStatus ->
									if (newStatus.sku == oldStatus.sku) {
										statusContainsThis = true
									}
								}
								if (!statusContainsThis) {
									out.add(oldStatus)
								}
							}
						}
					}
				}
			}
		}

	fun registerInstanceId(instanceId: String) =
		webDataSource.postRegisterInstanceId(instanceId)

	fun registerPurchase(
		sku: String,
		purchaseToken: String,
		purchaseType: PurchaseType,
		price: Float?,
		currency: String?,
		userId: String,
		deviceId: String,
		appVersion: Long,
		sessionId: Long,
		eventFrom: String,
		appsflyerId: String?,
		advertisingId: String?,
		applicationId: String,
		store: Store
	) = webDataSource.registerPurchase(
		sku, purchaseToken, purchaseType, price, currency, userId, deviceId,
		appVersion, sessionId, eventFrom, appsflyerId, advertisingId, applicationId, store)

	/**
	 * Sets isLocalPurchase on each status to whether any device purchase lists its sku, keeping
	 * the token of the last such purchase. The token is written only when the flag flips, and true
	 * is returned if any flag flipped. Example: status sku a, not local, device skus [a] with
	 * token t gives local, token t, result true; null statuses give false.
	 */
	fun markLocalPurchases(purchases: List<PurchaseStatus>?, onDevicePurchases: List<Purchase>?): Boolean =
		run {
			var wereChanges = false
			purchases?.forEach { purchase ->
				var purchaseToken = purchase.purchaseToken
				var isLocalPurchase = false
				onDevicePurchases?.forEach { skuDetails ->
					if (skuDetails.skus.contains(purchase.sku)) {
						isLocalPurchase = true
						purchaseToken = skuDetails.purchaseToken
					}
				}
				if (purchase.isLocalPurchase != isLocalPurchase) {
					purchase.isLocalPurchase = isLocalPurchase
					purchase.purchaseToken = purchaseToken
					wereChanges = true
				}
			}
			wereChanges
		}

	/**
	 * Merges against the mediator's current value and the matching device purchases, acknowledges
	 * only the network list, then saves the merged list so the local source republishes it.
	 */
	fun updatePurchasesFromNetwork(list: List<PurchaseStatus>?, type: PurchaseType) {

		Logger.info(TAG, "updatePurchasesFromNetwork: ${type.name}")

		val newValue: List<PurchaseStatus>? = mergePurchases(
			when (type) {
				PurchaseType.Subscription -> subscriptions.value
				PurchaseType.InApp -> inApps.value
			},
			list,
			when (type) {
				PurchaseType.Subscription -> billingClientLifecycle.subscriptionPurchases.value
				PurchaseType.InApp -> billingClientLifecycle.inAppPurchases.value
			}
		)

		if (list != null) {
			acknowledgePurchases(list)
		}

		when (type) {
			PurchaseType.Subscription -> localDataSource.updateSubscriptions(newValue as List<SubscriptionStatus>)
			PurchaseType.InApp -> localDataSource.updateInApps(newValue as List<InAppStatus>)
		}
	}

	fun transferSubscription(sku: String, purchaseToken: String, purchaseType: PurchaseType, userId: String) =
		webDataSource.postTransferPurchaseSync(sku, purchaseToken, purchaseType, userId)

	fun unregisterInstanceId(instanceId: String) =
		webDataSource.postUnregisterInstanceId(instanceId)

	companion object {
		const val TAG = "Repository"
		@Volatile
		private var instance: DataRepository? = null
		// Double-checked locking on the volatile field; once an instance exists, later arguments
		// are ignored.
		fun getInstance(localDataSource: LocalDataSource, webDataSource: WebDataSource, billingClientLifecycle: BillingClientLifecycle) =
			instance
				?: synchronized(this) {
					instance
						?: DataRepository(localDataSource, webDataSource, billingClientLifecycle)
							.also { instance = it }
				}
	}
}
