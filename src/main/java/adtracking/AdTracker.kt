/*
 * A singleton whose instance getter returns itself, with a volatile enabled flag any thread can
 * read.
 */
package adtracking

/** Ad tracking for app events. No tracking backend is served here, so starting it does nothing. */
object AdTracker {
    val instance: AdTracker get() = this

    @Volatile
    @JvmStatic
    var enabled = false

    fun startTracking() {
    }
}
