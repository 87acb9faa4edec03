/*
 * Keeps one config snapshot in memory, reads it from its file when the cache is built, and hands
 * writes to the executor so put never waits on disk.
 */
package app.config

import android.content.Context
import app.background.BackgroundTask
import org.json.JSONObject
import java.util.concurrent.Executor

/** One stored config snapshot, held in memory and kept in a file of the app's files directory. */
class ConfigCache(private val executor: Executor, context: Context, fileName: String) {

    /** The file BackgroundTask kind 1 writes the snapshot to. */
    class FileHolder(val context: Context, val fileName: String)

    val fileHolder = FileHolder(context, fileName)

    /** The snapshot put last; at first the one a previous run stored, if any. */
    @Volatile
    private var snapshot: ConfigSnapshot? = context.getFileStreamPath(fileName).takeIf { it.exists() }
        ?.let { ConfigSnapshot(JSONObject(it.readText())) }

    /** Holds [snapshot] at once and writes it to the file on the executor. */
    fun put(snapshot: ConfigSnapshot) {
        this.snapshot = snapshot
        // load returns the new snapshot at once, even before the write task has run.
        executor.execute { BackgroundTask(1, this, snapshot).call() }
    }

    fun load(): ConfigSnapshot? = snapshot
}
