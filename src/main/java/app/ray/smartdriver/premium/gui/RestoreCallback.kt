package app.ray.smartdriver.premium.gui

import common.AppLogHolder

import ru.fenromex.analytics.billing.BillingHelper

/**
 * Only logs the restore outcome, under the activity's tag.
 */
class RestoreCallback : BillingHelper.RestoreListener {
	override fun onRestoreSuccess() {
		AppLogHolder.info("BuyActivity", "restore successful")
	}

	override fun onNothingRestored() {
		AppLogHolder.info("BuyActivity", "nothing restored")
	}

	override fun onRestoreError(error: Int, resId: Int) {
		AppLogHolder.info("BuyActivity", "restore error $error, $resId")
	}
}
