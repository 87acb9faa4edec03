/*
 * Exercises LoadingActivity end to end on Robolectric's main looper. One reset method runs before
 * and after every test and clears the static flags, the queued app-open ads and the two remote
 * keys the tests override. startLoadingController drives the lifecycle up to resume and then
 * blocks on the remote config executor. runToEnd then steps the main looper one task at a time and
 * samples the percentage label and the ad flag after each task. The tests assert on that progress
 * sequence, the offline dialog, the fetched values and the screen started next.
 */
package com.selvafen.randompicker

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ads.AdHelper
import app.util.AppHelper
import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import remoteconfig.RemoteConfigBackend
import java.time.Duration

/** App start through LoadingActivity: progress, app-open ad, offline warning, remote config, return to the foreground. */
@RunWith(RobolectricTestRunner::class)
class LoadingFlowTest {

    @Before
    @After
    fun resetAppState() {
        App.currentActivity = null
        HomeActivity.isHomeVisible = false
        AppHelper.latestFetchTime = 0L
        AdHelper.adShowing = false
        // Emptying the app-open queue means every test starts with no preloaded ad, so an ad seen
        // in runToEnd was loaded during that test.
        AdHelper.appOpenHolder.value.pendingAds.clear()
        // Only the overridden keys are removed, so the getters fall back to the values the config
        // test asserts first: 15 and true.
        RemoteConfigBackend.values.keys.removeAll(listOf("start_show_ad", "start_loading"))
    }

    /** Starts LoadingActivity and lets the remote config fetch it asked for (a real thread) finish. */
    private fun startLoading(intent: Intent? = null) = startLoadingController(intent).get()

    private fun startLoadingController(intent: Intent? = null): ActivityController<LoadingActivity> {
        // These are the lifecycle steps up to resume, run with the caller's intent; a null intent
        // builds the screen with a default one.
        val controller = Robolectric.buildActivity(LoadingActivity::class.java, intent)
            .create().start().postCreate(null).resume()
        // get() blocks the test thread, not the main looper, so no screen task runs while the
        // executor drains the empty task.
        AppUtils.getRemoteConfigInstance().executor.submit {}.get()
        return controller
    }

