/*
 * Drives a cold start under Robolectric from the launcher screen to the home screen. The setup
 * clears the static flags a fresh process starts with and creates the manifest's providers. The
 * test then builds LoadingActivity, lets its timers run, and feeds the intent it started into a
 * real HomeActivity. It prints the visible texts and the analytics and attribution log lines,
 * checks the home title, and finally destroys the home screen so no started activity carries into
 * the next test.
 */
package com.selvafen.randompicker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Starts the app as a phone would (App.onCreate, the launcher LoadingActivity) and follows it to the home screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun coldProcess() {
        // A phone starts the app in a fresh process: no activity tracked, the home not shown yet.
        App.currentActivity = null
        HomeActivity.isHomeVisible = false
        // This runs before any activity is built, so the providers already exist when the loading
        // screen starts, as they would in a device process.
        setUpManifestProviders()
    }

    @Test
    fun startReachesHomeWithTheWheelTab() {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        // idleFor runs every main-looper task that falls due within thirty seconds, so the loading
        // screen's delayed steps reach the point where it starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val next = shadowOf(loading.get()).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)

        // Building HomeActivity from the captured intent hands it exactly the extras the loading
        // screen set.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        val home = homeController.get()
        // The loading screen is torn down only after home is set up, the same order as on a
        // device, where the old screen stops once the new one shows.
        loading.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: " + home.javaClass.simpleName)
        visibleTexts(home.window.decorView).forEach { println("  " + it) }
        ShadowLog.getLogs().filter { it.tag == "FirebaseAnalytics" || it.tag == "AppsFlyer" }
            .forEach { println("  [${it.tag}] ${it.msg}") }
        assertEquals(home.getString(R.string.title_home), home.binding.titleText.text.toString())
        // The user leaves: no screen of this run stays started for the next.
        homeController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * This walks the view tree depth first. The visibility check comes before the ViewGroup
     * branch, so a hidden parent hides its whole subtree. Views with blank text add nothing.
     */
    private fun visibleTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
