package app.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.Subject
import app.spinner.SubjectStore

/**
 * Mode 0 selects the subject, mode 1 edits it, and any other mode duplicates it.
 */
class SubjectRowClickListener(
    val subject: Subject, val activity: SubjectEntryListActivity, val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val e = subject
        val i = activity
        val t = mode
        when (t) {
            0 -> handleSelect(e, i)
            1 -> handleEdit(e, i)
            else -> handleDuplicate(e, i)
        }
    }

    private fun handleDuplicate(e: Subject, i: SubjectEntryListActivity) {
        // The copy is appended and made current before the list redraws. A title "A" becomes
        // "A-copy".
        val duplicate = e.duplicate()
        duplicate.title = "${duplicate.title}-copy"
        SubjectStore.subjects.add(duplicate)
        SubjectStore.setCurrentSubject(duplicate)
        i.refreshList(true)
    }

    private fun handleEdit(e: Subject, i: SubjectEntryListActivity) {
        // Preset subjects cannot be edited, so the click does nothing for them.
        if (!e.preset) {
            SubjectStore.setCurrentSubject(e)
            i.resultLauncher.launch(Intent(i, SubjectEditActivity::class.java))
            AppUtils.logFirebaseEvent(
                bundleOf(
                    "subject_title" to e.title
                ), "subject_list_click_edit"
            )
        }
    }

    private fun handleSelect(e: Subject, i: SubjectEntryListActivity) {
        val yesNoSubject = SubjectStore.yesNoSubject
        SubjectStore.setCurrentSubject(e)
        AppUtils.logFirebaseEvent(
            bundleOf(
                "subject_title" to e.title
            ), "subject_list_select"
        )
        // The ad id comes from the remote config key "native_id". An empty value means no native
        // ad is configured.
        val con = AppUtils.getRemoteConfigInstance()
        val adId = con.getString("native_id")
        // Stay on the list while a configured native ad has not been attached yet
        if (TextUtils.isEmpty(adId) || !i.shouldShowAd() || (i.viewBinding.adLayout as FrameLayout).childCount > 0) {
            i.finishPage(false)
        } else {
            i.refreshList(false)
        }
    }
}
