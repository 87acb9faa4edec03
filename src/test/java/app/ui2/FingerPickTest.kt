/*
 * Drives the finger tab of HomeActivity with synthetic multi-touch events. touch builds one
 * MotionEvent for each step from Finger records, draw records what FingerView paints into a
 * Recorder canvas, and idle advances the paused main looper. A round goes like this: fingers down,
 * fingers up, Start, then the pick runs on a FingerIntroAnimator thread, which the test joins
 * before idling the looper for the end of the round. playsCount and currentActivity are static, so
 * they are reset after each test, and every MediaPlayer reports a 60-second length.
 */
package app.ui2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import app.core.AppContextHolder
import app.spin.FingerIntroAnimator
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.view.FingerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The finger tab (GameTipsFragment, FingerView, FingerIntroAnimator): fingers down, Start, one is picked. */
@RunWith(RobolectricTestRunner::class)
class FingerPickTest {

    /**
     * Opens the preferences file named from the package name, the same one the tab writes
     * finger_guide to, so a test can set enable_vibration and read finger_guide.
     */
    private val prefs
        get() = AppContextHolder.getContext().let { it.getSharedPreferences(it.packageName + "_pref", Context.MODE_PRIVATE) }
    /**
     * Captured when the test instance is built, which happens once per test, and restored after
     * the test.
     */
    private val wasCurrent = App.currentActivity

    @Before
    fun playableSounds() {
        // Long enough to be still playing when the round's end is checked.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @After
    fun restoreStatics() {
        // playsCount is static and counts Start presses, so it would carry over into the next
        // test.
        GameTipsFragment.playsCount = 0
        App.currentActivity = wasCurrent
    }

    @Test
    fun threeFingersThenStartPickOneOfThem() {
        // commit() writes synchronously, so vibration is off before the tab reads it.
        prefs.edit().putBoolean("enable_vibration", false).commit()
        val (tab, b) = openFingerTab()
        val fv = b.fingerView
        // The guide shows before any finger has touched.
        assertEquals(View.VISIBLE, b.fingerGuide.visibility)

        // Three fingers go down one by one (pointer ids 4, 1, 7) and lift again.
        val fingers = listOf(Finger(4, 100f, 100f), Finger(1, 250f, 400f), Finger(7, 120f, 600f))
        // The first finger is ACTION_DOWN and later ones are ACTION_POINTER_DOWN. The index n-1 is
        // the new pointer's place in the list, and each event carries every finger down so far.
        for (n in 1..3) touch(fv, if (n == 1) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_POINTER_DOWN, n - 1, fingers.take(n))
        // While fingers are down, the button shows the count (3) but stays disabled.
        assertEquals(tab.getString(R.string.start_drawing, 3), b.actionButton.text.toString())
        assertFalse(b.actionButton.isEnabled)
        assertEquals(tab.getString(R.string.tips_intersect), b.hintText.text.toString())
        // The first touch has already stored the guide as seen.
        assertFalse(prefs.getBoolean("finger_guide", true))
        // Lifts in reverse order: the last finger added leaves first, and the final one ends with
        // ACTION_UP.
        for (n in 3 downTo 1) touch(fv, if (n == 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_POINTER_UP, n - 1, fingers.take(n))
        // 600 ms of clock lets the delayed update after the lift run, which enables Start and
        // hides the guide.
        idle(600)
        assertTrue(b.actionButton.isEnabled)
        assertEquals(tab.getString(R.string.start_game), b.actionButton.text.toString())
        assertEquals(View.GONE, b.fingerGuide.visibility)

        b.actionButton.performClick()
        // One Start counts as one play.
        assertEquals(1, GameTipsFragment.playsCount)
        // Start logs finger_click_start with player_count=3, the number of fingers on the board.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "finger_click_start" in it.msg && "player_count=3" in it.msg })
        // FingerIntroAnimator runs on its own thread (its sleeps only move Robolectric's clock), then
        // posts the end of the round to the main looper.
        Thread.getAllStackTraces().keys.filterIsInstance<FingerIntroAnimator>().forEach { it.join(10_000) }
        // Runs the end of the round that the pick thread posted to the main looper.
        idle()
        assertFalse(fv.spinning)
        // highlightIndex is a position among the three fingers, not a pointer id.
        assertTrue(fv.highlightIndex in 0..2)
        assertTrue(b.actionButton.isEnabled && b.tipText.isEnabled)
        assertEquals(1f, b.actionButton.alpha)
        assertEquals(tab.getString(R.string.text_again), b.hintText.text.toString())
        // Thanks to the 60-second media length, the end-of-round sound is still playing at this
        // check.
        assertTrue(tab.soundPlayer!!.isPlaying)
        // The ring of 24 dots is drawn around one finger alone: the pick.
        val drawn = draw(fv)
        // pointers is keyed by pointer id; valueAt turns the highlight position into that finger's
        // point.
        val picked = fv.pointers.valueAt(fv.highlightIndex)
        // Circles smaller than pointRadius are the ring's dots, while finger circles are drawn at
        // pointRadius itself.
        val dots = drawn.circles.filter { it.r < fv.pointRadius }
        assertEquals(24, dots.size)
        // Every dot lies within 2 × pointRadius of the picked finger, so the ring surrounds it
        // alone.
        assertTrue(dots.all { Math.hypot((it.x - picked.x).toDouble(), (it.y - picked.y).toDouble()) < 2 * fv.pointRadius })
        // Vibration is off: no haptic from the touches, the end of the round or its drawing.
        assertEquals(-1, shadowOf(fv).lastHapticFeedbackPerformed())

        // The main button now reads Reset and clears the board, with no second pick.
        assertEquals(tab.getString(R.string.text_reset), b.actionButton.text.toString())
        // Reset clears the board without a pick: playsCount stays 1, and the hint and button go
        // back to their first texts.
        b.actionButton.performClick()
        idle()
        assertEquals(1, GameTipsFragment.playsCount)
        assertEquals(0, fv.playerCount)
        assertEquals(tab.getString(R.string.finger_tip), b.hintText.text.toString())
        assertEquals(tab.getString(R.string.randomize_tips), b.actionButton.text.toString())
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "finger_click_reset" in it.msg })
    }

