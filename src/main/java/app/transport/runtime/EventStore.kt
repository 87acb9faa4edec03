/*
 * Runs each task while holding this store's own monitor, so tasks never overlap.
 */
package app.transport.runtime

/** The guard around the transport's stored events: one task at a time runs under it. */
class EventStore {
    fun runGuarded(task: Runnable) {
        synchronized(this) { task.run() }
    }
}
