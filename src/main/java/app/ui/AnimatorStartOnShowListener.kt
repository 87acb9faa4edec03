/*
 * Starts the given animator set each time the dialog it is attached to is shown.
 */
package app.ui

import android.animation.AnimatorSet
import android.content.DialogInterface

class AnimatorStartOnShowListener(private val animators: AnimatorSet) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        animators.start()
    }
}
