/*
 * Predicate that is true for preset subjects. It is passed to removeAll to strip them from a list.
 */
package app.ui

import app.spinner.Subject

object SubjectFlagSelector : (Subject) -> Boolean {
    override fun invoke(subject: Subject): Boolean {
        return subject.preset
    }
}
