/*
 * Queries the system memory state and writes a warning to the log only when the system reports low
 * memory.
 */
package memory

import android.app.ActivityManager
import android.util.Log

/** Reports to the log when the system is low on memory. */
object MemoryReporter {
    @JvmStatic
    fun report(activityManager: ActivityManager) {
        val info = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(info)
        if (info.lowMemory) {
            Log.w("MemoryReporter", "Low memory: ${info.availMem} bytes available")
        }
    }
}
