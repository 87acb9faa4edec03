/*
 * Callback contract for objects that receive crash-report log events through onEvent.
 */
package app.crashlog;

import crashreport.LogEvent;

public interface EventListener {
    void onEvent(LogEvent log);
}