    @Test
    fun fingersAreKeptByPointerId() {
        val (tab, b) = openFingerTab()
        val fv = b.fingerView

        // One finger that lifts clears the board.
        touch(fv, MotionEvent.ACTION_DOWN, 0, listOf(Finger(5, 10f, 10f)))
        // A single finger counts as a player as soon as it goes down.
        assertEquals(1, fv.playerCount)
        touch(fv, MotionEvent.ACTION_UP, 0, listOf(Finger(5, 10f, 10f)))
        // Runs the clear that follows the lift.
        idle()
        assertEquals(0, fv.playerCount)
        assertEquals(tab.getString(R.string.randomize_tips), b.actionButton.text.toString())

        // Ids 7 then 3: numbered and coloured in id order, wherever they stand.
        val a = Finger(7, 50f, 60f)
        val c = Finger(3, 150f, 160f)
        touch(fv, MotionEvent.ACTION_DOWN, 0, listOf(a))
        // The second finger sits at index 1 in the event but has id 3. Ordering by id puts it
        // first.
        touch(fv, MotionEvent.ACTION_POINTER_DOWN, 1, listOf(a, c))
        // The hint changed with vibration on (the default): one tap.
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(fv).lastHapticFeedbackPerformed())
        // A move puts id 3 at (170, 180); the finger keeps its place in the order.
        touch(fv, MotionEvent.ACTION_MOVE, 0, listOf(a, Finger(3, 170f, 180f)))
        val drawn = draw(fv)
        // Drawn in id order: id 3 at its new spot, then id 7, both at pointRadius, with labels 1
        // and 2 in the same order. There are no dots, since nothing is spinning.
        assertEquals(listOf(Triple(170f, 180f, fv.pointRadius), Triple(50f, 60f, fv.pointRadius)), drawn.circles.map { Triple(it.x, it.y, it.r) })
        assertEquals(listOf("1", "2"), drawn.texts)

