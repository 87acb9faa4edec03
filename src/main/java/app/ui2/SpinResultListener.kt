package app.ui2

import android.app.Activity
import com.selvafen.randompicker.view.WheelView

/**
 * Both result types act alike. State is refreshed on every return, and the wheel spins again only
 * on RESULT_OK.
 */
class SpinResultListener(
    val fragment: SpinFragment2,
    val resultType: Int,
) : e.b_2 {
    override fun a(result: Any?) {
        val feed = result as e.a_2
        when (resultType) {
            0 -> {
                fragment.refreshState()
                if (feed.d == Activity.RESULT_OK) {
                    (fragment.binding?.wheelView as WheelView?)?.startSpinAnimation()
                }
            }
            else -> {
                fragment.refreshState()
                if (feed.d == Activity.RESULT_OK) {
                    (fragment.binding?.wheelView as WheelView?)?.startSpinAnimation()
                }
            }
        }
    }
}
