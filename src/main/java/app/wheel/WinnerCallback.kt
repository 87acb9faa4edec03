/*
 * Declares the single callback through which a WheelView reports its pointed item.
 */
package app.wheel

import app.spinner.WheelItem

/** Receives the item under a WheelView's pointer: live while it spins, then the winner. */
interface WinnerCallback {
    fun onItemPointed(item: WheelItem)
}
