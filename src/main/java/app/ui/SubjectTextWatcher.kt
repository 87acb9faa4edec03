package app.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ItemWheelEntryBinding as ItemBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEditActivity
import app.spinner.Subject
import app.spinner.WheelItem

/**
 * One watcher type serves two editors: mode 0 edits a Subject title, any other mode edits a
 * WheelItem text found through an ItemBinding. The target's type must match the mode.
 */
class SubjectTextWatcher(
    val target: Any,
    val activity: SubjectEditActivity,
    val mode: Int
) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        when (mode) {
            0 -> beforeEdit(p0)
            else -> beforeEditTitle(p0)
        }
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        val e = activity
        val t = target
        when (mode) {
            0 -> onTitleChanging(t as Subject, p0, e)
            else -> onTitleChangingAlt(t as ItemBinding, p0, e)
        }
    }


    override fun afterTextChanged(p0: Editable?) {
        when (mode) {
            0 -> afterEdit(p0)
            else -> afterEditTitle(p0)
        }
    }

    fun beforeEdit(p0: CharSequence?) {
    }

    fun onTitleChanging(subjectEntry: Subject, p0: CharSequence?, activity: SubjectEditActivity) {
        // Any failure here, such as a failed cast, is swallowed and leaves the title unchanged.
        runCatching {
            // Blank or whitespace-only text is ignored, so the title keeps its last non-blank
            // value. The comparison uses the untrimmed text, but the stored value is trimmed.
            if ((p0 == null || p0.trim().isNotEmpty()) && !TextUtils.equals(
                    subjectEntry.title,
                    p0
                )
            ) {
                if (p0 != null) {
                    subjectEntry.title = p0.trim().toString()
                }
                activity.shouldCache = true
            }
        }
    }

    private fun onTitleChangingAlt(i: ItemBinding, p0: CharSequence?, activity: SubjectEditActivity) {
        runCatching {
            // The WheelItem comes from the row root's tag under R.id.title. A missing or
            // wrong tag throws, and runCatching swallows it.
            val choiceEntry = (i.itemLayout as ConstraintLayout).getTag(R.id.title) as WheelItem
            if ((p0 == null || p0.trim().isNotEmpty()) && !TextUtils.equals(
                    choiceEntry.title,
                    p0
                ) && p0 != null
            ) {
                choiceEntry.title = p0.trim().toString()
                activity.shouldCache = true
            }
        }
    }

    private fun beforeEditTitle(p0: CharSequence?) {
    }


    private fun afterEdit(
        p0: Editable?
    ) {
    }

    private fun afterEditTitle(p0: Editable?) {
    }
}
