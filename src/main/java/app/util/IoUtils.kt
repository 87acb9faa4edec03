/*
 * Provides a close helper that accepts null and swallows IOException.
 */
package app.util

import java.io.Closeable
import java.io.IOException

/** Stream helpers. */
object IoUtils {
    /** Closes [closeable] if there is one, ignoring an error on close. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            // Only IOException is caught, so other exceptions from close still propagate.
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }
}
