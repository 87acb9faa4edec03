/*
 * Reports every app-event feature as disabled, whatever error type is asked about.
 */
package features

import app.error.ErrorType

/**
 * Whether an app-event feature is on. The switches come from a server that is not served here,
 * so every feature answers off.
 */
object FeatureChecker {
    val instance: FeatureChecker get() = this

    @JvmStatic
    fun isEnabled(feature: ErrorType): Boolean = false
}
