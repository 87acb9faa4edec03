package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.SubjectStore

/**
 * Mode 0 closes the list page. Any other mode adds a copy of the yes/no subject and opens the
 * editor on it.
 */
class SubjectListClickListener(val activity: SubjectEntryListActivity, val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> handleBack(activity)
            else -> handleAdd(activity)
        }
    }

    private fun handleAdd(activity: SubjectEntryListActivity) {
        // The copy is appended and made current before the editor starts, so the editor opens on
        // it and the save includes it. A title "A" becomes "A-copy".
        val duplicate = SubjectStore.yesNoSubject.duplicate()
        duplicate.title = "${duplicate.title}-copy"
        SubjectStore.subjects.add(duplicate)
        SubjectStore.setCurrentSubject(duplicate)
        activity.resultLauncher.launch(Intent(activity, SubjectEditActivity::class.java))
        AppUtils.logFirebaseEvent(
            Bundle(0), "subject_list_click_add"
        )
    }


    private fun handleBack(activity: SubjectEntryListActivity) {
        activity.finishPage(false)
    }
}
