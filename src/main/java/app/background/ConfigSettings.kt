/*
 * Holds a mutable minimum fetch interval in seconds, starting at ConfigFetcher.DEFAULT_INTERVAL.
 */
package app.background

/** Remote config settings that BackgroundTask kind 0 stores in the config's metadata prefs. */
class ConfigSettings {
    var minimumFetchIntervalSeconds: Long = ConfigFetcher.DEFAULT_INTERVAL
}
