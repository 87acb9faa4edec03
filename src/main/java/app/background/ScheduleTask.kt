/*
 * A Runnable that, when run, appends the job and the event as one pair to the recorder's pending
 * list; duplicate pairs are kept.
 */
package app.background

import app.events.EventRecorder
import app.transport.EventData
import app.transport.TransportJob

/** Records one transport event for its job in the recorder; attempt counts the tries so far. */
class ScheduleTask(
    val recorder: EventRecorder,
    val job: TransportJob,
    val event: EventData,
    val attempt: Int
) : Runnable {
    override fun run() {
        recorder.pending.add(job to event)
    }
}
