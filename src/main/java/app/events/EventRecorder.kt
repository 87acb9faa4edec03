/*
 * Holds the backend lookup by name, an EventStore guard, the pending job and event pairs, and one
 * shared logger named after the class.
 */
package app.events

import app.transport.EventData
import app.transport.TransportJob
import app.transport.impl.EventBackend
import app.transport.runtime.EventStore
import java.util.logging.Logger

/** Schedules transport events: finds the job's backend by name and records the event under [guard]. */
class EventRecorder(val backendRegistry: Map<String, EventBackend>) {
    val guard = EventStore()
    /**
     * Pairs are kept in the order they were added, duplicates included.
     */
    val pending = ArrayList<Pair<TransportJob, EventData>>()

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(EventRecorder::class.java.name)
    }
}
