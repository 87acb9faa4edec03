/*
 * Reads config values from two in-memory snapshots, the activated one first and then the defaults,
 * and converts the string to the type asked for. fetchAndActivate checks the stored last fetch
 * time, stores the backend's JSON as the new activated snapshot and only then records the time.
 * Both caches share the single-thread executor, so their file writes run in the order they were
 * put.
 */
package app.background

import android.content.Context
import android.content.SharedPreferences
import app.config.ConfigCache
import app.config.ConfigSnapshot
import org.json.JSONObject
import remoteconfig.RemoteConfigBackend
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's remote config: the values activated by the last fetch, else the defaults App.onCreate
 * sets. A key found in neither reads as 0, "", false or 0.0.
 */
class RemoteConfigClient(context: Context) {

    /** Runs the config's writes and fetches one after another, off the main thread. */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The fetch settings and the last fetch time (prefs "frc_firebase_settings"). */
    val metadata = Metadata(context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE))

    val defaultsCache = ConfigCache(executor, context, "frc_firebase_defaults.json")

    val activatedCache = ConfigCache(executor, context, "frc_firebase_activate.json")

    /**
     * A key missing from the activated snapshot, or no activated snapshot at all, falls through to
     * the defaults, because optString with a null fallback returns null for a missing key.
     */
    fun getString(key: String): String =
        listOf(activatedCache, defaultsCache).firstNotNullOfOrNull { it.load()?.json?.optString(key, null) } ?: ""

    /**
     * Any non-numeric string also gives 0: "300" reads as 300, but "12abc" reads as 0.
     */
    fun getLong(key: String): Long = getString(key).toLongOrNull() ?: 0L

    /**
     * toBoolean is true only for "true" in any letter case, so "1" or "yes" read as false.
     */
    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    fun getDouble(key: String): Double = getString(key).toDoubleOrNull() ?: 0.0

    /**
     * Asks the backend for its values unless the last fetch is newer than [minimumIntervalSeconds],
     * and activates them in place of the previous ones. True when values were fetched and activated.
     */
    fun fetchAndActivate(minimumIntervalSeconds: Long): Boolean {
        val now = System.currentTimeMillis()
        // Example: an interval of 43200 s is 43,200,000 ms, so a call 10 hours after the last
        // fetch returns false without asking the backend. With no stored time, the difference is
        // the whole clock value, so the first call fetches unless the interval is larger than
        // that.
        if (now - metadata.prefs.getLong("last_fetch_time_in_millis", 0L) < minimumIntervalSeconds * 1000) {
            return false
        }
        // If fetching or parsing throws, the exception propagates before the time is recorded, so
        // the next call tries again.
        activatedCache.put(ConfigSnapshot(JSONObject(RemoteConfigBackend.fetch())))
        synchronized(metadata.lock) {
            // commit writes synchronously, so the fetch time is stored before true is returned.
            metadata.prefs.edit().putLong("last_fetch_time_in_millis", now).commit()
        }
        return true
    }

    /** The settings prefs, and the lock their writers hold. */
    class Metadata(val prefs: SharedPreferences) {
        val lock = Any()
    }
}
