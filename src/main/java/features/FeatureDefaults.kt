/*
 * Returns the caller's default for any key and app id.
 */
package features

/** Gate values by key and app id. No gate server is served here, so each key gives its default. */
object FeatureDefaults {
    val flag: FeatureDefaults get() = this

    @JvmStatic
    fun get(key: String, appId: String, defaultValue: Boolean): Boolean = defaultValue
}
