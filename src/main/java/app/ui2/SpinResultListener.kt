/*
 * Handles results from activities launched for a WheelFragment. Every result refreshes the
 * fragment's state, and a RESULT_OK result also starts a spin on the wheel. Both resultType
 * branches take the same steps, and when the fragment has no binding the ?. chain skips the spin.
 */
package app.ui2

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.selvafen.randompicker.view.WheelView

class SpinResultListener(
    val fragment: WheelFragment,
    val resultType: Int,
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val feed = result
        when (resultType) {
            0 -> {
                fragment.refreshState()
                if (feed.resultCode == Activity.RESULT_OK) {
                    (fragment.binding?.wheelView as WheelView?)?.startSpinAnimation()
                }
            }
            else -> {
                fragment.refreshState()
                if (feed.resultCode == Activity.RESULT_OK) {
                    (fragment.binding?.wheelView as WheelView?)?.startSpinAnimation()
                }
            }
        }
    }
}
