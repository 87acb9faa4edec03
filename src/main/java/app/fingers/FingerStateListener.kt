/*
 * Two callbacks; DispatchTask kind 7 calls onSpinResult with 0 from the main thread.
 */
package app.fingers

/** What a FingerView tells its panel: the controls to refresh, and the end of a round. */
interface FingerStateListener {
    fun refreshControls()

    /** The round is over; 0 when it ended with a pick. */
    fun onSpinResult(result: Int)
}
