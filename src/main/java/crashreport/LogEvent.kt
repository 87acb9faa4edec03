package crashreport

/** One log line handed to a crash-log listener. */
class LogEvent
