/*
 * Exercises the wheel tab of HomeActivity, and a WheelView on its own. Each spin runs on a
 * SpinAnimator thread. awaitSpin joins those threads while idling the main looper and drawing
 * frames, so the wheel's pointed item follows the motion. Most tests use RealSleepClock, so each
 * SystemClock.sleep takes real time. Static state (playsCount, the current subject, the current
 * activity, home visibility) is restored after each test. uncaughtDuring collects exceptions
 * thrown on other threads, and pointerInSector works out the pointed sector on its own to check
 * the view's answer.
 */
package app.ui2

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.MotionEvent
import app.spin.SpinAnimator
import app.spin.SpinMode
import app.spinner.Subject
import app.spinner.SubjectStore
import app.spinner.WheelItem
import com.selvafen.randompicker.R
import com.selvafen.randompicker.App
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.SubjectEditActivity
import com.selvafen.randompicker.activity.SubjectEntryListActivity
import com.selvafen.randompicker.databinding.FragmentSpinBinding
import com.selvafen.randompicker.view.WheelView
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.UUID

/** Runs block and returns what any thread threw uncaught meanwhile. */
internal fun uncaughtDuring(block: () -> Unit): List<Throwable> {
    val crashes = mutableListOf<Throwable>()
    // Kept so it can be put back afterwards, even if block throws.
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    // Handlers may run on several threads at once, so adding to the list is synchronized on it.
    Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
    try {
        // Only failures thrown before block returns are counted, so block must join the threads it
        // starts.
        block()
    } finally {
        // block's own exceptions still propagate after the restore; they are not added to the
        // list.
        Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    return crashes
}

/** Wheel tab: spins of the real WheelFragment in HomeActivity, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class WheelSpinTest {

    /**
     * SpinAnimator steps with SystemClock.sleep, which Robolectric only counts on its clock; a real
     * sleep lets frames draw between the steps, as on a phone, so pointedItem follows the wheel.
     */
    @Implements(SystemClock::class)
    class RealSleepClock : ShadowPausedSystemClock() {
        companion object {
            @JvmStatic
            @Implementation(methodName = "sleep")
            fun realSleep(millis: Long) = Thread.sleep(millis)
        }
    }

    /**
     * Captured when the test instance is built, so each test counts plays relative to this value.
     */
    private val savedCount = WheelFragment.playsCount
    private val abc = Subject(
        "ABC", true, 1, UUID.randomUUID(),
        arrayListOf(item("A", Color.RED), item("B", Color.GREEN), item("C", Color.BLUE)), false, 0L
    )

    @Before
    fun playableSound() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    @After
    fun restore() {
        WheelFragment.playsCount = savedCount
        // Clearing the subject makes the next test start from the first stored subject.
        SubjectStore.currentSubject = null
        App.currentActivity = null
        HomeActivity.isHomeVisible = false
    }

    @Test
    @Config(shadows = [RealSleepClock::class])
    fun spinOnTheDefaultSubjectShowsTheItemUnderThePointer_thenCopyAndReset() {
        val (home, b) = openWheelTab()
        // With no current subject, the first stored subject is the one shown.
        assertEquals(SubjectStore.subjects.first().title, b.subjectText.text.toString())

        b.spinButton.performClick()
        awaitSpin(b.wheelView)

        val winner = b.wheelView.pointedItem!!
        assertTrue(winner in SubjectStore.subjects.first().wheelItems)
        // Checks the view's pointedItem against a sector calculation made separately from the
        // view.
        assertTrue("the pointer at the top lies in the winner's sector", pointerInSector(b.wheelView, winner))
        assertEquals(winner.title, b.winnerText.text.toString())
        val shown = b.winnerText.text as Spanned
        // The winner text carries exactly one underline span.
        assertEquals(1, shown.getSpans(0, shown.length, UnderlineSpan::class.java).size)
        // The home background takes the winner's colour.
        assertEquals(winner.color, (home.binding.backgroundView.background as ColorDrawable).color)
        assertTrue(b.spinButton.isEnabled && b.iconLeft.isEnabled && b.iconRight.isEnabled)
        assertEquals(home.getString(R.string.spin_again), b.spinButton.text.toString())
        // One spin counts as one play.
        assertEquals(savedCount + 1, WheelFragment.playsCount)

        // Tapping the winner copies its title to the clipboard and shows a toast.
        b.winnerText.performClick()
        assertEquals(home.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast())
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(winner.title, clipboard.primaryClip!!.getItemAt(0).text.toString())

        b.textLeft.performClick()
        // textLeft resets the tab: the winner text goes back to ??? and no item is pointed at.
        assertEquals("???", b.winnerText.text.toString())
        assertEquals(null, b.wheelView.pointedItem)
    }

    @Test
    @Config(shadows = [RealSleepClock::class])
    fun onceModeGivesEveryItemATurnBeforeAnyRepeats() {
        SubjectStore.currentSubject = abc
        val (_, b) = openWheelTab()
        // The subject set before the tab opens comes up in ONCE mode.
        assertEquals(SpinMode.ONCE, b.wheelView.spinMode)

        // Ten spins form rounds of 3, 3, 3 and 1, and chunked checks each round for repeats.
        val winners = (1..10).map {
            b.spinButton.performClick()
            awaitSpin(b.wheelView)
            b.wheelView.pointedItem!!.also { assertEquals(it.title, b.winnerText.text.toString()) }
        }
        // The pool refills after every third win: each round of three holds no repeat.
        winners.chunked(3).forEach { round -> assertEquals(winners.map { it.title }.toString(), round.size, round.toSet().size) }

        // A two-item wheel holds each item twice: one win takes both copies out of the pool.
        SubjectStore.currentSubject = Subject("YN", true, 1, UUID.randomUUID(), arrayListOf(item("Y", Color.GREEN), item("N", Color.RED)), false, 0L)
        (b.wheelView.winnerCallback as SpinResultHandler).host.refreshState()
        // refreshState, called just above, has loaded the YN subject before this spin.
        b.spinButton.performClick()
        awaitSpin(b.wheelView)
        val won = b.wheelView.pointedItem!!
        // The excluded list holds two entries, and the won item itself, compared by identity, is
        // not one of them.
        assertEquals(2, b.wheelView.excludedItems.size)
        assertFalse(b.wheelView.excludedItems.any { it === won })
    }

    @Test
    @Config(shadows = [RealSleepClock::class])
    fun aTapOnTheWheelSpins_iconsOpenTheSubjectScreens_andAnOkBackSpinsAgain() {
        SubjectStore.currentSubject = abc
        val (home, b) = openWheelTab()

        val t = SystemClock.uptimeMillis()
        // A down and an up at the same spot, 50 ms apart, make a tap.
        b.wheelView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        b.wheelView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100f, 100f, 0))
        // 400 ms of looper clock lets the tap's delayed handling run and start the spin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        awaitSpin(b.wheelView)
        assertEquals(savedCount + 1, WheelFragment.playsCount)

        b.iconLeft.performClick()
        // The left icon opens the subject editor for a result.
        val edit = shadowOf(home).nextStartedActivityForResult
        assertEquals(SubjectEditActivity::class.java.name, edit.intent.component?.className)
        // A cancelled result comes back to home without starting a spin.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_CANCELED, null)
        awaitSpin(b.wheelView)
        assertEquals("a cancelled edit does not spin", savedCount + 1, WheelFragment.playsCount)

        b.iconRight.performClick()
        val list = shadowOf(home).nextStartedActivityForResult
        assertEquals(SubjectEntryListActivity::class.java.name, list.intent.component?.className)
        // An OK result from the list starts a new spin, so plays rise by two in total.
        shadowOf(home).receiveResult(list.intent, Activity.RESULT_OK, null)
        awaitSpin(b.wheelView)
        assertEquals(savedCount + 2, WheelFragment.playsCount)
        assertEquals(b.wheelView.pointedItem!!.title, b.winnerText.text.toString())
    }

    @Test
    @Config(shadows = [RealSleepClock::class])
    fun leavingTheScreenMidSpinDoesNotCrashTheSpinThread() {
        SubjectStore.currentSubject = abc
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The wheel is the tab stored under title_home.
        val b = (controller.get().tabs[R.string.title_home] as WheelFragment).binding!!
        val crashes = uncaughtDuring {
            b.spinButton.performClick()
            // Home is destroyed right after the spin starts, so the animator runs on against a
            // detached view.
            controller.pause().stop().destroy()
            assertFalse(b.wheelView.isAttachedToWindow)
            // Allows up to 30 s for each animator to finish; anything it throws lands in crashes.
            Thread.getAllStackTraces().keys.filterIsInstance<SpinAnimator>().forEach { it.join(30_000) }
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun theTargetIsDrawnByWeight() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A bare WheelView in a plain Activity, apart from the home screen's logic.
        val wheel = WheelView(activity, null)
        activity.setContentView(wheel)
        shadowOf(Looper.getMainLooper()).idle()
        // The weights 0.6, 0.2 and 0.2 add up to 1.
        val heavy = WheelItem(0f, 0.6f, "heavy", Color.RED)
        wheel.setSpinItems(arrayListOf(heavy, WheelItem(0f, 0.2f, "b", Color.GREEN), WheelItem(0f, 0.2f, "c", Color.BLUE)))
        wheel.setSpinDuration(1)
        // REPEATABLE, unlike ONCE, leaves no winner out, so every spin draws from all three items.
        wheel.spinMode = SpinMode.REPEATABLE
        val landed = (1..300).map {
            wheel.startSpinAnimation()
            awaitSpin(wheel)
            wheel.pointedItem!!.title
        }.groupingBy { it }.eachCount()
        // 0.6 of 300 is 180 (sd 8.5); an even draw would give 100.
        assertTrue(landed.toString(), landed.getValue("heavy") in 140..220)
        // Each of the three items must land at least once.
        assertTrue(landed.toString(), landed.keys.size == 3)
    }

    private fun item(title: String, color: Int) = WheelItem(0f, 0f, title, color)

    private fun openWheelTab(): Pair<HomeActivity, FragmentSpinBinding> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Lets home's posted setup work finish before the fragment's binding is read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = home.tabs[R.string.title_home] as WheelFragment
        return home to fragment.binding!!
    }

    /** Waits for the animator threads, drawing frames as the phone would while they run. */
    private fun awaitSpin(wheel: WheelView) {
        // An offscreen canvas: only the draw calls matter here, not the pixels.
        val canvas = Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))
        // A single 30-second wall-clock budget shared by all animators.
        val deadline = System.currentTimeMillis() + 30_000
        // Only animator threads alive at this moment are waited on. Each pass runs the looper,
        // draws a frame, and waits 2 ms on the thread.
        for (animator in Thread.getAllStackTraces().keys.filterIsInstance<SpinAnimator>()) {
            while (animator.isAlive) {
                assertTrue("spin did not end", System.currentTimeMillis() < deadline)
                shadowOf(Looper.getMainLooper()).idle()
                wheel.draw(canvas)
                animator.join(2)
            }
        }
        // A last draw and looper pass apply what the animator posted as it finished.
        wheel.draw(canvas)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Whether 270 degrees (the pointer) lies in item's sector, from the weights and rotation alone. */
    private fun pointerInSector(wheel: WheelView, item: WheelItem): Boolean {
        // A sector spans weight × 360 degrees, or exact × 360 when the weight is 0; for example, a
        // weight of 0.25 gives 90 degrees.
        fun sweep(i: WheelItem) = (if (i.weight == 0f) i.exact else i.weight) * 360f
        // The start angle is the rotation plus the sweeps of all items before item, matched by
        // identity.
        val start = wheel.rotationAngle + wheel.items.takeWhile { it !== item }.sumOf { sweep(it).toDouble() }.toFloat()
        // The double modulo maps negative angles into 0..360; for example, 270 − 300 = −30 becomes
        // 330.
        return ((270f - start) % 360f + 360f) % 360f < sweep(item)
    }
}
