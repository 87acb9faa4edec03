package app.ui2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callback.MultiCallback
import app.contract.ResultContract
import app.holder.SpinBinding
import app.layout.ViewLookup
import app.ui.BaseFragment
import app.ui.ResultLauncher
import app.ui.listener.ClickHandler
import com.selvafen.randompicker.view.DirectionView

class SpinFragment : BaseFragment() {

    var binding: SpinBinding? = null
    /**
     * Guards setupListeners so that listeners, the observer and the pulse are attached once per
     * fragment instance.
     */
    var tipsShown = false
    var activity: Activity? = null
    var clickSound: MediaPlayer? = null
    var successSound: MediaPlayer? = null
    var pulseAnimator: AnimatorSet? = null
    val resultLauncher: ResultLauncher = registerForResult(ResultContract(1), MultiCallback(24))

    companion object {
        @JvmField
        var launchCount: Int = 0
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // The pulse stops while hidden. start() runs it again from the beginning when shown.
            pulseAnimator?.cancel()
        } else {
            pulseAnimator?.start()
        }
    }

    override fun setupListeners(view: View) {
        if (!tipsShown) {
            val viewBinding = binding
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
                    GameCallback(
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

            lifecycleRegistry.a(
                StyleLifecycleObserver(
                    viewBinding
                )
            )

            if (pulseAnimator == null) {

                // Each scale makes 12 runs of 200 ms, 2.4 s in total. Because the run count is
                // even under REVERSE, the pointer ends back at scale 1.0.
                binding?.let {
                    val pointer = it.pointer as ImageView
                    val scaleX =
                        ObjectAnimator.ofFloat(pointer, "scaleX", 1.0f, 1.3f).apply {
                            repeatCount = 11
                            duration = 200
                            repeatMode = ValueAnimator.REVERSE
                        }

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

            tipsShown = true

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            this.activity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val currentBinding = binding
        // When a binding already exists, its root is returned instead of inflating again.
        var root: ConstraintLayout? = if (currentBinding != null) currentBinding.root as ConstraintLayout? else null

        if (root == null) {
            var viewInflater = cachedInflater
            if (viewInflater == null) {
                viewInflater = createLayoutInflater(null)
                cachedInflater = viewInflater
            }
            val view = viewInflater.inflate(2131427377, null, false)
            // Id of the child that is checked next, reported when it is missing
            var id = 2131230835
            val tipsText = ViewLookup.findChildViewById(view, 2131230835) as TextView?
            if (tipsText != null) {
                id = 2131230899
                val wheel = ViewLookup.findChildViewById(view, 2131230899) as DirectionView?
                if (wheel != null) {
                    id = 2131231200
                    val spinButton = ViewLookup.findChildViewById(view, 2131231200) as Button?
                    if (spinButton != null) {
                        id = 2131231208
                        val pointer = ViewLookup.findChildViewById(view, 2131231208) as ImageView?
                        if (pointer != null) {
                            // All four children are present, so the binding can be built.
                            root = view as ConstraintLayout
                            binding = SpinBinding(root, tipsText, wheel, spinButton, pointer)
                            return root
                        }
                    }
                }
            }
            // id still holds the first child that was not found.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        return root
    }

    override fun onDetach() {
        called = true
        // Set in onAttach only when the context is an Activity.
        activity = null

        binding?.let {
            val wheel = it.wheel as DirectionView?
            if (wheel != null) {
                val bitmap = wheel.bitmap
                // The isRecycled checks skip bitmaps already recycled elsewhere. Clearing the
                // fields stops the wheel from reusing a recycled bitmap.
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
