/*
 * Answers every purchase lookup with an empty result, while the class and method helpers do real
 * reflection.
 */
package billing

import android.content.Context
import java.lang.reflect.Method

/**
 * In-app billing lookups for purchase logging. No billing service is served here, so every
 * purchase query answers empty (unpaid).
 */
object InAppBilling {
    val instance: InAppBilling get() = this

    @JvmStatic
    fun getCachedPurchases(context: Context, service: Any?): List<Any?> = emptyList()

    fun findBillingClass(context: Context, className: String): Class<*>? =
        try {
            // Passing false loads the class without running its static initializers. A missing
            // class gives null.
            Class.forName(className, false, context.classLoader)
        } catch (e: ClassNotFoundException) {
            null
        }

    /**
     * Searches public methods, inherited ones included, and returns the first with that name,
     * whatever its parameters.
     */
    fun findMethod(clazz: Class<*>, methodName: String): Method? = clazz.methods.firstOrNull { it.name == methodName }

    fun createBillingService(context: Context, service: Any): Any? = null

    fun parsePurchases(result: Any?): List<Any?> = emptyList()

    fun queryPurchases(context: Context, service: Any?, type: String): Any? = null
}
