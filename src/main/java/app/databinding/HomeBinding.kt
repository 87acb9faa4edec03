/*
 * Builds the home screen's binding by inflating activity_home once and looking up each child view
 * by id. Callers then hold typed references instead of calling findViewById themselves.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.selvafen.randompicker.R

/**
 * View binding for R.layout.activity_home: the home screen's background, title, the four tab
 * buttons with their icons and labels, the banner container and the reward button and plays count.
 */
class HomeBinding(
    val root: ConstraintLayout,
    val backgroundView: View,
    val titleText: TextView,
    val buttonFirst: View,
    val buttonSecond: View,
    val buttonThird: View,
    val buttonFourth: View,
    val iconA: ImageView,
    val iconB: ImageView,
    val iconC: ImageView,
    val iconD: ImageView,
    val textA: TextView,
    val textB: TextView,
    val textC: TextView,
    val textD: TextView,
    val bannerContainer: FrameLayout,
    val rewardButton: TextView,
    val focusPlays: TextView,
) {
    companion object {
        /**
         * JvmStatic, so Java callers can call HomeBinding.inflate directly rather than through
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): HomeBinding {
            // Inflated with no parent, so the root's own layout attributes are not applied and the
            // caller must attach it. The cast requires the layout's root to be a ConstraintLayout;
            // any other root throws ClassCastException.
            val root = inflater.inflate(R.layout.activity_home, null, false) as ConstraintLayout
            // The lookups follow the constructor's parameter order, which must stay matched.
            // Several parameters share a type, so a swapped pair would still compile but bind the
            // wrong views.
            return HomeBinding(
                root,
                ViewBindings.findChildViewById(root, R.id.background_view),
                ViewBindings.findChildViewById(root, R.id.title_text),
                ViewBindings.findChildViewById(root, R.id.button_first),
                ViewBindings.findChildViewById(root, R.id.button_second),
                ViewBindings.findChildViewById(root, R.id.button_third),
                ViewBindings.findChildViewById(root, R.id.button_fourth),
                ViewBindings.findChildViewById(root, R.id.icon_a),
                ViewBindings.findChildViewById(root, R.id.icon_b),
                ViewBindings.findChildViewById(root, R.id.icon_c),
                ViewBindings.findChildViewById(root, R.id.icon_d),
                ViewBindings.findChildViewById(root, R.id.text_a),
                ViewBindings.findChildViewById(root, R.id.text_b),
                ViewBindings.findChildViewById(root, R.id.text_c),
                ViewBindings.findChildViewById(root, R.id.text_d),
                ViewBindings.findChildViewById(root, R.id.banner_container),
                ViewBindings.findChildViewById(root, R.id.reward_button),
                ViewBindings.findChildViewById(root, R.id.focus_plays),
            )
        }
    }
}