    /**
     * Runs the main looper task by task until the screen finishes: the percentages it showed, and
     * whether an ad was on screen meanwhile.
     */
    private fun runToEnd(activity: LoadingActivity): Pair<List<Int>, Boolean> {
        val shown = mutableListOf<Int>()
        var adShown = false
        var steps = 0
        // The cap of 50,000 steps turns a screen that never finishes into a failed assertion
        // instead of a hung test.
        while (!activity.isFinishing && steps++ < 50_000) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            // The flag is ORed on every step, so an ad that opens and closes between two samples
            // of the label still counts.
            adShown = adShown || AdHelper.adShowing
            // A label such as "42%" becomes 42. Empty or other text gives null and is skipped.
            val percent = activity.viewBinding.progress.text.toString().removeSuffix("%").toIntOrNull()
            // Only changes are recorded. For example, the labels 10, 10, 25 give [10, 25], so
            // repeats never reach the ordering check.
            if (percent != null && percent != shown.lastOrNull()) shown += percent
        }
        return shown to adShown
    }

    @Test
    fun onlineStartShowsTipAndRisingPercentThenAppOpenAdThenHome() {
        val activity = startLoading()
        assertEquals(activity.getString(R.string.loading_tip_text), activity.viewBinding.title.text.toString())
        // Back only asks the user to wait.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Please wait a moment.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        val (shown, adShown) = runToEnd(activity)
        assertTrue("app-open ad shown before home", adShown)
        assertFalse(AdHelper.adShowing)
        // A list equal to its sorted copy never falls. With repeats already dropped, this means
        // every step rose.
        assertEquals("percentages only rise: $shown", shown.sorted(), shown)
        // A first value below 100 shows intermediate progress was on screen, rather than a jump
        // straight to complete.
        assertTrue(shown.first() < 100)
        assertEquals(100, shown.last())
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun offlineStartShowsTheWarningAndStays() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A disconnected Wi-Fi entry as the active network is what the screen reads as being
        // offline.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED
            )
        )
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // A dialog that cannot be cancelled leaves Retry as the only way on; back and outside taps
        // cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(activity.getString(R.string.warning),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals(activity.getString(R.string.toast_network_unavailable_retry),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(activity.getString(R.string.title_retry),
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        // Both progress views are hidden while the warning shows, and the screen neither finishes
        // nor starts home.
        assertEquals(View.GONE, activity.viewBinding.loading.visibility)
        assertEquals(View.GONE, activity.viewBinding.progress.visibility)
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun fetchedRemoteValuesReachTheGettersAndSteerTheStart() {
        val config = AppUtils.getRemoteConfigInstance()
        // With neither key in the backend, these are the default values.
        assertEquals(15L, config.getLong("start_loading"))
        assertTrue(config.getBoolean("start_show_ad"))
        // The backend holds strings that the getters parse: "7" becomes 7L and "false" becomes
        // false.
        RemoteConfigBackend.values["start_loading"] = "7"
        RemoteConfigBackend.values["start_show_ad"] = "false"

        // LoadingActivity asks for the fetch; without the app-open ad the progress runs straight to home.
        val activity = startLoading()
        // These values come from the fetch the screen itself triggered while starting, not from a
        // call in the test.
        assertEquals(7L, config.getLong("start_loading"))
        assertFalse(config.getBoolean("start_show_ad"))
        val (shown, adShown) = runToEnd(activity)
        assertFalse(adShown)
        assertEquals(100, shown.last())
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Within the hour of that fetch, no new fetch runs.
        RemoteConfigBackend.values["start_loading"] = "9"
        // That fetch set latestFetchTime. The executor barrier that follows means any fetch queued
        // here would have finished, so still reading 7 shows none ran.
        AppHelper.fetchRemoteConfigIfStale()
        config.executor.submit {}.get()
        assertEquals(7L, config.getLong("start_loading"))
    }

    @Test
    fun returnToForegroundFromHomeReopensLoadingForAnAppOpenAdUnlessAnAdIsShowing() {
        // Providers are created as a cold process would have them, before any screen of this test
        // starts.
        setUpManifestProviders()
        val loadingController = startLoadingController()
        runToEnd(loadingController.get())
        val homeController = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(loadingController.get()).nextStartedActivity).setup()
        val home = homeController.get()
        // A phone closes the finished loading screen.
        loadingController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        // The user leaves the app and comes back; the process lifecycle follows the home screen.
        fun leaveAndReturn() {
            homeController.pause().stop()
            // One second of looper time lets callbacks posted with a delay by the stop run before
            // the user comes back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            homeController.restart().resume()
        }
        // While an ad is flagged as showing, the return must not open the loading screen; the null
        // check below confirms that.
        AdHelper.adShowing = true
        leaveAndReturn()
        assertNull(shadowOf(home).nextStartedActivity)
        AdHelper.adShowing = false
        leaveAndReturn()
        val reopen = shadowOf(home).nextStartedActivity
        assertEquals(LoadingActivity::class.java.name, reopen.component?.className)
        // Clearing the queue means later checks on home see only intents started after this point.
        shadowOf(home).clearNextStartedActivities()

        // The reopened screen shows the app-open ad and returns to the same home.
        val again = startLoadingController(reopen)
        // The second element of runToEnd's pair is the ad flag, so this asserts the reopened
        // screen showed the app-open ad.
        assertTrue(runToEnd(again.get()).second)
        assertTrue(again.get().isFinishing)
        // The reopened screen finishes without starting another HomeActivity, so the existing home
        // beneath it is the one shown.
        assertNull(shadowOf(again.get()).nextStartedActivity)
        again.pause().stop().destroy()
        homeController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
