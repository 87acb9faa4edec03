/*
 * Shows each pointed item's title while the wheel turns, and hands the item to the host once the
 * wheel has stopped with winner display enabled.
 */
package app.ui2

import app.spinner.WheelItem
import app.wheel.WinnerCallback
import com.selvafen.randompicker.databinding.FragmentSpinBinding

/**
 * The wheel tab's WinnerCallback: the pointed item's title shows while the wheel turns, and once
 * the wheel has stopped the item goes to host.showWinner.
 */
class SpinResultHandler(
    @JvmField val binding: FragmentSpinBinding,
    @JvmField val host: WheelFragment,
) : WinnerCallback {

    override fun onItemPointed(item: WheelItem) {
        binding.winnerText.text = item.title
        // While the wheel's showWinner is false, a stop leaves only the plain title.
        if (!binding.wheelView.spinning && binding.wheelView.showWinner) {
            host.showWinner(binding, item)
        }
    }
}
