/*
 * A one-way flag: finish sets it, and nothing clears it.
 */
package app.task

/** A task that stays pending until finish() is called; nothing in the app creates one. */
class PendingTask {
    var isFinished = false
        private set

    fun finish() {
        isFinished = true
    }
}
