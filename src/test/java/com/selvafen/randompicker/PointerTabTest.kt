/*
 * Tests the pointer tab and its settings screen on Robolectric's main looper. openPointerTab
 * builds HomeActivity and switches to the second tab, and openSettings builds a fresh settings
 * screen. swipe feeds raw touch events, and finishSpin steps the looper until DirectionView stops.
 * The tests share state through the app's "_pref" preferences, the remote config backend and
 * static play counters, which restoreStatics resets after each test. The checks cover the spin
 * controls and sounds, the stored settings, how the tab applies them on return, and the
 * interstitial tied to the play count.
 */
package com.selvafen.randompicker

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdHelper
import app.core.AppContextHolder
import app.spinner.WheelSettings
import app.ui2.GameTipsFragment
import app.ui2.SpinFragment
import app.ui2.WheelFragment
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.view.DirectionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import remoteconfig.RemoteConfigBackend
import java.time.Duration

/** The pointer tab (SpinFragment, DirectionView) and its settings screen (DirectionConfigActivity). */
@RunWith(RobolectricTestRunner::class)
class PointerTabTest {

    /**
     * This is a getter, so each use takes the shadow of the current main looper instead of caching
     * one.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    /**
     * This is the same preferences file the screens read, as the tests show by reading their
     * writes back here.
     */
    private val prefs
        get() = AppContextHolder.getContext().let { it.getSharedPreferences(it.packageName + "_pref", Context.MODE_PRIVATE) }

    @Before
    fun playableSounds() {
        // Robolectric's MediaPlayer prepares a source only when told its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
    }

    @After
    fun restoreStatics() {
        // The play counters are static and would otherwise carry spins from one test into the
        // next, shifting when the interstitial appears.
        SpinFragment.playsCount = 0
        WheelFragment.playsCount = 0
        GameTipsFragment.playsCount = 0
        RemoteConfigBackend.values.keys.removeAll(listOf("native_id", "pointing_edit_ad"))
        // Queued interstitials are also shared statically; emptying them keeps one test's loaded
        // ad out of the next.
        AdHelper.getInterstitialHolder().pendingAds.clear()
        App.currentActivity = null
        HomeActivity.isHomeVisible = false
    }

    @Test
    fun spinTurnsThePointerAndEnablesTheButtonAgain() {
        val (home, tab) = openPointerTab()
        val b = tab.binding!!
        val wheel = b.wheel

        b.spinButton.performClick()
        assertTrue(wheel.running)
        // While the wheel turns, the button and the pointer are locked and the button is half
        // transparent.
        assertEquals(listOf(false, false, 0.5f), listOf(b.spinButton.isEnabled, b.pointer.isEnabled, b.spinButton.alpha))
        assertEquals(home.get().getString(R.string.pointing), b.spinButton.text.toString())
        assertEquals(View.VISIBLE, b.tipsText.visibility)
        // The success sound plays during the spin. Once the spin ends it is released to null and
        // the click sound plays.
        assertTrue(tab.successSound!!.isPlaying)
        finishSpin(wheel)
        assertEquals(listOf(true, true, 1f), listOf(b.spinButton.isEnabled, b.pointer.isEnabled, b.spinButton.alpha))
        assertEquals(home.get().getString(R.string.spin), b.spinButton.text.toString())
        assertEquals(View.GONE, b.tipsText.visibility)
        assertNull(tab.successSound)
        assertTrue(tab.clickSound!!.isPlaying)
        // 2 s by default: two turns and at least a quarter more, so the pointer stops away from 0.
        assertTrue(wheel.rotationAngle in 90f..360f)
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(wheel).lastHapticFeedbackPerformed())

        // A tap on the board spins too, silently when sound is off.
        prefs.edit().putBoolean("enable_sound", false).commit()
        main.idle()
        val angle = wheel.rotationAngle
        // Down and up at the same x is a tap. Its spin starts from a posted task, hence up to 50
        // single tasks until the wheel runs.
        swipe(wheel, 100f, 100f)
        repeat(50) { if (!wheel.running) main.runOneTask() }
        assertTrue(wheel.running)
        // With sound off, no success sound is created for this spin, and no click sound after it.
        assertNull(tab.successSound)
        finishSpin(wheel)
        assertNull(tab.clickSound)
        assertTrue(angle != wheel.rotationAngle)

