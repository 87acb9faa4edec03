/*
 * Opens one of two subject screens from a WheelFragment and logs the click. navType 0 launches the
 * edit screen through firstLauncher, and any other value launches the entry list through
 * secondLauncher. The result returns to whatever callback that launcher was registered with.
 */
package app.ui2

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity

class SubjectNavClickListener(
    val fragment: WheelFragment,
    val navType: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (navType) {
            0 -> {
                fragment.activity?.also {
                    fragment.firstLauncher.launch(
                        Intent(
                            it,
                            SubjectEditActivity::class.java,
                        ),
                    )
                }
                // The event is logged even when the fragment has no Activity and nothing was
                // launched. It carries the shared playsCount from WheelFragment.
                AppUtils.logFirebaseEvent(
                    bundleOf("plays_count" to WheelFragment.playsCount),
                    "wheel_click_subject_edit",
                )
            }
            else -> {
                fragment.activity?.also {
                    fragment.secondLauncher.launch(
                        Intent(
                            it,
                            SubjectEntryListActivity::class.java,
                        ),
                    )
                }
                AppUtils.logFirebaseEvent(
                    bundleOf("plays_count" to WheelFragment.playsCount),
                    "wheel_click_subject_title",
                )
            }
        }
    }
}
