// Stand-in for the remote-config server: the app's own remote-config client fetches from here. It
// holds only values that a test or a try put into it, none by default.
package remoteconfig

import java.util.concurrent.ConcurrentHashMap

/**
 * The values a fetch returns. Tests write [values]; on first use, every JVM system property named
 * `remoteconfig.<key>` is copied in, so a try can run with e.g. `-Dremoteconfig.reward_enable=true`.
 */
object RemoteConfigBackend {
    private const val PROPERTY_PREFIX = "remoteconfig."

    @JvmField
    val values: MutableMap<String, String> = ConcurrentHashMap<String, String>().apply {
        for (name in System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                put(name.removePrefix(PROPERTY_PREFIX), System.getProperty(name))
            }
        }
    }

    /** A copy of the current values. */
    @JvmStatic
    fun fetch(): Map<String, String> = HashMap(values)
}