        // At most ten fingers: an eleventh id is left out.
        touch(fv, MotionEvent.ACTION_MOVE, 0, (0..10).map { Finger(it, it * 20f, 300f) })
        assertEquals(10, fv.playerCount)
        // A negative indexOfKey means id 10 has no entry.
        assertTrue(fv.pointers.indexOfKey(10) < 0)
    }

    @Test
    @Config(shadows = [WheelSpinTest.RealSleepClock::class])
    fun leavingMidRoundNeitherCrashesThePickThreadNorKeepsTheRingTurning() {
        // Animations run frame by frame on Robolectric's clock.
        ShadowChoreographer.setPaused(true)
        // Each frame is 16 ms apart, about 60 per second.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Lets home's posted setup work run before the tab switch.
        idle(100)
        controller.get().binding.buttonThird.performClick()
        idle(100)
        val b = (controller.get().tabs[R.string.main_tip] as GameTipsFragment).tipsBinding!!
        val fv = b.fingerView
        fv.gameDuration = 1
        val fingers = listOf(Finger(0, 100f, 100f), Finger(1, 300f, 300f))
        // Two fingers go down and lift again, which leaves them on the board ready for Start.
        touch(fv, MotionEvent.ACTION_DOWN, 0, fingers.take(1))
        touch(fv, MotionEvent.ACTION_POINTER_DOWN, 1, fingers)
        touch(fv, MotionEvent.ACTION_POINTER_UP, 1, fingers)
        touch(fv, MotionEvent.ACTION_UP, 0, fingers.take(1))
        idle()
        val crashes = uncaughtDuring {
            b.actionButton.performClick()
            // The spin begins on another thread, so this waits up to 5 seconds of real time for
            // spinning to turn true.
            val deadline = System.currentTimeMillis() + 5_000
            while (!fv.spinning && System.currentTimeMillis() < deadline) Thread.sleep(5)
            // A frame while spinning turns the ring of dots.
            draw(fv)
            // Read after one draw, so the baseline is the offset of a drawn frame.
            val turned = fv.rotationOffset
            // 100 ms gives 6 steps of 16 ms (100 / 16 = 6), each able to draw and turn the ring.
            frames(100)
            assertTrue(fv.rotationOffset != turned)

            // Destroying home detaches the view in the middle of the round.
            controller.pause().stop().destroy()
            assertFalse(fv.isAttachedToWindow)
            val left = fv.rotationOffset
            frames(100)
            // Once the view is detached, further frames leave the offset unchanged, so the ring
            // has stopped.
            assertEquals(left, fv.rotationOffset)
            // The pick thread must finish inside the block so that anything it throws is caught.
            Thread.getAllStackTraces().keys.filterIsInstance<FingerIntroAnimator>().forEach { it.join(10_000) }
        }
        // An empty list means no thread threw during the block.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * id is the MotionEvent pointer id, which is separate from the finger's index in the event.
     */
    private data class Finger(val id: Int, val x: Float, val y: Float)

    private class Circle(val x: Float, val y: Float, val r: Float)

    /** Records what FingerView draws. */
    private class Recorder : Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
        /**
         * Kept in draw order, which the id-order check relies on.
         */
        val circles = mutableListOf<Circle>()
        val texts = mutableListOf<String>()
        override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circles += Circle(cx, cy, radius) }
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts += text }
    }

    /**
     * Draws the view once into a new Recorder and returns it, so its lists can be read.
     */
    private fun draw(fv: FingerView) = Recorder().also { fv.draw(it) }

    /**
     * The third bottom button opens the finger tab. The idle lets the switch finish before
     * tipsBinding is read.
     */
    private fun openFingerTab(): Pair<GameTipsFragment, app.binding.FingerPanelBinding> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.buttonThird.performClick()
        idle()
        val tab = home.tabs[R.string.main_tip] as GameTipsFragment
        return tab to tab.tipsBinding!!
    }

    /** One MotionEvent with these fingers down; index is the pointer that goes down or up. */
    private fun touch(view: View, action: Int, index: Int, fingers: List<Finger>) {
        // Each property carries the finger's id and marks the pointer as a finger.
        val props = fingers.map { f -> MotionEvent.PointerProperties().apply { id = f.id; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = fingers.map { f -> MotionEvent.PointerCoords().apply { x = f.x; y = f.y } }
        val now = SystemClock.uptimeMillis()
        // Puts the pointer index into the action's index bits; for example, POINTER_DOWN at index
        // 2 is 5 | (2 shl 8) = 0x205.
        val event = MotionEvent.obtain(
            now, now, action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers.size,
            props.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0,
        )
        view.dispatchTouchEvent(event)
        // Returns the event to the pool once dispatch is done.
        event.recycle()
    }

    /**
     * With 0 it runs only what is due now; a larger ms also moves the clock forward that far.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** idleFor moves the clock in one step and so runs one frame; this runs one each 16 ms. */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) { idle(16) }
}
