/*
 * Tests HomeActivity's tabs, back handling, rate dialog, banner and reward flows. Each test sets
 * remote values through config, which writes strings to the backend and activates them on the
 * config executor before the screen is built. restore clears the backend and puts back the two
 * statics captured when the test instance was created. oneInterstitial leaves exactly one cached
 * interstitial, so a test can see when a switch or back takes it. frames steps the clock in 16 ms
 * slices so animations advance one frame at a time.
 */
package com.selvafen.randompicker.activity

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.ads.AdHelper
import app.core.AppContextHolder
import app.ui2.AboutFragment
import app.ui2.GameTipsFragment
import app.ui2.SpinFragment
import app.ui2.WheelFragment
import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import remoteconfig.RemoteConfigBackend
import java.time.Duration

/** The home screen: its four tabs, back, the rate dialog, the banner and the rewarded plays. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * These are read when the test instance is constructed. JUnit creates one instance per test,
     * so they hold the values from the start of each test.
     */
    private val wasHomeVisible = HomeActivity.isHomeVisible
    private val wasCurrent = App.currentActivity

    @After
    fun restore() {
        // Every key is cleared, so each test starts from the config defaults.
        RemoteConfigBackend.values.clear()
        HomeActivity.isHomeVisible = wasHomeVisible
        App.currentActivity = wasCurrent
    }

    private fun config(vararg values: Pair<String, Any>) {
        // Each value is stored as its toString: 100 becomes "100", and true becomes "true".
        values.forEach { (k, v) -> RemoteConfigBackend.values[k] = v.toString() }
        AppUtils.getRemoteConfigInstance().run { executor.submit { fetchAndActivate(0) }.get() }
    }

    /** idleFor moves the clock in one step and so runs one frame; this runs one each 16 ms. */
    private fun frames(ms: Long) = repeat((ms / 16).toInt()) { main.idleFor(Duration.ofMillis(16)) }

    /**
     * Idling after setup runs the tasks the screen posted while starting.
     */
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { main.idle() }

    /** Drops cached interstitials, then loads exactly one. */
    private fun oneInterstitial() = AdHelper.getInterstitialHolder().apply {
        pendingAds.clear()
        load()
        main.idle()
    }.pendingAds

    @Test
    fun eachButtonShowsItsOwnTab_andEverySecondSwitchShowsAnInterstitial() {
        // This is set before home() so the screen sees it from the first switch.
        config("tab_ad_pct" to 100)
        val home = home()
        val b = home.binding
        val interstitials = oneInterstitial()
        assertEquals(1, interstitials.size)
        val tabs = listOf(
            Triple(b.buttonFirst, WheelFragment::class.java, R.string.title_home),
            Triple(b.buttonSecond, SpinFragment::class.java, R.string.main_spin),
            Triple(b.buttonThird, GameTipsFragment::class.java, R.string.main_tip),
            Triple(b.buttonFourth, AboutFragment::class.java, R.string.main_about),
        )
        // The wheel opened at start (switch 1); switches 2 and 4 each take the cached interstitial.
        val adsLeftAfter = listOf(1, 0, 1, 0)
        tabs.forEachIndexed { i, (button, type, title) ->
            if (i > 0) button.performClick()
            // The count is checked before idling, so the ad is taken on the click itself. The idle
            // then loads a replacement: 1, then 0 on the second tab, 1 again, then 0 on the
            // fourth.
            assertEquals(adsLeftAfter[i], interstitials.size)
            // The idle also commits the fragment transaction before the visible tab is checked.
            main.idle()
            assertEquals(listOf(type), home.supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass })
            assertEquals(home.getString(title), b.titleText.text.toString())
            // Exactly one icon is selected. For i = 2 the expected list is [false, false, true,
            // false].
            assertEquals(List(4) { it == i }, listOf(b.iconA, b.iconB, b.iconC, b.iconD).map { it.isSelected })
            assertEquals(List(4) { it == i }, listOf(b.textA, b.textB, b.textC, b.textD).map { it.isSelected })
        }
        // Each tab keeps one fragment, so switching never recreates them.
        assertEquals(4, home.tabs.size)

        // A negative tab_ad_pct turns the tab interstitial off.
        config("tab_ad_pct" to -1)
        val noAds = home()
        oneInterstitial()
        noAds.binding.buttonSecond.performClick()
        // The holder's shared queue, reloaded to one, stays at one: no switch ad was taken.
        assertEquals(1, interstitials.size)
    }

    @Test
    fun backGoesToTheWheelTab_thenLeavesAfterAnInterstitialWhenHomeBackIsEnabled() {
        val home = home()
        home.binding.buttonThird.performClick()
        main.idle()
        home.onBackPressedDispatcher.onBackPressed()
        main.idle()
        assertEquals(home.getString(R.string.title_home), home.binding.titleText.text.toString())
        assertFalse(home.isFinishing)
        // home_back_enable is off by default: back on the wheel tab leaves at once.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)

        config("home_back_enable" to true)
        val second = home()
        val interstitials = oneInterstitial()
        // The ad is taken at once, but the screen finishes only after idling lets it show and
        // close.
        second.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, interstitials.size)
        assertFalse(second.isFinishing)
        main.idle()
        assertTrue(second.isFinishing)
    }

    @Test
    fun rateDialogStarsLightUpToTheTappedOne_andRateNowThanksOrOpensTheStore() {
        val home = home()
        val prefs = home.getSharedPreferences(home.packageName + "_pref", Context.MODE_PRIVATE)
        val lit = ColorStateList.valueOf(Color.parseColor("#fcdf6f")).defaultColor
        val grey = ColorStateList.valueOf(Color.parseColor("#bfbfbf")).defaultColor
        val starIds = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)

        // true forces the dialog open whatever the stored rating state.
        home.showRateDialog(true)
        var dialog = ShadowDialog.getLatestDialog()
        val stars = starIds.map { dialog.findViewById<ImageView>(it)!! }
        // The third star lights the first three and leaves the rest grey.
        stars[2].performClick()
        assertEquals(listOf(lit, lit, lit, grey, grey), stars.map { it.imageTintList!!.defaultColor })
        dialog.findViewById<View>(R.id.rate_now)!!.performClick()
        assertFalse(dialog.isShowing)
        assertTrue(prefs.getBoolean("rate_star", false))
        assertEquals("Thanks for your rating!", ShadowToast.getTextOfLatestToast())
        // With three stars, rate now only thanks the user; the four-star tap below opens the store
        // instead.
        assertEquals(null, shadowOf(home).nextStartedActivity)
        // Once rated, only a forced show opens the dialog again.
        home.showRateDialog(false)
        // The latest dialog is still the same object, so no new dialog was shown.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)

        home.showRateDialog(true)
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.star4)!!.performClick()
        dialog.findViewById<View>(R.id.rate_now)!!.performClick()
        assertEquals("market://details?id=" + home.packageName, shadowOf(home).nextStartedActivity.dataString)

        // Animations run frame by frame on Robolectric's clock.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        home.showRateDialog(true)
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The intro ends at 1 s and the last star pulses on; closing the dialog stops it.
        frames(1100)
        val lastStar = dialog.findViewById<View>(R.id.star5)!!
        val pulse = lastStar.scaleX
        frames(50)
        assertTrue(lastStar.scaleX != pulse)
        dialog.findViewById<View>(R.id.close)!!.performClick()
        assertFalse(dialog.isShowing)
        val closed = lastStar.scaleX
        frames(50)
        // An unchanged scale after 50 more ms shows the pulse stopped with the dialog.
        assertEquals(closed, lastStar.scaleX)
    }

    @Test
    fun bannerAndRewardsFollowTheRemoteConfig() {
        val plain = home()
        // With no banner_id and rewards off, both views stay hidden.
        assertEquals(View.GONE, plain.binding.bannerContainer.visibility)
        assertEquals(View.GONE, plain.binding.rewardButton.visibility)

        config("banner_id" to "banner-unit", "reward_enable" to true, "reward_int_enable" to true, "reward_earned" to 5)
        val home = home()
        val b = home.binding
        assertEquals(View.VISIBLE, b.bannerContainer.visibility)
        assertTrue(b.bannerContainer.getChildAt(0) is AdManagerAdView)
        // The button shows "+" followed by reward_earned.
        assertEquals("+5", b.rewardButton.text.toString())
        // Seeded from wheel_plays_ad (2 by default).
        assertEquals("2", b.focusPlays.text.toString())

        // The reward button loads a rewarded ad and shows it; the reward adds reward_earned plays.
        AdHelper.rewardedLoader.pendingAds.clear()
        b.rewardButton.performClick()
        main.idle()
        // The 2 seeded plays plus the reward of 5 make 7.
        assertEquals("7", b.focusPlays.text.toString())
        assertEquals(7, AppContextHolder.getPlayCount())

        // Out of plays, the offer dialog shows a rewarded interstitial that grants the same reward.
        AdHelper.rewardedInterstitialLoader.pendingAds.clear()
        AppContextHolder.showAd(home)
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        main.idle()
        // The 7 plays plus another 5 make 12.
        assertEquals("12", b.focusPlays.text.toString())
    }

    @Test
    fun offerCountsDownFromRewardIntCountdownThenAcceptsItself_aTapFirstAcceptsOnce() {
        // reward_earned is left at its default here, so each grant adds 10.
        config("reward_enable" to true, "reward_int_enable" to true, "reward_int_countdown" to 2)
        val home = home()
        // The count before any offer is the baseline for both grants.
        val plays = AppContextHolder.getPlayCount()
        fun logged(event: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith("logEvent $event ") }
        fun offer(): Button {
            AdHelper.rewardedInterstitialLoader.pendingAds.clear()
            AppContextHolder.showAd(home)
            main.idle()
            return (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        }

        var button = offer()
        assertTrue(button.text.endsWith(" (2s)"))
        main.idleFor(Duration.ofSeconds(1))
        assertTrue(button.text.endsWith(" (1s)"))
        assertEquals(plays, AppContextHolder.getPlayCount())
        // After three seconds in all, the countdown has passed zero: the label reads "(Now)" and
        // the offer has accepted itself once.
        main.idleFor(Duration.ofSeconds(2))
        assertTrue(button.text.endsWith(" (Now)"))
        assertEquals(plays + 10, AppContextHolder.getPlayCount())
        // Self-acceptance is logged as the countdown event, not as a yes.
        assertEquals(listOf(1, 0), listOf(logged("reward_ad_dialog_countdown"), logged("reward_ad_dialog_yes")))

        // A tap before the end accepts once; the countdown stops with the dialog.
        button = offer()
        button.performClick()
        // Another five seconds would let a running countdown accept again. A total of +20 shows
        // one grant per offer.
        main.idleFor(Duration.ofSeconds(5))
        assertEquals(plays + 20, AppContextHolder.getPlayCount())
        assertEquals(listOf(1, 1), listOf(logged("reward_ad_dialog_countdown"), logged("reward_ad_dialog_yes")))
    }
}
