/*
 * Inflates the rating dialog layout without a parent and binds its five stars and two buttons by
 * id.
 */
package dialogbinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvafen.randompicker.R

/** View binding for R.layout.dialog_rate: five stars, a close button and a rate-now button. */
class RateDialogBinding(
    val root: ConstraintLayout,
    val star1: ImageView,
    val star2: ImageView,
    val star3: ImageView,
    val star4: ImageView,
    val star5: ImageView,
    val close: View,
    val rateNow: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): RateDialogBinding {
            val root = inflater.inflate(R.layout.dialog_rate, null, false) as ConstraintLayout
            // findChildViewById searches inside the root's children, not the root itself. The view
            // type is inferred from each constructor parameter. A missing id gives null, and
            // passing that to the non-null parameters throws when the binding is constructed.
            return RateDialogBinding(
                root,
                ViewBindings.findChildViewById(root, R.id.star1),
                ViewBindings.findChildViewById(root, R.id.star2),
                ViewBindings.findChildViewById(root, R.id.star3),
                ViewBindings.findChildViewById(root, R.id.star4),
                ViewBindings.findChildViewById(root, R.id.star5),
                ViewBindings.findChildViewById(root, R.id.close),
                ViewBindings.findChildViewById(root, R.id.rate_now),
            )
        }
    }
}
