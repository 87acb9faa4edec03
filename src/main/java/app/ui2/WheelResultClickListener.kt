package app.ui2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.util2.AppUtils
import app.wheel.WheelViewBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEntryListActivity

/**
 * Type 0 copies the result text. Any other type leaves the spin and opens the subject entry list.
 */
class WheelResultClickListener(
    val fragment: SpinFragment2,
    val binding: WheelViewBinding,
    val buttonType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (buttonType) {
            0 -> {
                // Copying and the toast need the activity, but the event is logged either way.
                fragment.activity?.apply {
                    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setText((binding.resultText as TextView).text)
                    Toast.makeText(this, fragment.m(R.string.text_copied), Toast.LENGTH_SHORT).show()
                }
                AppUtils.logFirebaseEvent(
                    z4.b_2.a("spin_result" to (binding.resultText as TextView).text),
                    "wheel_click_result",
                )
            }
            else -> {
                fragment.activity?.also {
                    // Marks the spin cancelled, zeroes spinsLeft and stops the icon animation
                    // before the entry list is launched. This only happens when the activity is
                    // attached.
                    fragment.spinCancelled = true
                    fragment.spinsLeft = 0
                    (binding.subjectIcon as ImageView).animate().cancel()
                    fragment.secondLauncher.a(
                        Intent(
                            it,
                            SubjectEntryListActivity::class.java,
                        ),
                    )
                }
                AppUtils.logFirebaseEvent(
                    z4.b_2.a("plays_count" to SpinFragment2.count),
                    "wheel_click_subject_list",
                )
            }
        }
    }
}
