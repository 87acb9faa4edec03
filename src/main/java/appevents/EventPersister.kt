/*
 * Appends the name of each event in a store's snapshot, one per line, to the app's private
 * persisted-events file.
 */
package appevents

import android.content.Context
import app.core.AppContextHolder

/** Persists the app events of a store to the app's files before the queue replaces it. */
object EventPersister {
    @JvmStatic
    fun persist(store: EventStore) {
        // use closes the writer even if a write throws.
        AppContextHolder.getContext().openFileOutput("AppEventsLogger.persistedevents", Context.MODE_APPEND)
            .bufferedWriter().use { writer -> store.getEvents().forEach { writer.appendLine(it.eventName) } }
    }
}
