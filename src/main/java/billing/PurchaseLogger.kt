/*
 * Holds a volatile billing service slot and a purchase logger that does nothing with the purchases
 * it gets.
 */
package billing

import android.content.Context

/**
 * Logs in-app purchases as app events. No billing service is bound here, so [billingService]
 * stays null and there are no purchases to log.
 */
object PurchaseLogger {
    @Volatile
    @JvmStatic
    var billingService: Any? = null

    @JvmStatic
    fun logPurchases(context: Context, purchases: List<Any?>?, subscription: Boolean) {
    }
}
