/*
 * Inflates the subject list layout without a parent and binds its add, back, ad and list views.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvafen.randompicker.R

/**
 * Views of the subject list screen (layout subject_entry_list).
 */
class SubjectEntryListBinding(
    val root: ConstraintLayout,
    val addButton: ImageView,
    val backButton: ImageView,
    val adLayout: FrameLayout,
    val listContainer: LinearLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater): SubjectEntryListBinding {
            // With a null parent, the root's own layout_ attributes are not applied until the
            // caller adds it to a parent.
            val root = inflater.inflate(R.layout.subject_entry_list, null, false) as ConstraintLayout
            // findViewById returns null for a missing id. The non-null casts then throw, as they
            // do for a view of another type.
            return SubjectEntryListBinding(
                root,
                root.findViewById<View>(R.id.iv_add) as ImageView,
                root.findViewById<View>(R.id.iv_back) as ImageView,
                root.findViewById<View>(R.id.ad_container) as FrameLayout,
                root.findViewById<View>(R.id.list_container) as LinearLayout
            )
        }
    }
}
