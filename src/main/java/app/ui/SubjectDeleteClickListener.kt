package app.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.entrybinding.SubjectEntryBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import app.spinner.Subject
import app.spinner.SubjectStore

/**
 * Removes a non-preset subject and then picks a new current subject. copy is the displayed list,
 * and current is the subject that was current before the delete.
 */
class SubjectDeleteClickListener(
    val subject: Subject,
    val binding: SubjectEntryBinding,
    val copy: MutableList<Subject>,
    val current: Subject,
    val activity: SubjectEntryListActivity
): View.OnClickListener {

    override fun onClick(v: View?) {
        val i = subject
        val e = binding
        val i1 = copy
        var v = current
        val w = activity
        if (!i.preset) {
            // The subject to remove is read from the row root's R.id.subject_tag tag, not from
            // subject. A tag that is not a Subject makes the click a no-op.
            var tag = (e.root as ConstraintLayout).getTag(R.id.subject_tag)
            if (tag is Subject) {
                i1.remove(tag)
                // Presets are dropped from the local copy, so the replacement is chosen among user
                // subjects only.
                i1.removeAll(SubjectFlagSelector)
                val c = SubjectStore.subjects
                c.remove(tag)
                // The current subject is kept if it survived. Otherwise the last user subject is
                // used, or the last stored subject when none remain.
                if (i1.isNotEmpty()) {
                    val d = i1.last()
                    if (!c.contains(v)) {
                        v = d
                    }
                } else if (!c.contains(v)) {
                    v = c.last()
                }
                SubjectStore.setCurrentSubject(v)
                w.refreshList(true)
            }
        }
    }
}
