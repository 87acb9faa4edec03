/*
 * Holds one nullable analytics reference and a plain monitor object for callers to synchronize on.
 */
package analytics

import com.google.firebase.analytics.FirebaseAnalytics

/** The app's one FirebaseAnalytics instance, created on first use under [lock]. */
object AnalyticsHolder {
    /**
     * Volatile, so a value written on one thread is seen by reads on other threads.
     */
    @Volatile
    @JvmField
    var instance: FirebaseAnalytics? = null

    @JvmField
    val lock = Any()
}
