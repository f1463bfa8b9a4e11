package common

import android.content.Context
import android.content.SharedPreferences

/**
 * The store's record of each purchase the older purchase screens made, by kind (month, year,
 * one-time): its data, signature and description, in their own file "purchases".
 */
object PurchasePrefs {
    fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences("purchases", Context.MODE_PRIVATE)

    fun monthDescriptionKey() = "monthDescription"
    fun monthPurchaseDataKey() = "monthPurchaseData"
    fun monthSignatureKey() = "monthSignature"
    fun yearDescriptionKey() = "yearDescription"
    fun yearPurchaseDataKey() = "yearPurchaseData"
    fun yearSignatureKey() = "yearSignature"
    fun purchaseDescriptionKey() = "purchaseDescription"
    fun purchaseDataKey() = "purchaseData"
    fun purchaseSignatureKey() = "purchaseSignature"
}
