/*
 * Multi-finger picker view: it records up to ten touch points by pointer id and draws a numbered
 * coloured circle under each. When highlightIndex names a circle, it draws a ring of rotating dots
 * around that circle and gives one-shot sound and haptic feedback. Touch handling updates pointers
 * and drives the host screen's controls through gameCallback, which is cast to
 * FingerStateCallback, so any other listener type throws. rotationAnimator feeds rotationOffset
 * and redraws; onDraw starts it while spinning, and touches and reset pause it. Outside code sets
 * spinning, highlightIndex and feedbackPending; while spinning, touches are swallowed.
 */
package com.selvafen.randompicker.view

import app.animation.AnimationCallback
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.media.SoundPool
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.toColorInt
import app.fingers.FingerStateListener
import com.selvafen.randompicker.R
import app.ui2.FingerStateCallback
import app.util2.AppUtils

open class FingerView : View {

    /**
     * Maps pointer id to last known position. SparseArray iterates in ascending key order, so
     * label i+1 follows sorted pointer ids, not the order fingers went down.
     */
    @JvmField
    val pointers: SparseArray<PointF> = SparseArray()
    /**
     * Circle i takes colors[i]; ten colours match the ten-pointer cap in onTouchEvent.
     */
    private val colors: IntArray = intArrayOf(
        "#F19B38".toColorInt(),
        "#CDCDEF".toColorInt(),
        "#D7CBCF".toColorInt(),
        "#FDF0B9".toColorInt(),
        "#F17474".toColorInt(),
        "#4A96C3".toColorInt(),
        "#6944D9".toColorInt(),
        "#BCBB2D".toColorInt(),
        "#2962FF".toColorInt(),
        "#C51162".toColorInt()
    )

    /**
     * Values under 1000 are taken as seconds: 3 is stored as 3000, while 1500 stays 1500.
     */
    var gameDuration: Int = 3000
        set(value) {
            field = if (value < 1000) {
                value * 1000
            } else {
                value
            }
        }

    @JvmField
    var spinning: Boolean = false

    /**
     * -1 means no highlighted circle; otherwise it is a position in pointers' iteration order.
     */
    @JvmField
    var highlightIndex: Int = -1

    /**
     * Current ring angle in degrees, 0 to 360, written by rotationAnimator and added to every
     * dot's angle.
     */
    var rotationOffset: Float = 0f

