/*
 * A one-method interface implemented by the continuations passed to the ad callbacks.
 */
package app.ads

/**
 * What follows an ad: completed once the ad is gone or was not shown.
 */
interface AdCompletionListener {
    fun onComplete()
}
