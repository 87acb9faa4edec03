/*
 * Handles each log event by checking whether the FirebaseCrashlytics tag allows debug logging; the
 * event itself is not read.
 */
package app.crashlog;

import android.util.Log;

import crashreport.LogEvent;

public final class CrashlyticsLogListener implements EventListener {

    @Override
    public final void onEvent(LogEvent event) {
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);
    }
}
