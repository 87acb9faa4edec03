/*
 * A mutable holder for the subject editor's views, with no inflation of its own. Every field is
 * lateinit and must be assigned before it is used, or reading it throws
 * UninitializedPropertyAccessException.
 */
package app.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

/**
 * Views of the subject editor (layout activity_subject_edit), filled in by
 * SubjectEditActivity.setupViews.
 */
class ActivitySubjectEditBinding {
    lateinit var adLayout: FrameLayout
    /** The "add item" row; hidden until the item list is expanded. */
    lateinit var addRow: ConstraintLayout
    lateinit var checkbox: ImageView
    lateinit var durationText: TextView
    lateinit var expandText: TextView
    lateinit var backButton: ImageView
    /** The minus button: one second shorter. */
    lateinit var minusButton: ImageView
    /** The plus button: one second longer. */
    lateinit var plusButton: ImageView
    lateinit var scrollView: NestedScrollView
    lateinit var doneButton: Button
    /**
     * A LinearLayout, so the rows are stacked in the order they are added.
     */
    lateinit var rowContainer: LinearLayout
    lateinit var titleInput: EditText
    /** Holds expandText, which is removed from it when the list is expanded. */
    lateinit var itemsLayout: ViewGroup
    /** Shown when the list is expanded. */
    lateinit var expandedLayout: View
}
