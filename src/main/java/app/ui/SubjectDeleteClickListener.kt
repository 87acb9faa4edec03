/*
 * Deletes a user subject from its list row and picks a new current subject if the current one was
 * removed. copy is a working list that loses the row and every preset subject, while
 * SubjectStore.subjects loses only the row.
 */
package app.ui

import android.view.View
import app.entrybinding.SubjectEntryBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.Subject
import app.spinner.SubjectStore

class SubjectDeleteClickListener(
    val subject: Subject,
    val binding: SubjectEntryBinding,
    val copy: MutableList<Subject>,
    val current: Subject,
    val activity: SubjectEntryListActivity
): View.OnClickListener {

    override fun onClick(v: View?) {
        var newCurrent = current
        // Preset subjects are not deleted, and the click does nothing.
        if (!subject.preset) {
            // The subject to remove is read from the row root's R.id.subject_tag tag, not from
            // subject. A tag that is not a Subject makes the click a no-op.
            var tag = binding.root.getTag(R.id.subject_tag)
            if (tag is Subject) {
                copy.remove(tag)
                copy.removeAll(SubjectFlagSelector)
                val subjects = SubjectStore.subjects
                subjects.remove(tag)
                // If the current subject survives it stays current. Otherwise the last subject
                // left in copy takes over, or, when copy is empty, the last entry of
                // SubjectStore.subjects.
                if (copy.isNotEmpty()) {
                    val lastUserSubject = copy.last()
                    if (!subjects.contains(newCurrent)) {
                        newCurrent = lastUserSubject
                    }
                } else if (!subjects.contains(newCurrent)) {
                    newCurrent = subjects.last()
                }
                // The current subject is set even when it is unchanged, and this happens before
                // the list refreshes.
                SubjectStore.setCurrentSubject(newCurrent)
                activity.refreshList(true)
            }
        }
    }
}
