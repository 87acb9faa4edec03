/*
 * Mirrors a password field's masking state onto its toggle icon's selected state.
 */
package app.ui.listener

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText

/** Holds the password field whose masking a click toggles, and its icon; the app creates none. */
class PasswordToggle(val passwordField: EditText?, private val toggleIcon: View) {

    /** The toggle icon is selected while the password shows as plain text. */
    fun refresh() {
        val field = passwordField
        // A null field leaves the icon unselected. A field whose transformation method is null
        // counts as plain text and selects the icon.
        toggleIcon.isSelected =
            field != null && field.transformationMethod !is PasswordTransformationMethod
    }
}
