/*
 * Builds the About screen from a cached view binding and wires its controls. onCreateView inflates
 * the layout once, checks that every required child is present and keeps a binding, which later
 * calls return instead of inflating again. onViewCreated then fills in the version line, sets the
 * two toggles from the stored sound and vibration settings, and attaches the click listeners. It
 * is guarded by infoLoaded, so the reused views are wired only once. Share, rate and the web
 * buttons go to OptionClickListener with an option code, while both toggles share one
 * ClickHandler.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.about.ViewAboutBinding
import app.ui.listener.ClickHandler
import app.util2.AppUtils
import com.selvafen.randompicker.R

class AboutFragment : Fragment() {

    /** Set in onAttach and cleared in onDetach; onViewCreated reads it for the version. */
    var hostActivity: Activity? = null

    /**
     * Set by the first successful onCreateView and never cleared in this class, so every
     * recreation of the fragment's view gets the same views back.
     */
    var binding: ViewAboutBinding? = null
    var infoLoaded: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            this.hostActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.hostActivity = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // When a binding is already cached, its root is returned as is, and the inflation and
        // lookups below run only on the first call.
        val root = binding?.root as ConstraintLayout?
        if (root != null) return root
        val layoutInflater = this.layoutInflater
        // The fragment's own layoutInflater is used and the passed inflater and container are
        // ignored. With a null parent and attachToRoot false, the root is not attached here, and
        // the fragment manager adds it to the container.
        val view = layoutInflater.inflate(R.layout.view_about, null, false)
        // 逐个查找必需视图，缺失时抛出带资源名的异常
        var missingId = R.id.about_header
        run {
            val headerView = ViewBindings.findChildViewById<View>(view, R.id.about_header) ?: return@run
            missingId = R.id.about_banner
            val bannerView = ViewBindings.findChildViewById<View>(view, R.id.about_banner) ?: return@run
            missingId = R.id.about_logo
            val logoView = ViewBindings.findChildViewById<View>(view, R.id.about_logo) ?: return@run
            missingId = R.id.about_row
            // Lookups whose result is discarded still act as presence checks: a layout without
            // this row fails the same way as one without a view that is kept.
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.about_row) ?: return@run
            missingId = R.id.about_row_text
            ViewBindings.findChildViewById<TextView>(view, R.id.about_row_text) ?: return@run
            missingId = R.id.contact_row
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.contact_row) ?: return@run
            missingId = R.id.contact_row_text
            ViewBindings.findChildViewById<TextView>(view, R.id.contact_row_text) ?: return@run
            missingId = R.id.caption_text
            ViewBindings.findChildViewById<TextView>(view, R.id.caption_text) ?: return@run
            missingId = R.id.line_divider_about
            val dividerView = ViewBindings.findChildViewById<View>(view, R.id.line_divider_about) ?: return@run
            missingId = R.id.website
            val websiteButton = ViewBindings.findChildViewById<View>(view, R.id.website) ?: return@run
            missingId = R.id.website_text
            ViewBindings.findChildViewById<TextView>(view, R.id.website_text) ?: return@run
            missingId = R.id.rate
            val rateButton = ViewBindings.findChildViewById<View>(view, R.id.rate) ?: return@run
            missingId = R.id.rate_text
            ViewBindings.findChildViewById<TextView>(view, R.id.rate_text) ?: return@run
            missingId = R.id.share
            val shareButton = ViewBindings.findChildViewById<View>(view, R.id.share) ?: return@run
            missingId = R.id.share_text
            ViewBindings.findChildViewById<TextView>(view, R.id.share_text) ?: return@run
            missingId = R.id.sound
            val soundToggle = ViewBindings.findChildViewById<ImageView>(view, R.id.sound) ?: return@run
            missingId = R.id.privacy
            val privacyButton = ViewBindings.findChildViewById<View>(view, R.id.privacy) ?: return@run
            missingId = R.id.privacy_text
            ViewBindings.findChildViewById<TextView>(view, R.id.privacy_text) ?: return@run
            missingId = R.id.version
            val versionText = ViewBindings.findChildViewById<TextView>(view, R.id.version) ?: return@run
            missingId = R.id.vibration
            val vibrationToggle = ViewBindings.findChildViewById<ImageView>(view, R.id.vibration) ?: return@run
            missingId = R.id.version_label
            ViewBindings.findChildViewById<TextView>(view, R.id.version_label) ?: return@run
            // The cast requires the layout's root element to be a ConstraintLayout. Any other root
            // throws ClassCastException here, after all the lookups have passed.
            val rootLayout = view as ConstraintLayout
            // Only the views that onViewCreated reads or wires later are copied into the binding.
            val aboutBinding = ViewAboutBinding()
            aboutBinding.root = rootLayout
            aboutBinding.headerView = headerView
            aboutBinding.bannerView = bannerView
            aboutBinding.logoView = logoView
            aboutBinding.dividerView = dividerView
            aboutBinding.websiteButton = websiteButton
            aboutBinding.rateButton = rateButton
            aboutBinding.shareButton = shareButton
            aboutBinding.soundToggle = soundToggle
            aboutBinding.privacyButton = privacyButton
            aboutBinding.versionText = versionText
            aboutBinding.vibrationToggle = vibrationToggle
            this.binding = aboutBinding
            return rootLayout
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding ?: return
        // The binding check covers a view that was never built, and infoLoaded covers a second
        // onViewCreated on the same cached views.
        if (infoLoaded) return
        val activity = this.hostActivity
        // Any exception from the package lookup or the string read is swallowed, so the version
        // text keeps its layout value. With no host Activity the block does nothing.
        runCatching {
            activity?.let { activity ->
                val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                (binding.versionText as TextView).text = getString(R.string.text_version) + " $version"
            }
        }
        // Option codes for OptionClickListener: 0 shares, 1 rates, and 2 reaches its else branch,
        // which opens a fixed web page. The privacy and website buttons both pass 2 and so act the
        // same.
        with(binding) {
            val handler = ClickHandler(8, binding)
            // Each toggle's selected state mirrors the stored setting at wiring time, so a
            // selected icon shows the feature as on.
            var status = AppUtils.isSoundEnabled()
            (soundToggle as ImageView).isSelected = status
            status = AppUtils.isVibrationEnabled()
            (vibrationToggle as ImageView).isSelected = status
            (soundToggle as ImageView).setOnClickListener(handler)
            (vibrationToggle as ImageView).setOnClickListener(handler)
            (shareButton as View).setOnClickListener(
                OptionClickListener(
                    this@AboutFragment,
                    0,
                ),
            )
            (rateButton as View).setOnClickListener(
                OptionClickListener(
                    this@AboutFragment,
                    1,
                ),
            )
            (privacyButton as View).setOnClickListener(
                OptionClickListener(
                    this@AboutFragment,
                    2,
                ),
            )
            (websiteButton as View).setOnClickListener(
                OptionClickListener(
                    this@AboutFragment,
                    2,
                ),
            )
        }
        // Set last, so an exception thrown earlier in this method leaves it false, and the next
        // onViewCreated tries the wiring again.
        infoLoaded = true
    }
}
