/*
 * A fun interface, so a backend can be written as a lambda that takes an event and returns one.
 */
package app.transport.impl

import app.transport.EventData

/** A transport backend; it adds what it needs to an event before the event is stored. */
fun interface EventBackend {
    fun decorate(event: EventData): EventData
}
