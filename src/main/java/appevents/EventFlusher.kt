/*
 * Triggers a flush of the app-event queue with the explicit reason straight away.
 */
package appevents

/** Flushes the app-event queue on request rather than on its timer. */
object EventFlusher {
    @JvmStatic
    fun flushImmediately() = EventStoreManager.flush(FlushReason.EXPLICIT)
}
