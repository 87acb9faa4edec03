/*
 * Holds two volatile switches that start false and are visible across threads.
 */
package integrity

/** Whether the integrity check of app events has been set up, and whether its gate is on. */
object IntegrityFeature {
    @Volatile
    @JvmStatic
    var initialized = false

    @Volatile
    @JvmStatic
    var enabled = false
}
