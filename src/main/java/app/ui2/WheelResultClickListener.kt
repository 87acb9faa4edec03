/*
 * Handles taps on the wheel's result and on its subject-list control. buttonType 0 copies the
 * winner text to the clipboard and shows a toast. Any other value clears the fragment's spin
 * bookkeeping and opens the subject entry list through secondLauncher. Each branch logs an event
 * after its action.
 */
package app.ui2

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.databinding.FragmentSpinBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEntryListActivity

class WheelResultClickListener(
    val fragment: WheelFragment,
    val binding: FragmentSpinBinding,
    val buttonType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (buttonType) {
            0 -> {
                fragment.activity?.apply {
                    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // setText puts the winner text on the clipboard as plain text, replacing what
                    // was there.
                    clipboard.setText((binding.winnerText as TextView).text)
                    Toast.makeText(this, fragment.getString(R.string.text_copied), Toast.LENGTH_SHORT).show()
                }
                AppUtils.logFirebaseEvent(
                    bundleOf("spin_result" to (binding.winnerText as TextView).text),
                    "wheel_click_result",
                )
            }
            else -> {
                fragment.activity?.also {
                    // The spin flags and the icon animation change only when the fragment has an
                    // Activity; with none, only the event below is logged.
                    fragment.spinCancelled = true
                    fragment.spinsLeft = 0
                    (binding.iconRight as ImageView).animate().cancel()
                    fragment.secondLauncher.launch(
                        Intent(
                            it,
                            SubjectEntryListActivity::class.java,
                        ),
                    )
                }
                AppUtils.logFirebaseEvent(
                    bundleOf("plays_count" to WheelFragment.playsCount),
                    "wheel_click_subject_list",
                )
            }
        }
    }
}
