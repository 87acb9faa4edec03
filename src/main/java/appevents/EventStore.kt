/*
 * Keeps pending events private and hands out copies taken under the list's lock.
 */
package appevents

/** The app events waiting in memory for the next flush. */
class EventStore {
    private val events = ArrayList<Event>()

    fun getEvents(): List<Event> = synchronized(events) { ArrayList(events) }

    /** One logged app event. */
    class Event(val eventName: String)
}
