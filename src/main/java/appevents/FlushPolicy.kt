/*
 * Lists the two app-event flush policies: automatic, or explicit only.
 */
package appevents

/** When app events are flushed: on the queue's own schedule, or only when asked. */
enum class FlushPolicy {
    AUTO,
    EXPLICIT_ONLY
}
