/*
 * Stores per-name flags in a concurrent map, where a later set replaces the earlier value.
 */
package features

import java.util.concurrent.ConcurrentHashMap

/** On/off flags kept per app-event name. */
object FeatureFlags {
    private val flags = ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun setEnabled(name: String, enabled: Boolean) {
        flags[name] = enabled
    }
}
