/*
 * Runs the wheel tab. It inflates the spin layout once, keeps the binding across view recreation,
 * wires the controls and loads the current subject into the wheel. When SpinResultHandler reports
 * a winner, showWinner underlines and pulses the title, recolors the tab from the item's color,
 * re-enables the controls, plays a ding and starts spinRepeater. applyWheelColor stores the color,
 * picks black or white content for it and passes it to the host. The host and activity references
 * are held only between onAttach and onDetach.
 */
package app.ui2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.spinner.SubjectStore
import app.spinner.WheelItem
import app.core.AppContextHolder
import app.spin.SpinMode
import com.selvafen.randompicker.R
import com.selvafen.randompicker.databinding.FragmentSpinBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WheelFragment : Fragment() {
    companion object {
        @JvmField
        var playsCount = 0
    }

    /**
     * Set in onAttach only when the hosting context implements HomeNavigable, and cleared in
     * onDetach. While it is null, color changes reach no host background.
     */
    private var host: HomeNavigable? = null
    /**
     * Created on the first onCreateView and never cleared here, so the same views and their
     * listeners are reused when the view is recreated.
     */
    var binding: FragmentSpinBinding? = null
    private var listenersAttached = false
    var spinsLeft = 1
    var spinCancelled = false

    /**
     * Holds the last color applied. It starts dark grey, for which applyWheelColor picks white
     * content.
     */
    private var wheelColor = Color.parseColor("#333333")

    private var soundPlayer: MediaPlayer? = null
    private var altSoundPlayer: MediaPlayer? = null
    private var activity: Activity? = null

    /**
     * Registered as field initializers because the Activity Result API needs registration before
     * the fragment is created. The two launchers differ only in the kind given to
     * SpinResultListener.
     */
    val firstLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SpinResultListener(this, 0))
    val secondLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SpinResultListener(this, 1))

    /**
     * Called by SpinResultHandler once the wheel has stopped with winner display enabled.
     */
    fun showWinner(binding: FragmentSpinBinding, displayedItem: WheelItem) {
        val winnerText = displayedItem.title

        // The label is underlined through HTML, so any markup in the label is parsed too.
        val winnerString = "<u>$winnerText</u>"
        binding.winnerText.text = HtmlCompat.fromHtml(winnerString, HtmlCompat.FROM_HTML_MODE_COMPACT)

        // --- START ANIMATION ---
        val scaleXUp = ObjectAnimator.ofFloat(binding.winnerText, "scaleX", 1f, 1.3f)
        scaleXUp.duration = 300L
        scaleXUp.repeatCount = 1
        // With one reversed repeat the text grows to 1.3x and shrinks back over 600 ms.
        scaleXUp.repeatMode = ObjectAnimator.REVERSE
        val scaleYUp = ObjectAnimator.ofFloat(binding.winnerText, "scaleY", 1f, 1.3f)
        scaleYUp.duration = 300L
        scaleYUp.repeatCount = 1
        scaleYUp.repeatMode = ObjectAnimator.REVERSE
        val set = AnimatorSet()
        set.playTogether(scaleXUp, scaleYUp)
        set.start()
        // --- END ANIMATION ---

        applyWheelColor((displayedItem.color))
        // Controls are re-enabled only once a winner is shown.
        binding.spinButton.isEnabled = true
        binding.spinButton.alpha = 1f
        binding.textLeft.isEnabled = true
        binding.textLeft.alpha = 1f
        binding.iconRight.isEnabled = true
        binding.iconRight.alpha = 1f
        binding.iconLeft.isEnabled = true
        binding.iconLeft.alpha = 1f
        binding.subjectText.isEnabled = true

        // From the first win on, the button reads as spin-again and the hint is hidden.
        binding.spinButton.setText(R.string.spin_again)
        binding.hint.visibility = View.GONE
        binding.wheelView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        // The sound setting is read from the app's private "<package>_pref" file each time a
        // winner is shown.
        val context = AppContextHolder.getContext()
        // Sound is on unless the preference is explicitly set to false.
        if (context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
                .getBoolean("enable_sound", true)
        ) {
            // One player is reused while it plays; on completion it is released and cleared, so
            // the next win creates a fresh one.
            if (soundPlayer == null) {
                soundPlayer = MediaPlayer.create(activity, R.raw.ding)
                soundPlayer!!.setOnCompletionListener {
                    it.release()
                    soundPlayer = null
                }
            }
            soundPlayer?.start()
        }
        // 自动重复转动 by lifecycleScope
        lifecycleScope.launch(Dispatchers.Main) { spinRepeater(binding) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Reapplies the last stored color when the fragment is shown again.
        if (!hidden) applyWheelColor(wheelColor)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept as the context for MediaPlayer.create and cleared in onDetach.
        if (context is Activity) activity = context
        (context as? HomeNavigable)?.let { host = it }
    }

    /**
     * Reuses the existing binding's root so the view and its listeners survive view recreation.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding?.root ?: layoutInflater.inflate(R.layout.fragment_spin, null, false).let { root ->
        binding = FragmentSpinBinding.bind(root)
        root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a binding there is nothing to wire, so the method returns.
        val binding = binding ?: return
        // Guards against attaching listeners twice when the same view is reused.
        if (listenersAttached) return

        binding.spinButton.setOnClickListener(WheelButtonClickListener(binding, 0))
        binding.wheelView.setWinnerCallback(SpinResultHandler(binding, this))
        // Runs after the winner callback is set, so the wheel already has it when applySubject
        // loads items and resets the spin.
        applySubject()

        binding.winnerText.setOnClickListener(WheelResultClickListener(this, binding, 0))
        binding.textLeft.setOnClickListener(WheelButtonClickListener(binding, 1))
        binding.iconRight.setOnClickListener(WheelResultClickListener(this, binding, 1))
        binding.iconLeft.setOnClickListener(SubjectNavClickListener(this, 0))
        binding.subjectText.setOnClickListener(SubjectNavClickListener(this, 1))
        listenersAttached = true
    }

    override fun onDetach() {
        super.onDetach()
        // Drops both references. A later applyWheelColor still stores its color but tints no host.
        activity = null
        host = null
    }

    /**
     * The color is stored before the binding is checked, so a color set while there is no view is
     * still kept for onHiddenChanged.
     */
    private fun applyWheelColor(color: Int) {
        wheelColor = color
        binding?.let { binding ->
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Light, low-saturation colors get black content. White (V=1, S=0) gives black;
            // #333333 (V=0.2) gives white.
            val contentColor = if (hsv[2] > 0.8 && hsv[1] < 0.2) {
                Color.BLACK
            } else {
                Color.WHITE
            }
            binding.winnerText.setTextColor(contentColor)
            binding.subjectText.setTextColor(contentColor)
            binding.tintIcon.imageTintList = ColorStateList.valueOf(contentColor)
            // 特殊处理 Text Left
            if (Color.WHITE == color) {
                Color.parseColor("#778291").let { hintColor ->
                    this.binding?.let { b ->
                        b.textLeft.setTextColor(hintColor)
                        b.iconLeft.imageTintList = ColorStateList.valueOf(hintColor)
                    }
                }
            } else {
                binding.textLeft.setTextColor(contentColor)
                binding.iconLeft.imageTintList = ColorStateList.valueOf(contentColor)
            }
            // The host gets the item color itself as its background, while the views above got the
            // derived content color.
            host?.applyBackgroundColor(color)
        }
    }

    /** Reloads the current subject into the wheel, as when the subject screens return. */
    fun refreshState() = applySubject()

    /** Called with Color.WHITE when there is no winner (reset, new items). */
    fun setWheelColor(color: Int) = applyWheelColor(color)

    private fun applySubject() {
        // Falls back to the first stored subject when none is current. first() throws
        // NoSuchElementException if there are no subjects.
        binding?.let { binding ->
            val subject = SubjectStore.currentSubject ?: SubjectStore.subjects.first()
            val duration = subject.duration
            binding.wheelView.setSpinDuration(duration)
            binding.wheelView.setSpinItems(subject.wheelItems)
            binding.wheelView.spinMode = if (subject.deDuplication) SpinMode.ONCE else SpinMode.REPEATABLE
            binding.subjectText.text = subject.title
            binding.wheelView.drawBounds = true
            // The reset comes last, after the duration, items, mode and bounds are set on the
            // wheel.
            binding.wheelView.resetSpin()
        }
    }
}
