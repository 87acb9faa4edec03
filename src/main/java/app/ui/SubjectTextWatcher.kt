/*
 * Copies edited text into the model as the user types. onTextChanged trims the text, writes it
 * into a title and sets activity.shouldCache. Blank or unchanged text leaves both the title and
 * the flag alone, and the before and after callbacks do nothing.
 */
package app.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ItemWheelEntryBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEditActivity
import app.spinner.Subject
import app.spinner.WheelItem

/**
 * One watcher type serves two editors: mode 0 edits a Subject title, any other mode edits a
 * WheelItem text found through an ItemWheelEntryBinding. The target's type must match the mode.
 */
class SubjectTextWatcher(
    val target: Any,
    val activity: SubjectEditActivity,
    val mode: Int
) : TextWatcher {
    /**
     * Dispatches on mode in the same way as afterTextChanged, but both branches are empty.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        when (mode) {
            0 -> beforeTitleEdit(text)
            else -> beforeItemEdit(text)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> onTitleChanging(target as Subject, text, activity)
            else -> onItemTitleChanging(target as ItemWheelEntryBinding, text, activity)
        }
    }


    override fun afterTextChanged(text: Editable?) {
        when (mode) {
            0 -> afterTitleEdit(text)
            else -> afterItemEdit(text)
        }
    }

    fun beforeTitleEdit(text: CharSequence?) {
    }

    fun onTitleChanging(subjectEntry: Subject, text: CharSequence?, activity: SubjectEditActivity) {
        // runCatching drops any exception from the cast, the comparison or the assignment, and the
        // title stays as it was.
        runCatching {
            // The raw text is compared with the stored title. ' Pets ' differs from Pets, so the
            // title is rewritten as Pets and shouldCache is set.
            if ((text == null || text.trim().isNotEmpty()) && !TextUtils.equals(
                    subjectEntry.title,
                    text
                )
            ) {
                if (text != null) {
                    subjectEntry.title = text.trim().toString()
                }
                activity.shouldCache = true
            }
        }
    }

    private fun onItemTitleChanging(itemBinding: ItemWheelEntryBinding, text: CharSequence?, activity: SubjectEditActivity) {
        runCatching {
            // The WheelItem comes from the row root's tag under R.id.title. A missing or
            // wrong tag throws, and runCatching swallows it.
            val choiceEntry = (itemBinding.itemLayout as ConstraintLayout).getTag(R.id.title) as WheelItem
            // Because of the trailing text != null test, null text never sets shouldCache in this
            // branch.
            if ((text == null || text.trim().isNotEmpty()) && !TextUtils.equals(
                    choiceEntry.title,
                    text
                ) && text != null
            ) {
                // The trimmed text is stored. Typing a trailing space after Red sets shouldCache
                // but leaves the title Red.
                choiceEntry.title = text.trim().toString()
                activity.shouldCache = true
            }
        }
    }

    private fun beforeItemEdit(text: CharSequence?) {
    }


    private fun afterTitleEdit(
        text: Editable?
    ) {
    }

    private fun afterItemEdit(text: Editable?) {
    }
}
