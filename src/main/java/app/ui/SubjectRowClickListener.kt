/*
 * Handles the actions on a subject row: mode 0 selects, mode 1 edits, and any other mode
 * duplicates. Each action first makes a subject current in SubjectStore and then refreshes the
 * list, opens the editor or may close the page.
 */
package app.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.Subject
import app.spinner.SubjectStore

class SubjectRowClickListener(
    val subject: Subject, val activity: SubjectEntryListActivity, val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> handleSelect(subject, activity)
            1 -> handleEdit(subject, activity)
            else -> handleDuplicate(subject, activity)
        }
    }

    private fun handleDuplicate(subject: Subject, activity: SubjectEntryListActivity) {
        // The copy is appended to SubjectStore.subjects and made current, and its title gains
        // -copy. Dice becomes Dice-copy, and duplicating that gives Dice-copy-copy.
        val duplicate = subject.duplicate()
        duplicate.title = "${duplicate.title}-copy"
        SubjectStore.subjects.add(duplicate)
        SubjectStore.setCurrentSubject(duplicate)
        activity.refreshList(true)
    }

    private fun handleEdit(subject: Subject, activity: SubjectEntryListActivity) {
        // A tap on a preset subject neither opens the editor nor logs anything.
        if (!subject.preset) {
            SubjectStore.setCurrentSubject(subject)
            // The current subject is set before the editor starts, and the launch goes through
            // resultLauncher, so the list activity gets a result callback.
            activity.resultLauncher.launch(Intent(activity, SubjectEditActivity::class.java))
            AppUtils.logFirebaseEvent(
                bundleOf(
                    "subject_title" to subject.title
                ), "subject_list_click_edit"
            )
        }
    }

    private fun handleSelect(subject: Subject, activity: SubjectEntryListActivity) {
        SubjectStore.setCurrentSubject(subject)
        AppUtils.logFirebaseEvent(
            bundleOf(
                "subject_title" to subject.title
            ), "subject_list_select"
        )
        val config = AppUtils.getRemoteConfigInstance()
        val adId = config.getString("native_id")
        // Stay on the list while a configured native ad has not been attached yet
        if (TextUtils.isEmpty(adId) || !activity.shouldShowAd() || activity.viewBinding.adLayout.childCount > 0) {
            activity.finishPage(false)
        } else {
            activity.refreshList(false)
        }
    }
}
