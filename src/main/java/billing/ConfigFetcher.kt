/*
 * Exposes a singleton whose settings fetch does nothing.
 */
package billing

/** Fetches the app-event settings. No settings server is served here, so there is nothing to fetch. */
object ConfigFetcher {
    val instance: ConfigFetcher get() = this

    fun fetch() {
    }
}
