package app.ui2

import a1.j
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import app.core.AppContextHolder
import app.finger.FingerPanelBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.FingerView
import g0.s_2

/**
 * Hosts the finger panel. It shows attempt tips, pulses the hint text and plays sound and haptics
 * after results. The view and its listeners are built once and then reused.
 */
class GameTipsFragment : s_2() {

    lateinit var tipsAnimator: AnimatorSet
    var soundPlayer: MediaPlayer? = null
    var tipsBinding: FingerPanelBinding? = null
    /**
     * Set once G has wired the listeners. Because w returns the cached root, later calls to G see
     * the same views and must not register again.
     */
    var listenersAttached = false
    var activity: Activity? = null

    companion object {
        /**
         * Counts results since the last non-zero result, and checkMainPrefs resets it to 0. It is
         * shared by every instance.
         */
        var tipShowCount = 0

        /** 启动动画 + 声音 + 震动 */
        fun Companion.playTipSequence(binding: FingerPanelBinding, fragment: GameTipsFragment) {
            (binding.tipText as TextView).isEnabled = true
            (binding.actionButton as Button).apply {
                // This is the same end-of-round state that onSpinResult sets when no attempts
                // remain, so keep both in step.
                isEnabled = true
                alpha = 1f
                setText(R.string.text_reset)
            }
            (binding.tipText as TextView).alpha = 1f
            (binding.hintText as TextView).setText(R.string.text_again)

            // 声音可选
            val context = AppContextHolder.getContext()
            // Sound defaults to on when the key has never been written. G reads the same file and
            // key.
            if (context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE)
                    .getBoolean("enable_sound", true)
            ) {
                // A player that is still alive is restarted. The completion listener clears the
                // field, so the next tap creates a fresh one.
                fragment.soundPlayer?.start() ?: run {
                    fragment.soundPlayer = MediaPlayer.create(fragment.activity, R.raw.reset_tap).apply {
                        setOnCompletionListener { fragment.soundPlayer = null }
                        start()
                    }
                }
            }

            // 文字动画
            fragment.tipsAnimator.start()

            // 震动
            (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
        }
    }

