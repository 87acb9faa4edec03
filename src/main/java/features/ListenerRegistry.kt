/*
 * Keeps feature listeners in a copy-on-write list, so iteration works on a snapshot while
 * listeners are added, plus an atomic notifying flag.
 */
package features

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** Listeners told of a feature change, and the flag that is set while they are being told. */
object ListenerRegistry {
    @JvmField
    val isNotifying = AtomicBoolean(false)

    @JvmField
    val listeners = CopyOnWriteArrayList<Listener>()

    fun interface Listener {
        fun onEvent()
    }
}
