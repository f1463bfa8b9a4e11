/*
 * Restore listener that only logs each outcome, including error codes, under the "BuyActivity"
 * tag.
 */
package app.ray.smartdriver.premium.gui

import common.Logger

import ru.fenromex.analytics.billing.BillingHelper

class RestoreCallback : BillingHelper.RestoreListener {
	override fun onRestoreSuccess() {
		Logger.info("BuyActivity", "restore successful")
	}

	override fun onNothingRestored() {
		Logger.info("BuyActivity", "nothing restored")
	}

	override fun onRestoreError(error: Int, resId: Int) {
		Logger.info("BuyActivity", "restore error $error, $resId")
	}
}
