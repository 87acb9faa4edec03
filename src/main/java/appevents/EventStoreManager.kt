/*
 * Holds the current event store and the flush timer as volatile fields. A flush for any reason
 * swaps in an empty store.
 */
package appevents

import java.util.concurrent.ScheduledFuture

/**
 * The app-event queue: the current [EventStore] and the pending flush timer. There is no events
 * server here, so a flush sends nothing and only drops the events it took.
 */
object EventStoreManager {
    @Volatile
    @JvmStatic
    var timer: ScheduledFuture<*>? = null

    @Volatile
    @JvmStatic
    var store = EventStore()

    @JvmStatic
    fun flush(reason: FlushReason) {
        store = EventStore()
    }
}
