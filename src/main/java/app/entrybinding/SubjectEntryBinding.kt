/*
 * Inflates one subject-list row and resolves its views by id into a binding. The row is first
 * inflated without being attached, so its layout params come from the parent, and it is added only
 * when attachToParent is true.
 */
package app.entrybinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.WheelView

/**
 * Views of one row of the subject list (layout subject_entry); the root is tagged with the row's
 * Subject under R.id.subject_tag.
 */
class SubjectEntryBinding(
    val root: ConstraintLayout,
    val titleView: TextView,
    val tipsView: TextView,
    val dateView: TextView,
    val numberView: WheelView,
    val changeButton: ImageView,
    val removeButton: ImageView,
    val infoButton: ImageView,
    val isSelectedButton: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SubjectEntryBinding {
            // The cast requires subject_entry's root to be a ConstraintLayout; any other root
            // throws ClassCastException.
            val root = inflater.inflate(R.layout.subject_entry, parent, false) as ConstraintLayout
            // With a null parent, nothing is attached, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            // A missing id makes its cast fail with an exception, so the layout and this binding
            // must stay in step, argument by argument, in constructor order.
            return SubjectEntryBinding(
                root,
                root.findViewById<View>(R.id.tv_title) as TextView,
                root.findViewById<View>(R.id.tv_tips) as TextView,
                root.findViewById<View>(R.id.tv_date) as TextView,
                root.findViewById<View>(R.id.wheel_preview) as WheelView,
                root.findViewById<View>(R.id.iv_change) as ImageView,
                root.findViewById<View>(R.id.iv_remove) as ImageView,
                root.findViewById<View>(R.id.iv_info) as ImageView,
                root.findViewById<View>(R.id.iv_selected) as ImageView
            )
        }
    }
}
