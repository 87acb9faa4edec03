/*
 * Hosts the spinning wheel screen: it inflates the layout once, keeps the resulting SpinBinding
 * across view recreation, and on first view creation wires the spin button, the wheel callback,
 * the pointer click and an observer that applies wheel settings on resume. A pulse animation on
 * the pointer starts with the view and is cancelled and restarted as the fragment is hidden and
 * shown. The attached activity is held between onAttach and onDetach as the context for sound
 * players, and detaching recycles the wheel's bitmaps.
 */
package app.ui2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.holder.SpinBinding
import app.ui.listener.ClickHandler
import com.selvafen.randompicker.view.DirectionView
import com.selvafen.randompicker.R

class SpinFragment : Fragment() {

    /**
     * Set by onCreateView and never cleared here, so a later onCreateView returns the same root
     * instead of inflating again.
     */
    var binding: SpinBinding? = null
    /**
     * Guards onViewCreated so listeners, the observer and the pulse animator are set up once per
     * fragment instance, even when the view is created again.
     */
    var listenersAttached = false
    /**
     * Context for MediaPlayer.create; null before attach and after detach.
     */
    var hostActivity: Activity? = null
    /**
     * Created on demand by LazyInitLambda kind 0, then released and nulled by
     * MediaCompletionListener kind 0 when playback ends.
     */
    var clickSound: MediaPlayer? = null
    var successSound: MediaPlayer? = null
    var pulseAnimator: AnimatorSet? = null
    // StyleLifecycleObserver applies the new settings on resume, so the result itself is not read.
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    companion object {
        @JvmField
        var playsCount: Int = 0
    }

    /**
     * cancel leaves the pointer at whatever scale it had reached, and start replays the whole
     * pulse from the beginning each time the fragment is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            pulseAnimator?.cancel()
        } else {
            pulseAnimator?.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!listenersAttached) {
            val viewBinding = binding
            // Without a binding nothing is wired and the flag stays false, so a later call tries
            // again.
            if (viewBinding == null) {
                return
            }

            (viewBinding.spinButton as Button).apply {
                setOnClickListener(
                    ClickHandler(6, viewBinding)
                )
            }

            (viewBinding.wheel as DirectionView).apply {
                setGameCallback(
                    SpinGameCallback(
                        viewBinding,
                        this@SpinFragment
                    )
                )
            }

            (viewBinding.pointer as ImageView).apply {
                setOnClickListener(
                    ClickHandler(7, this@SpinFragment)
                )
            }

            // Because of the guard above, the observer is added once and so applies settings once
            // per resume.
            lifecycle.addObserver(
                StyleLifecycleObserver(
                    viewBinding
                )
            )

            if (pulseAnimator == null) {

                binding?.let {
                    val pointer = it.pointer as ImageView
                    val scaleX =
                        ObjectAnimator.ofFloat(pointer, "scaleX", 1.0f, 1.3f).apply {
                            // 11 repeats in REVERSE mode make 12 runs of 200 ms: six grow and
                            // shrink cycles between scale 1.0 and 1.3 over 2.4 s, ending back at
                            // 1.0.
                            repeatCount = 11
                            duration = 200
                            repeatMode = ValueAnimator.REVERSE
                        }

                    // Same settings as scaleX so both axes stay in step.
                    val scaleY: ObjectAnimator =
                        ObjectAnimator.ofFloat(pointer, "scaleY", 1.0f, 1.3f)
                    scaleY.repeatCount = 11
                    scaleY.duration = 200
                    scaleY.repeatMode = ValueAnimator.REVERSE
                    pulseAnimator = AnimatorSet().apply {
                        playTogether(scaleX, scaleY)
                        start()
                    }
                }

            }

            listenersAttached = true

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            hostActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val currentBinding = binding
        // A retained binding means the view was built before, and its root is reused.
        var root: ConstraintLayout? = if (currentBinding != null) currentBinding.root as ConstraintLayout? else null

        if (root == null) {
            val viewInflater = layoutInflater
            // Inflated without a parent; the fragment's container attaches the returned root.
            val view = viewInflater.inflate(R.layout.fragment_direction, null, false)
            // Id of the child that is checked next, reported when it is missing
            var id = R.id.tips_text
            val tipsText = ViewBindings.findChildViewById(view, R.id.tips_text) as TextView?
            if (tipsText != null) {
                id = R.id.direction_view
                val wheel = ViewBindings.findChildViewById(view, R.id.direction_view) as DirectionView?
                if (wheel != null) {
                    id = R.id.start_button
                    val spinButton = ViewBindings.findChildViewById(view, R.id.start_button) as Button?
                    if (spinButton != null) {
                        id = R.id.styles
                        val pointer = ViewBindings.findChildViewById(view, R.id.styles) as ImageView?
                        if (pointer != null) {
                            // Reached only when all four children exist; the binding is stored
                            // before returning so later calls reuse this root.
                            root = view as ConstraintLayout
                            binding = SpinBinding(root, tipsText, wheel, spinButton, pointer)
                            return root
                        }
                    }
                }
            }
            // The reported name is the first child found missing, since id advances only after
            // each successful lookup.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        return root
    }

    override fun onDetach() {
        super.onDetach()
        // The binding itself is kept past detach.
        hostActivity = null

        binding?.let {
            val wheel = it.wheel as DirectionView?
            if (wheel != null) {
                val bitmap = wheel.bitmap
                // Each bitmap is recycled only while non-null and not yet recycled, and its field
                // is then cleared, so a repeat detach finds nothing to free.
                if (bitmap != null && !bitmap.isRecycled) {
                    bitmap.recycle()
                    wheel.bitmap = null
                }
                val scaledBitmap = wheel.scaledBitmap
                if (scaledBitmap != null && !scaledBitmap.isRecycled) {
                    scaledBitmap.recycle()
                    wheel.scaledBitmap = null
                }
            }
        }
    }
}