        // And a fling, which a second fling during the turn does not restart.
        swipe(wheel, 10f, 200f, 400f)
        assertTrue(wheel.running)
        val animator = wheel.spinAnimator
        swipe(wheel, 10f, 200f, 400f)
        // The same animator object proves that the second fling, arriving mid-turn, started no new
        // animation.
        assertSame(animator, wheel.spinAnimator)
        finishSpin(wheel)
        assertTrue(b.spinButton.isEnabled)
        // A log line reads "logEvent name {params}". Cutting at " {" keeps the prefix and name,
        // and the filter then keeps the pointing_ events in order: button, tap, fling.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(" {") }
        assertEquals(listOf("pointing_click_spin", "pointing_click_panel_spin", "pointing_fling_panel_spin"),
            events.filter { it.startsWith("logEvent pointing_") }.map { it.removePrefix("logEvent ") })
    }

    @Test
    fun settingsScreenStoresAndShowsTheChoices() {
        RemoteConfigBackend.values["native_id"] = "native-unit"
        // fetchAndActivate(0) runs on the config executor and get() waits for it, so native_id is
        // active before the screen is built.
        AppUtils.getRemoteConfigInstance().let { rc -> rc.executor.submit { rc.fetchAndActivate(0) }.get() }
        // These values are stored before the screen opens, so its first draw shows them: style 4,
        // a count of 16, and desk style 2.
        prefs.edit().putInt("dir_style", 4).putInt("dir_duration", 16).putInt("dir_desk_style", 2).commit()

        val screen = openSettings()
        val b = screen.viewBinding
        assertTrue(b.adContainer.childCount > 0)
        // The grid holds 12 style items in three columns.
        assertEquals(12, b.rv.adapter!!.itemCount)
        assertEquals(3, (b.rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(4), markedStyles(screen))
        // The stored desk value 2 marks the third selector, so desk styles are counted from 0.
        assertEquals(listOf(false, false, true, false), listOf(b.select1, b.select2, b.select3, b.select4).map { it.isSelected })
        // A stored 16 is refused and reads back as 2.
        assertEquals("2", b.directionCount.text.toString())

        // Minus at 2 and plus at 15 are refused.
        b.imgMinus.performClick()
        assertEquals("2", b.directionCount.text.toString())
        // From 2, thirteen taps reach 15. The fourteenth is refused, so the count stays at 15.
        repeat(14) { b.imgPlus.performClick() }
        assertEquals("15", b.directionCount.text.toString())
        // Each change is written to preferences at once, not only when the screen closes.
        assertEquals(15, prefs.getInt("dir_duration", 0))
        b.imgMinus.performClick()
        assertEquals("14", b.directionCount.text.toString())
        assertFalse(screen.isFinishing)

        // A desk pick is stored and marked, and closes the screen.
        b.style4.performClick()
        // The fourth desk selector stores 3, again counted from 0.
        assertEquals(3, prefs.getInt("dir_desk_style", 0))
        assertEquals(listOf(false, false, false, true), listOf(b.select1, b.select2, b.select3, b.select4).map { it.isSelected })
        // The screen closes after a short posted delay; 200 ms of looper time covers it.
        main.idleFor(Duration.ofMillis(200))
        assertTrue(screen.isFinishing)

        // A style pick is stored and closes the next screen; back and the back image close the others.
        val second = openSettings()
        // The new screen reads back the 14 and the desk choice stored by the previous one.
        assertEquals("14", second.viewBinding.directionCount.text.toString())
        assertTrue(second.viewBinding.select4.isSelected)
        // With every item laid out from the top, child 1 is adapter position 1, which becomes the
        // stored style index.
        second.viewBinding.rv.getChildAt(1).performClick()
        main.idleFor(Duration.ofMillis(200))
        assertEquals(1, WheelSettings.getStyleIndex())
        assertTrue(second.isFinishing)
        val third = openSettings()
        assertEquals(listOf(1), markedStyles(third))
        third.onBackPressedDispatcher.onBackPressed()
        assertTrue(third.isFinishing)
        val fourth = openSettings()
        fourth.viewBinding.imgBack.performClick()
        assertTrue(fourth.isFinishing)

        // With pointing_edit_ad off the screen shows no ad, and a desk pick closes it as a style pick does.
        RemoteConfigBackend.values["pointing_edit_ad"] = "false"
        AppUtils.getRemoteConfigInstance().let { rc -> rc.executor.submit { rc.fetchAndActivate(0) }.get() }
        val noAd = openSettings()
        // With the ad switched off, no view is added to the ad container.
        assertEquals(0, noAd.viewBinding.adContainer.childCount)
        noAd.viewBinding.style2.performClick()
        main.idleFor(Duration.ofMillis(200))
        assertTrue(noAd.isFinishing)
        // style2 is logged as style=1. A count of exactly 1 shows this pick logged once.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg == "logEvent pointing_desktop_select {style=1}" })
    }

    @Test
    fun theTabAppliesTheSettingsOnReturn() {
        val (home, tab) = openPointerTab()
        val wheel = tab.binding!!.wheel
        // A tap on the pointer opens the settings screen; home is then stopped as it would be
        // beneath it.
        tab.binding!!.pointer.performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        assertEquals(DirectionConfigActivity::class.java.name, intent.component?.className)
        home.pause().stop()

        val screen = Robolectric.buildActivity(DirectionConfigActivity::class.java, intent).setup().get()
        main.idle()
        // Starting from the default of 2, three taps give 5, which the tab applies as 5000 ms.
        repeat(3) { screen.viewBinding.imgPlus.performClick() }
        // Grid position 2 becomes the pointer style, and style2 stores desk style 1.
        screen.viewBinding.rv.getChildAt(2).performClick()
        screen.viewBinding.style2.performClick()
        main.idleFor(Duration.ofMillis(200))
        assertTrue(screen.isFinishing)

        // The tab reapplies the stored settings when home resumes, so the wheel shows them without
        // being rebuilt.
        home.restart().resume()
        main.idle()
        assertEquals(5000, wheel.gameDuration)
        // The wheel's styleIndex is the desk pick. Its style and bitmap scale come from grid pick
        // 2.
        assertEquals(1, wheel.styleIndex)
        assertSame(WheelSettings.getStyle(2), wheel.style)
        assertEquals(WheelSettings.getStyle(2).scale, wheel.bitmapScale)
    }

    @Test
    fun anInterstitialFollowsTheSpinThatReachesPointingPlaysAd() {
        val (home, tab) = openPointerTab()
        val b = tab.binding!!
        val wheel = b.wheel
        prefs.edit().putBoolean("enable_sound", false).commit()
        AdHelper.getInterstitialHolder().pendingAds.clear()
        // Exactly one interstitial is cached, so the count below shows when an ad is taken and
        // when a new one loads.
        AdHelper.getInterstitialHolder().load()
        main.idle()
        val loadedAds = { AdHelper.getInterstitialHolder().pendingAds.size }

        // pointing_plays_ad is 2 by default: the first spin ends without an ad.
        b.spinButton.performClick()
        finishSpin(wheel)
        assertEquals(View.GONE, b.tipsText.visibility)
        assertEquals(1, SpinFragment.playsCount)
        // One play is below the threshold of 2, so the cached ad stays unused.
        assertEquals(1, loadedAds())

        // The second one shows it, with the vibration; its end action waits for the ad to close.
        b.spinButton.performClick()
        finishSpin(wheel)
        // CLOCK_TICK is the vibration that comes with the ad spin's end.
        assertEquals(HapticFeedbackConstants.CLOCK_TICK, shadowOf(wheel).lastHapticFeedbackPerformed())
        assertEquals(View.VISIBLE, b.tipsText.visibility)
        // The counter resets and the cached ad is taken as the spin ends.
        assertEquals(listOf(0, 0), listOf(SpinFragment.playsCount, loadedAds()))
        // Idling lets the ad show and close. The tip then hides and a replacement ad loads,
        // bringing the count back to 1.
        main.idle()
        assertEquals(View.GONE, b.tipsText.visibility)
        assertFalse(AdHelper.adShowing)
        assertEquals(1, loadedAds())

        // The wheel's plays count too; without vibration the spin ends with no haptic of its own.
        prefs.edit().putBoolean("enable_vibration", false).commit()
        // One wheel play plus this spin makes 2, the default threshold, so this spin shows the ad
        // and both counters reset.
        WheelFragment.playsCount = 1
        b.spinButton.performClick()
        finishSpin(wheel)
        // With vibration off, the last haptic is still the CONTEXT_CLICK from the spin that the
        // button press started.
        assertEquals(HapticFeedbackConstants.CONTEXT_CLICK, shadowOf(wheel).lastHapticFeedbackPerformed())
        assertEquals(listOf(0, 0, 0), listOf(WheelFragment.playsCount, SpinFragment.playsCount, loadedAds()))
        main.idle()
        assertTrue(b.spinButton.isEnabled)
    }

    private fun openPointerTab(): Pair<ActivityController<HomeActivity>, SpinFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The second bottom button opens the pointer tab. Tabs are keyed by their title resource.
        home.get().binding.buttonSecond.performClick()
        main.idle()
        return home to home.get().tabs[R.string.main_spin] as SpinFragment
    }

    private fun openSettings(): DirectionConfigActivity =
        Robolectric.buildActivity(DirectionConfigActivity::class.java).setup().get().also { main.idle() }

    private fun markedStyles(screen: DirectionConfigActivity): List<Int> {
        val rv = screen.viewBinding.rv
        return (0 until rv.childCount).map { rv.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.iv_selected)!!.isSelected }.map { rv.getChildAdapterPosition(it) }
    }

    /** Frames advance the clock by themselves, so this runs the looper one task at a time to the spin's end. */
    private fun finishSpin(wheel: DirectionView) {
        while (wheel.running) main.runOneTask()
    }

    /** Down at the first x, through the next ones, up at the last, 10 ms apart (no looper task runs). */
    private fun swipe(view: View, vararg xs: Float) {
        // All events share one downTime, which makes them a single gesture. Their event times step
        // by 10 ms.
        val down = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // The y coordinate stays at 100 and no meta keys are set, so only x varies across the
            // gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, action, x, 100f, 0))
        }
    }
}
