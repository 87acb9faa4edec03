package app.ui2

import a1.j
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.about.AboutViewBinding
import app.ui.listener.ClickHandler
import app.util2.AppUtils
import com.selvafen.randompicker.R
import g0.s_2

/**
 * This is the about screen with the version label, the sound and vibration toggles, and the share,
 * rate, privacy and website buttons. The view and its listeners are built once and reused.
 */
class AboutFragment : s_2() {

    /**
     * Set in u and cleared in z. OptionClickListener reads it through the fragment, so the options
     * do nothing while it is null.
     */
    var activity: Activity? = null

    var binding: AboutViewBinding? = null
    var infoLoaded: Boolean = false

    override fun u(context: Context) {
        super.u(context)
        if (context is Activity) {
            this.activity = context
        }
    }

    override fun z() {
        Y = true
        this.activity = null
    }

    override fun w(
        inflater: LayoutInflater,
        group: ViewGroup?,
    ): View {
        // Returning the cached view keeps the existing binding and listeners valid.
        val root = binding?.root as ConstraintLayout?
        if (root != null) return root
        var layoutInflater = f0
        if (layoutInflater == null) {
            layoutInflater = A(null)
            f0 = layoutInflater
        }
        val view = layoutInflater.inflate(R.layout.view_about, null, false)
        // 逐个查找必需视图，缺失时抛出带资源名的异常
        var missingId = 2131230734
        run {
            val headerView = j.o(view, 2131230734) ?: return@run
            missingId = 2131230735
            val bannerView = j.o(view, 2131230735) ?: return@run
            missingId = 2131230736
            val logoView = j.o(view, 2131230736) ?: return@run
            missingId = 2131230737
            // Some views only have to exist. Their results are not stored in the binding.
            j.o(view, 2131230737) as ConstraintLayout? ?: return@run
            missingId = 2131230738
            j.o(view, 2131230738) as TextView? ?: return@run
            missingId = 2131230858
            j.o(view, 2131230858) as ConstraintLayout? ?: return@run
            missingId = 2131230859
            j.o(view, 2131230859) as TextView? ?: return@run
            missingId = 2131230875
            j.o(view, 2131230875) as TextView? ?: return@run
            missingId = 2131231003
            val dividerView = j.o(view, 2131231003) ?: return@run
            missingId = 2131231123
            val websiteButton = j.o(view, 2131231123) ?: return@run
            missingId = 2131231124
            j.o(view, 2131231124) as TextView? ?: return@run
            missingId = 2131231130
            val rateButton = j.o(view, 2131231130) ?: return@run
            missingId = 2131231131
            j.o(view, 2131231131) as TextView? ?: return@run
            missingId = 2131231169
            val shareButton = j.o(view, 2131231169) ?: return@run
            missingId = 2131231170
            j.o(view, 2131231170) as TextView? ?: return@run
            missingId = 2131231183
            val soundToggle = j.o(view, 2131231183) as ImageView? ?: return@run
            missingId = 2131231229
            val privacyButton = j.o(view, 2131231229) ?: return@run
            missingId = 2131231230
            j.o(view, 2131231230) as TextView? ?: return@run
            missingId = 2131231278
            val versionText = j.o(view, 2131231278) as TextView? ?: return@run
            missingId = 2131231279
            val vibrationToggle = j.o(view, 2131231279) as ImageView? ?: return@run
            missingId = 2131231280
            j.o(view, 2131231280) as TextView? ?: return@run
            val rootLayout = view as ConstraintLayout
            // Only the views that G reads or wires later are copied into the binding.
            val aboutBinding = AboutViewBinding(0)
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

    override fun G(view: View) {
        val binding = this.binding ?: return
        // The view is reused, so the version text and the listeners are set up only once.
        if (infoLoaded) return
        val activity = this.activity
        // A failure to read the package info leaves the version text as laid out instead of
        // crashing.
        runCatching {
            activity?.let { activity ->
                val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                (binding.versionText as TextView).text = m(R.string.text_version) + " $version"
            }
        }
        with(binding) {
            // One handler serves both toggles. Privacy and website both use type 2, so they open
            // the same page.
            val handler = ClickHandler(8, binding)
            // Toggle states are read once when bound.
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
        // Set only after every listener is attached.
        infoLoaded = true
    }
}
