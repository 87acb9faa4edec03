/*
 * Binds the wheel tab's layout to typed view fields, each looked up once by id from the root.
 * @JvmField exposes every view to Java as a plain field.
 */
package com.selvafen.randompicker.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.WheelView

/** View binding of R.layout.fragment_spin, the wheel tab. */
class FragmentSpinBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val winnerText: TextView,
    @JvmField val spinButton: Button,
    @JvmField val textLeft: TextView,
    @JvmField val iconLeft: ImageView,
    @JvmField val iconRight: ImageView,
    @JvmField val tintIcon: ImageView,
    @JvmField val subjectText: TextView,
    @JvmField val hint: View,
    @JvmField val wheelView: WheelView,
) {
    companion object {
        /**
         * The root must be a ConstraintLayout, or the cast throws ClassCastException.
         * requireViewById throws IllegalArgumentException when an id is missing, so a layout
         * lacking any of these views fails here when bound rather than later.
         */
        @JvmStatic
        fun bind(root: View) = FragmentSpinBinding(
            root as ConstraintLayout,
            ViewCompat.requireViewById<TextView>(root, R.id.winner_text),
            ViewCompat.requireViewById<Button>(root, R.id.spin_button),
            ViewCompat.requireViewById<TextView>(root, R.id.text_left),
            ViewCompat.requireViewById<ImageView>(root, R.id.icon_left),
            ViewCompat.requireViewById<ImageView>(root, R.id.icon_right),
            ViewCompat.requireViewById<ImageView>(root, R.id.tint_icon),
            ViewCompat.requireViewById<TextView>(root, R.id.subject_text),
            ViewCompat.requireViewById<View>(root, R.id.hint),
            ViewCompat.requireViewById<WheelView>(root, R.id.wheel_view),
        )
    }
}
