/*
 * Runs the finger-panel round screen. onCreateView inflates and caches a binding, and
 * onViewCreated wires the tip text and action button, builds a pulsing hint animation and installs
 * a FingerStateCallback on the FingerView. A zero result in onSpinResult restores the end-of-round
 * controls, hides the first-use guide and plays the tip sequence. Any other result plays a
 * heartbeat sound and a tap haptic instead. Sound, vibration and guide state come from the
 * SharedPreferences file named packageName plus "_pref". onHiddenChanged pauses the pulse while
 * the fragment is hidden and restarts it when it is shown.
 */
package app.ui2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.core.AppContextHolder
import app.binding.FingerPanelBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.FingerView

class GameTipsFragment : Fragment() {

    /**
     * Assigned only in onViewCreated. playTipSequence and onHiddenChanged read it, and any read
     * before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var tipsAnimator: AnimatorSet
    /**
     * Created by the first tip sequence that runs with sound on, then kept; later sequences call
     * start on this same player instead of creating another.
     */
    var soundPlayer: MediaPlayer? = null
    /**
     * Cached by onCreateView, so a recreated view gets the same views and listeners back.
     */
    var tipsBinding: FingerPanelBinding? = null
    /**
     * Set once onViewCreated has wired the listeners. Because onCreateView returns the cached root, later calls to onViewCreated see
     * the same views and must not register again.
     */
    var listenersAttached = false
    var hostActivity: Activity? = null

