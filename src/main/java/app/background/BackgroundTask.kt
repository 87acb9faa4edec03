/*
 * Runs one of two blocking disk writes as a Callable, chosen by taskKind, with target and argument
 * cast to that kind's types. Kind 0 stores fetch settings in the metadata preferences, and any
 * other kind writes a config snapshot to a private file. Each write holds its own lock, and call
 * returns null.
 */
package app.background

import app.config.ConfigCache
import app.config.ConfigSnapshot
import java.util.concurrent.Callable

class BackgroundTask(
    val taskKind: Int,
    val taskTarget: Any,
    val taskArgument: Any
) : Callable<Any?> {

    @Throws(Exception::class)
    override fun call(): Any? {
        return when (taskKind) {
            0 -> {
                // Persist the fetch settings to the metadata preferences
                val client = taskTarget as RemoteConfigClient
                val settings = taskArgument as ConfigSettings
                val metadata = client.metadata
                synchronized(metadata.lock) {
                    val editor = metadata.prefs.edit()
                    // The timeout is always 60 seconds, and only the minimum interval comes from
                    // settings. Because commit writes synchronously, both values are stored when
                    // call returns.
                    editor.putLong("fetch_timeout_in_seconds", 60L)
                        .putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalSeconds)
                        .commit()
                }
                null
            }
            else -> {
                // Write the config snapshot to its file
                val cache = taskTarget as ConfigCache
                val snapshot = taskArgument as ConfigSnapshot
                val holder = cache.fileHolder
                synchronized(holder) {
                    // Mode 0 is Context.MODE_PRIVATE, so each write replaces the file. The finally
                    // closes the stream even when writing fails, and the exception then leaves
                    // call.
                    val stream = holder.context.openFileOutput(holder.fileName, 0)
                    try {
                        stream.write(snapshot.json.toString().toByteArray(Charsets.UTF_8))
                    } finally {
                        stream.close()
                    }
                }
                null
            }
        }
    }
}
