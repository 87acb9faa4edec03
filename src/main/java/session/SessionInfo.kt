/*
 * Holds one session's start and end times, interruption count, resume time, source app, and a
 * random id made when the object is built.
 */
package session

import java.util.UUID

/** One app-events session: its start and end times, interruptions, source app and id. */
class SessionInfo(val sessionStartTime: Long, var sessionEndTime: Long) {
    var interruptionCount = 0
    var sourceApplicationInfo: SourceApplicationInfo? = null
    var resumeTime = 0L
    var sessionId: UUID = UUID.randomUUID()
}
