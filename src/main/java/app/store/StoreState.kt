/*
 * Keeps the latest posted value; it is volatile, so readers on other threads see the latest post.
 */
package app.store

/** Holds the latest state posted for a FileStore, a StoreFailure once it closed with an error. */
class StoreState {
    @Volatile
    var value: Any? = null
        private set

    fun post(value: Any) {
        this.value = value
    }
}
