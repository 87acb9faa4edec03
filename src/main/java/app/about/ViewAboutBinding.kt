/*
 * A mutable holder for the About screen's views, with no inflation of its own. Every field is
 * lateinit, so each must be assigned before its first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.about

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * View binding for R.layout.view_about (the About tab), filled in by AboutFragment: the views it
 * reads or wires, and the sound and vibration toggles that ClickHandler(8) tells apart.
 */
class ViewAboutBinding {
    lateinit var root: ConstraintLayout
    lateinit var headerView: View
    lateinit var bannerView: View
    lateinit var logoView: View
    lateinit var dividerView: View
    lateinit var websiteButton: View
    lateinit var rateButton: View
    lateinit var shareButton: View
    lateinit var privacyButton: View
    /**
     * The two toggles are typed as ImageView, while the plain buttons above are only View.
     */
    lateinit var soundToggle: ImageView
    lateinit var vibrationToggle: ImageView
    lateinit var versionText: TextView
}
