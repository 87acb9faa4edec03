package app.background

/** Remote config fetch constants. */
object ConfigFetcher {
    /** The minimum fetch interval, in seconds, until App.onCreate's settings are stored: 12 hours. */
    const val DEFAULT_INTERVAL = 43200L
}
