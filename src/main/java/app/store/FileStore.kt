/*
 * Each new store adds its file's absolute path to the shared set while holding LOCK; a path
 * already in the set is not added twice.
 */
package app.store

import java.io.File

/** A store kept in one file; ACTIVE_FILES holds the open ones' paths. The app creates none. */
class FileStore(val file: File) {
    val state = StoreState()

    init {
        synchronized(LOCK) { ACTIVE_FILES.add(file.absolutePath) }
    }

    companion object {
        val LOCK = Any()
        val ACTIVE_FILES = HashSet<String>()
    }
}
