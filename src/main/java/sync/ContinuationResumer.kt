/*
 * release unlocks the mutex for owner, which must be the holder of the lock.
 */
package sync

import kotlinx.coroutines.sync.Mutex

/** Releases a mutex for the owner whose wait was cancelled; nothing in the app creates one. */
class ContinuationResumer(private val mutex: Mutex) {
    fun release(owner: Any) = mutex.unlock(owner)
}
