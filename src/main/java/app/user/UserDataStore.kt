/*
 * Serializes a session's custom keys and rollout entries to JSON. Each goes to a named file in
 * that session's folder, which is created on demand.
 */
package app.user

import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.charset.Charset

/** Writes a session's user data (custom keys, rollouts) as JSON files in the session's folder. */
class UserDataStore(val fileStore: FileStore) {
    fun writeKeys(sessionId: String, keys: Map<*, *>, isInternal: Boolean) {
        // Internal keys go to "internal-keys" and others to "keys". writeText replaces any earlier
        // contents and writes UTF-8.
        val file = fileStore.getSessionFile(sessionId, if (isInternal) "internal-keys" else "keys")
        file.writeText(JSONObject(keys).toString(), charset)
    }

    fun writeEntries(sessionId: String, entries: List<*>) {
        fileStore.getSessionFile(sessionId, "rollouts-state").writeText(JSONArray(entries).toString(), charset)
    }

    /** One folder per session under [root]. */
    class FileStore(private val root: File) {
        /**
         * mkdirs runs on every lookup and creates the root and session folders when they are
         * missing.
         */
        fun getSessionFile(sessionId: String, fileName: String): File =
            File(File(root, sessionId).apply { mkdirs() }, fileName)
    }

    companion object {
        @JvmField
        val charset: Charset = Charsets.UTF_8
    }
}