    /**
     * One full turn every 5 s, repeating forever; it is paused rather than cancelled (except when
     * the view is detached), and onDraw starts it again while spinning.
     */
    private val rotationAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 5000
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { animation ->
            rotationOffset = animation.animatedValue as Float
            postInvalidate() // 触发重绘
        }
    }

    private val textPaint: Paint = Paint()

    private val shadowPaint: Paint = Paint()

    /**
     * The getter returns pixels, but the setter expects dp: setting 50 on a density-2 screen
     * stores 100 px.
     */
    var pointRadius: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        50f,
        resources.displayMetrics
    )
        set(value) {
            field = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                this.resources.displayMetrics
            )
        }

    /**
     * Same rule as pointRadius, in sp: the setter converts, the getter returns pixels.
     */
    var textSize: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        38f,
        resources.displayMetrics
    )
        set(value) {
            field = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                value,
                this.resources.displayMetrics
            )
        }

    var textColor: Int = "#333333".toColorInt()

    private val soundPool: SoundPool

    private val soundId: Int
    /**
     * When true, the next draw of the highlighted circle plays the sound and haptic once, then
     * clears it.
     */
    @JvmField
    var feedbackPending: Boolean = false

    var gameCallback: FingerStateListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, -1, -1) {

        textPaint.run {
            isAntiAlias = true

            style = Paint.Style.FILL
        }

        shadowPaint.run {
            isAntiAlias = true

            style = Paint.Style.FILL

            // A small grey shadow gives the rotating dots a halo.
            setShadowLayer(2f, 0f, 0f, "#9A9595".toColorInt())
        }

        soundPool = SoundPool.Builder().setMaxStreams(1).build()

        soundId = soundPool.load(context, R.raw.selected_sound, 1)
    }

    /**
     * The highlight and rotation stop at once; clearing the pointers and refreshing the controls
     * are posted, so they run after the current event or draw.
     */
    fun reset() {
        this.highlightIndex = -1

        rotationAnimator.pause()

        post {
            pointers.clear()
            (gameCallback as? FingerStateCallback)?.refreshControls()
            postInvalidate()
        }
    }

    val playerCount: Int
        get() {
            return pointers.size()
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        soundPool.release()
        // onDraw starts it again if the view draws while spinning.
        rotationAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {

        val callback = gameCallback
        // Controls are refreshed on each draw while spinning or with fewer than two players.
        if (callback != null && (spinning || playerCount < 2)) {
            (callback as FingerStateCallback).refreshControls()
        }

        if (playerCount <= 0) return

        // Drawing iterates a shallow copy, so touches that change pointers mid-draw do not disturb
        // the loop.
        val touchesClone = pointers.clone()

        if (touchesClone == null || touchesClone.size() < 0) return
        //开奖动画
        if (spinning) {
            // Restarts the ring whenever a spinning draw finds it stopped or paused by a touch or
            // by reset.
            if (!rotationAnimator.isRunning || rotationAnimator.isPaused) {
                rotationAnimator.start()
            }
        }

        for (i in 0 until touchesClone.size()) {
            val touch = touchesClone.valueAt(i) ?: continue

            if (i < colors.size) {
                this.textPaint.color = colors[i]
            }
            canvas.drawCircle(
                touch.x, touch.y, pointRadius, textPaint
            )

            this.textPaint.color = textColor
            this.textPaint.textSize = textSize
            val text = (i + 1).toString()
            val textWidth = this.textPaint.measureText(text)
            // The baseline is offset by part of the text width to centre the label vertically.
            // Example: a 20 px wide "3" gets a baseline 12 px below the centre; two digits use a
            // third of the width.
            if (text.length > 1) {
                canvas.drawText(
                    text,
                    touch.x - textWidth / 2,
                    touch.y + textWidth / 3,
                    this.textPaint
                )
            } else {
                canvas.drawText(
                    text,
                    touch.x - textWidth / 2,
                    touch.y + (textWidth / 5) * 3,
                    this.textPaint
                )
            }
        }

        //选中状态
        for (i in 0 until touchesClone.size()) {
            val touch = touchesClone.valueAt(i) ?: continue
            if (i < colors.size) {
                this.shadowPaint.color = colors[i]
            }
            //绘制环绕旋转的圆点
            if (highlightIndex == i) {
                //声音与振动反馈
                if (feedbackPending) {

                    if (AppUtils.isSoundEnabled() && soundId != -1) {
                        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
                    }

                    if (AppUtils.isVibrationEnabled()) {
                        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }

                    feedbackPending = false
                }
                // 24 dots 15° apart, each a tenth of pointRadius, with centres 1.2 × pointRadius
                // from the touch. Example: at 100 px, the dots have radius 10 and sit 120 px out.
                val dotCount = 24
                val dotRadius = pointRadius / 10
                val angleStep = 360f / dotCount
                val offset = pointRadius + dotRadius * 2

                for (index in 0 until dotCount) {
                    val rad =
                        Math.toRadians((index * angleStep + rotationOffset).toDouble()).toFloat()

                    val offsetX = (Math.cos(rad.toDouble()) * offset + touch.x).toFloat()
                    val offsetY = (Math.sin(rad.toDouble()) * offset + touch.y).toFloat()

                    canvas.drawCircle(
                        offsetX, offsetY, dotRadius, shadowPaint
                    )
                }

            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // While spinning, every touch is consumed and ignored.
        if (spinning) return true

        val listener = gameCallback
        val actionMasked = event.actionMasked

        when (actionMasked) {

            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {

                // Lifting only updates controls: pointers are never removed here, so lifted
                // positions stay drawn until reset. When the last finger leaves after two or more
                // were recorded, the start controls are enabled.
                if (listener != null && pointers.size() >= 2 && event.pointerCount == 1) {
                    val callback = listener as FingerStateCallback
                    callback.binding.tipText.isEnabled = true
                    callback.binding.actionButton.isEnabled = true
                    callback.binding.tipText.alpha = 1f
                    callback.binding.actionButton.alpha = 1f
                    callback.binding.actionButton.setText(R.string.start_game)
                    val newText = callback.fragment.getString(R.string.put_fingers_keep_two)
                    // Haptic feedback fires only when the hint text actually changes.
                    if (!TextUtils.equals(newText, callback.binding.hintText.text) && AppUtils.isVibrationEnabled()) {
                        callback.binding.fingerView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                    }
                    callback.binding.hintText.text = newText
                } else if (listener != null && pointers.size() == 1 && event.pointerCount == 1) {
                    this.reset()
                }
                return true
            }

            // Down and move fall through to the position update; cancel and other actions go to
            // the default handling.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE -> Unit

            else -> return super.onTouchEvent(event)
        }

        if (listener != null) {
            val callback = listener as FingerStateCallback
            // 按下时隐藏手指引导
            if (callback.binding.fingerGuide.alpha == 1f) {
                callback.prefs.edit().putBoolean("finger_guide", false).apply()

                callback.binding.fingerGuide.animate().alpha(0f)
                    .setListener(AnimationCallback(4, callback.binding)).setDuration(500).start()
            }
        }

        // Any new touch clears the highlight and pauses the ring.
        this.highlightIndex = -1
        if (rotationAnimator.isRunning || rotationAnimator.isStarted) {
            rotationAnimator.pause()
        }

        val pointerCount = event.pointerCount

        for (i in 0 until pointerCount) {
            val id = event.getPointerId(i)
            val x = event.getX(i)
            val y = event.getY(i)

            //最多只有10个人玩，超出范围直接忽略
            if (pointers.size() < 10 || pointers.indexOfKey(id) >= 0) {
                pointers.put(id, PointF(x, y))
            }
            postInvalidate()
        }

        if (listener != null) {
            val callback = listener as FingerStateCallback
            // With two or more fingers the hint changes; with fewer, the host refreshes its
            // controls.
            if (pointers.size() >= 2) {
                val newText = callback.fragment.getString(R.string.tips_intersect)
                if (!TextUtils.equals(newText, callback.binding.hintText.text) && AppUtils.isVibrationEnabled()) {
                    callback.binding.fingerView.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                }
                callback.binding.hintText.text = newText
            } else {
                callback.refreshControls()
            }

            val playerCount = pointers.size()
            // While fingers move, the start controls stay disabled at half alpha; the button shows
            // the player count, or the put-fingers prompt when none are recorded.
            if (!callback.binding.fingerView.spinning) {
                callback.binding.tipText.isEnabled = false
                callback.binding.actionButton.isEnabled = false
                callback.binding.tipText.alpha = 0.5f
                callback.binding.actionButton.alpha = 0.5f
                if (playerCount > 0) {
                    callback.binding.actionButton.text =
                        callback.fragment.requireContext().resources.getString(
                            R.string.start_drawing,
                            playerCount
                        )
                } else {
                    callback.binding.actionButton.setText(R.string.put_fingers)
                }
            }
        }

        return true
    }
}
