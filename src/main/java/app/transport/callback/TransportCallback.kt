/*
 * A single-method callback; as a fun interface, it can be written as a Kotlin lambda.
 */
package app.transport.callback

/** Told whether a transport event was scheduled: null on success, else the error. */
fun interface TransportCallback {
    fun onSchedule(error: Exception?)
}