    override fun w(
        inflater: LayoutInflater,
        group: ViewGroup?,
    ): View {
        // Returning the already built view keeps the binding and its listeners valid.
        val root = tipsBinding?.root as ConstraintLayout?
        if (root != null) return root
        var layoutInflater = f0
        if (layoutInflater == null) {
            layoutInflater = A(null)
            f0 = layoutInflater
        }
        val view = layoutInflater.inflate(R.layout.finger_panel, null, false)
        // 逐个查找必需视图，缺失时抛出带资源名的异常
        var missingId = 2131230835
        run {
            j.o(view, 2131230835) as TextView? ?: return@run
            missingId = 2131230937
            val fingerGuide = j.o(view, 2131230937) as ConstraintLayout? ?: return@run
            missingId = 2131230938
            val fingerView = j.o(view, 2131230938) as FingerView? ?: return@run
            missingId = 2131231135
            val tipText = j.o(view, 2131231135) as TextView? ?: return@run
            missingId = 2131231200
            val actionButton = j.o(view, 2131231200) as Button? ?: return@run
            missingId = 2131231248
            val hintText = j.o(view, 2131231248) as TextView? ?: return@run
            val rootLayout = view as ConstraintLayout
            // The binding is stored only when every view was found. Otherwise the next call
            // inflates again.
            tipsBinding = FingerPanelBinding(rootLayout, fingerGuide, fingerView, tipText, actionButton, hintText)
            return rootLayout
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * The Activity is kept for the later MediaPlayer.create and getString calls. z clears it
     * again.
     */
    override fun u(context: Context) {
        super.u(context)
        if (context is Activity) {
            activity = context
        }
    }

    override fun z() {
        Y = true
        activity = null
    }

    override fun G(view: View) {
        val binding = tipsBinding ?: return

        // 避免重复注册
        if (listenersAttached) return

        val tipsClickListener = View.OnClickListener {
            GameTipsFragment.playTipSequence(binding, this)
        }
        (binding.tipText as TextView).setOnClickListener(tipsClickListener)

        (binding.actionButton as Button).setOnClickListener(
            View.OnClickListener { v ->
                (binding.fingerView as FingerView).reset()
            },
        )

        // 初始化动画
        tipsAnimator = AnimatorSet().apply {
            // Scales the hint text from 1 to 1.13 over 400 ms and back, forever, so one full pulse
            // takes 800 ms. Both axes share the timing so they stay in sync.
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

        // This is the same preference file that playTipSequence uses, captured once and kept by
        // the callback.
        val prefs = AppContextHolder.getContext().getSharedPreferences(
            AppContextHolder.getContext().packageName + "_pref",
            Context.MODE_PRIVATE,
        )

        val rateListener = object : FingerView.GameCallback {
            override fun onSpinStart() {
                // The pulse is paused for the length of a spin. playTipSequence and B start it
                // again.
                tipsAnimator.pause()
            }

            // A result of 0 ends the round with tips and guide handling, then returns early. Any
            // other value only runs checkMainPrefs.
            override fun onSpinResult(i: Int) {
                tipShowCount++

                if (i == 0) {
                    (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

                    (binding.tipText as TextView).isEnabled = true
                    // With no attempts left, the reset button becomes usable. Otherwise it stays
                    // disabled at half alpha and the tip shows remaining and max, e.g. "2" and
                    // "3".
                    if ((binding.fingerView as FingerView).remainingAttempts == 0) {
                        (binding.actionButton as Button).apply {
                            isEnabled = true
                            alpha = 1f
                            setText(R.string.text_reset)
                        }
                        (binding.tipText as TextView).alpha = 1f
                        (binding.hintText as TextView).setText(R.string.text_again)
                    } else {
                        (binding.tipText as TextView).text = activity?.getString(
                            R.string.tip_attempts,
                            (binding.fingerView as FingerView).remainingAttempts.toString(),
                            (binding.fingerView as FingerView).getMaxAttempts().toString(),
                        )

                        (binding.actionButton as Button).apply {
                            isEnabled = false
                            alpha = 0.5f
                            setText(R.string.text_reset_waiting)
                        }
                        (binding.tipText as TextView).alpha = 0.7f
                        (binding.hintText as TextView).setText(R.string.text_waiting)
                    }

                    // The guide is hidden after the first zero result. The flag is saved
                    // asynchronously (commit = false uses apply), so it stays hidden on later
                    // launches.
                    if (prefs.getBoolean("finger_guide", true)) {
                        (binding.fingerGuide as ConstraintLayout).visibility = View.GONE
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
                tipShowCount = 0
                if (prefs.getBoolean("enable_sound", true)) {
                    MediaPlayer.create(activity, R.raw.heart_beat).apply {
                        this.setOnCompletionListener { release() }
                        this.start()
                    }
                }
                // Vibration defaults to off, unlike sound.
                if (prefs.getBoolean("enable_vibration", false)) {
                    (binding.fingerView as FingerView).performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                }
            }
        }

        (binding.fingerView as FingerView).setGameCallback(rateListener)

        tipsAnimator.start()

        (binding.fingerGuide as ConstraintLayout).visibility = if (prefs.getBoolean("finger_guide", true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        listenersAttached = true
    }

    override fun B(hidden: Boolean) {
        val binding = tipsBinding ?: return
        val fingerView = binding.fingerView as FingerView

        if (hidden) {
            // A wheel in mid-spin is left alone so the spin can deliver its result. An idle wheel
            // is reset when the panel is hidden.
            if (!fingerView.isSpinning) fingerView.reset()
            if (tipsAnimator.isRunning) tipsAnimator.pause()
        } else {
            // The pulse restarts only when the wheel is idle and the animator is paused or
            // stopped.
            if (!fingerView.isSpinning && (tipsAnimator.isPaused || !tipsAnimator.isRunning)) {
                tipsAnimator.start()
            }
        }
    }
}
