/*
 * Separates an explicit flush request from a timer-driven one.
 */
package appevents

/** Why the app-event queue is flushed. */
enum class FlushReason {
    EXPLICIT,
    TIMER
}
