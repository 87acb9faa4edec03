/*
 * Pairs an optional text field with its clear icon, and refresh derives the icon's visibility from
 * the field's current text.
 */
package app.ui.listener

import android.view.View
import android.widget.EditText

/** Holds the text field a clear-text click empties, and its clear icon; the app creates none. */
class ClearableInput(val textField: EditText?, private val clearIcon: View) {

    /** The clear icon shows only while the field holds text. */
    fun refresh() {
        // A null field counts as empty, and GONE removes the icon from layout.
        clearIcon.visibility = if (textField?.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
