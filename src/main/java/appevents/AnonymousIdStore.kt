/*
 * Keeps one process-wide device id in a volatile field, so other threads see updates, and hands
 * out a private lock object.
 */
package appevents

/** The anonymous app-device id for app events, and the lock its first creation runs under. */
object AnonymousIdStore {
    @Volatile
    @JvmField
    var deviceGuid: String? = null

    private val lock = Any()

    @JvmStatic
    fun getDeviceGuid(): String? = deviceGuid

    @JvmStatic
    fun getLock(): Any = lock
}