    companion object {
        /**
         * Counts results since the last non-zero result, and checkMainPrefs resets it to 0. It is
         * shared by every instance.
         * TipClickListener adds one as each round starts, and AnimationCallback kind 5 resets it
         * with the other play counters.
         */
        var playsCount = 0

        /** 启动动画 + 声音 + 震动 */
        fun Companion.playTipSequence(binding: FingerPanelBinding, fragment: GameTipsFragment) {
            (binding.tipText as TextView).isEnabled = true
            (binding.actionButton as Button).apply {
                // This is the same end-of-round state that onSpinResult sets, so keep both in
                // step.
                isEnabled = true
                alpha = 1f
                setText(R.string.text_reset)
            }
            (binding.tipText as TextView).alpha = 1f
            (binding.hintText as TextView).setText(R.string.text_again)

            // 声音可选
            val context = AppContextHolder.getContext()
            // Sound defaults to on when the key has never been written. onViewCreated reads the same file and
            // key.
            if (context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
                    .getBoolean("enable_sound", true)
            ) {
                // start returns Unit, so the run block after ?: executes only when no player
                // exists yet.
                fragment.soundPlayer?.start() ?: run {
                    fragment.soundPlayer = MediaPlayer.create(fragment.hostActivity, R.raw.reset_tap).apply {
                        // The player is created with hostActivity as its Context, so this path
                        // expects the fragment to be attached.
                        setOnCompletionListener(MediaCompletionListener(1, fragment))
                        start()
                    }
                }
            }

            // 文字动画
            fragment.tipsAnimator.start()

            // 震动
            if (context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
                    .getBoolean("enable_vibration", true)
            ) {
                (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = tipsBinding?.root as ConstraintLayout?
        if (root != null) return root
        val view = layoutInflater.inflate(R.layout.finger_panel, null, false)
        // 逐个查找必需视图，缺失时抛出带资源名的异常
        var missingId = R.id.tips_text
        // missingId is set before each lookup, so when one returns null the throw below names that
        // ID; for example, a missing start_button reports R.id.start_button.
        run {
            // This lookup is only a presence check; the tips_text view is not kept in the binding.
            ViewBindings.findChildViewById<View>(view, R.id.tips_text) as TextView? ?: return@run
            missingId = R.id.finger_guide
            // Each cast is to a nullable type, so a missing view yields null for the ?: check,
            // while a view of another class throws ClassCastException.
            val fingerGuide = ViewBindings.findChildViewById<View>(view, R.id.finger_guide) as ConstraintLayout? ?: return@run
            missingId = R.id.finger_view
            val fingerView = ViewBindings.findChildViewById<View>(view, R.id.finger_view) as FingerView? ?: return@run
            missingId = R.id.reset_text
            val tipText = ViewBindings.findChildViewById<View>(view, R.id.reset_text) as TextView? ?: return@run
            missingId = R.id.start_button
            val actionButton = ViewBindings.findChildViewById<View>(view, R.id.start_button) as Button? ?: return@run
            missingId = R.id.tv_hint
            val hintText = ViewBindings.findChildViewById<View>(view, R.id.tv_hint) as TextView? ?: return@run
            val rootLayout = view as ConstraintLayout
            tipsBinding = FingerPanelBinding(rootLayout, fingerGuide, fingerView, tipText, actionButton, hintText)
            return rootLayout
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The Activity is kept for the later MediaPlayer.create and getString calls. onDetach clears it
     * again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            hostActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        hostActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = tipsBinding ?: return

        // 避免重复注册
        if (listenersAttached) return

        // The text resets the round and the button starts one.
        val tipsClickListener = TipClickListener(binding, this)
        (binding.tipText as TextView).setOnClickListener(tipsClickListener)

        (binding.actionButton as Button).setOnClickListener(
            TipClickListener(this, binding),
        )

        // 初始化动画
        tipsAnimator = AnimatorSet().apply {
            // Both axes pulse together from normal size to 13% larger. Each 400 ms leg reverses,
            // so one grow-and-shrink cycle takes 800 ms and repeats until the animator is paused
            // or cancelled.
            playTogether(
                ObjectAnimator.ofFloat(binding.hintText, "scaleX", 1f, 1.13f).apply {
                    duration = 400
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                },
                ObjectAnimator.ofFloat(binding.hintText, "scaleY", 1f, 1.13f).apply {
                    duration = 400
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                },
            )
        }

        // Opened through the application context from AppContextHolder, the same file and keys
        // that playTipSequence reads.
        val prefs = AppContextHolder.getContext().getSharedPreferences(
            AppContextHolder.getContext().packageName + "_pref",
            Context.MODE_PRIVATE,
        )

        // Installed below as the FingerView's gameCallback. onSpinResult sends zero to the
        // end-of-round branch and every other value, positive or negative, to checkMainPrefs.
        val roundListener = object : FingerStateCallback(binding, this, prefs) {
            override fun onSpinResult(result: Int) {
                if (result == 0) {
                    // With vibration on, a zero result gives two haptics: this CLOCK_TICK, then
                    // the CONTEXT_CLICK inside playTipSequence.
                    if (prefs.getBoolean("enable_vibration", true)) {
                        (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }

                    (binding.tipText as TextView).isEnabled = true
                    (binding.actionButton as Button).apply {
                        isEnabled = true
                        alpha = 1f
                        setText(R.string.text_reset)
                    }
                    (binding.tipText as TextView).alpha = 1f
                    (binding.hintText as TextView).setText(R.string.text_again)

                    // The guide stays visible until the first zero result. After that, the stored
                    // false keeps it hidden, and onViewCreated reads the same key for its starting
                    // visibility.
                    if (prefs.getBoolean("finger_guide", true)) {
                        (binding.fingerGuide as ConstraintLayout).visibility = View.GONE
                        // commit = false makes edit use apply, which writes to disk
                        // asynchronously, but the in-memory value changes at once, so later reads
                        // in this process already see false.
                        prefs.edit(commit = false) {
                            putBoolean("finger_guide", false)
                        }
                    }

                    // 触发提示动画
                    GameTipsFragment.playTipSequence(binding, this@GameTipsFragment)
                    return // 不再进入后面的 checkMainPrefs()
                }

                checkMainPrefs()
            }

            private fun checkMainPrefs() {
                playsCount = 0
                if (prefs.getBoolean("enable_sound", true)) {
                    // A new player is created for every non-zero result and released by its own
                    // completion listener; unlike soundPlayer, it is never reused.
                    MediaPlayer.create(hostActivity, R.raw.heart_beat).apply {
                        this.setOnCompletionListener { release() }
                        this.start()
                    }
                }
                if (prefs.getBoolean("enable_vibration", true)) {
                    (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }
            }
        }

        (binding.fingerView as FingerView).gameCallback = roundListener

        tipsAnimator.start()

        (binding.fingerGuide as ConstraintLayout).visibility = if (prefs.getBoolean("finger_guide", true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Set only after all the wiring succeeds, so an exception above leaves it false, and the
        // next onViewCreated tries again.
        listenersAttached = true
    }

    /**
     * Called when a transaction hides or shows this fragment without destroying its view. It acts
     * only once onCreateView has cached a binding.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        val binding = tipsBinding ?: return
        val fingerView = binding.fingerView as FingerView

        if (hidden) {
            // A round in progress is left running, while an idle panel is reset and its pulse
            // paused.
            if (!fingerView.spinning) fingerView.reset()
            if (tipsAnimator.isRunning) tipsAnimator.pause()
        } else {
            // The pulse restarts only when no spin is running and the animator is paused or
            // stopped, so a pulse that is already running is not restarted.
            if (!fingerView.spinning && (tipsAnimator.isPaused || !tipsAnimator.isRunning)) {
                tipsAnimator.start()
            }
        }
    }
}
