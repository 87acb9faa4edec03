/*
 * Records objects whose guarded code threw in a synchronized set. The throwable itself is not
 * kept, and a flagged object stays flagged.
 */
package crashshield

import java.util.Collections

/**
 * The crash guard: an object or class whose guarded code threw is flagged, and callers skip
 * flagged ones from then on.
 */
object CrashShield {
    private val crashingObjects = Collections.synchronizedSet(HashSet<Any>())

    @JvmStatic
    fun isObjectCrashing(o: Any): Boolean = crashingObjects.contains(o)

    @JvmStatic
    fun handleThrowable(o: Any, t: Throwable) {
        crashingObjects.add(o)
    }
}
