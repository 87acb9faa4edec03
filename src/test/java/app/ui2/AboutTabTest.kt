/*
 * Opens HomeActivity, switches to the About tab with its fourth bottom button, and reads the tab's
 * fragment from home.tabs by its title string. The tests check the shown version, that the sound
 * setting survives a rebuild of the tab, and the rate and share actions. isHomeVisible and
 * currentActivity are static, so their values from when the test instance is built are put back
 * after each test.
 */
package app.ui2

import android.content.Intent
import android.os.Looper
import app.util2.AppUtils
import com.selvafen.randompicker.App
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The About tab of the home screen: version, sound toggle, rate and share. */
@RunWith(RobolectricTestRunner::class)
class AboutTabTest {
    private val main get() = shadowOf(Looper.getMainLooper())
    private val wasHomeVisible = HomeActivity.isHomeVisible
    private val wasCurrent = App.currentActivity

    @After
    fun restore() {
        HomeActivity.isHomeVisible = wasHomeVisible
        App.currentActivity = wasCurrent
    }

    /**
     * Builds a new home on each call. The idle lets the tab switch finish before the fragment is
     * read, so two calls give two separate tabs.
     */
    private fun aboutTab(): Pair<HomeActivity, AboutFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.buttonFourth.performClick()
        main.idle()
        return home to home.tabs[R.string.main_about] as AboutFragment
    }

    @Test
    fun soundToggleIsStoredAndShownWhenTheTabIsRebuilt() {
        val about = aboutTab().second.binding!!
        assertEquals("Version 1.0", about.versionText.text.toString())
        // Sound starts out on.
        assertTrue(about.soundToggle.isSelected)
        about.soundToggle.performClick()
        // Turning sound off leaves vibration on: the two settings are stored apart.
        assertFalse(AppUtils.isSoundEnabled())
        assertTrue(AppUtils.isVibrationEnabled())

        // A second home builds the tab again, so the toggle states here must come from the stored
        // settings, not from the first tab's views.
        val rebuilt = aboutTab().second.binding!!
        assertFalse(rebuilt.soundToggle.isSelected)
        assertTrue(rebuilt.vibrationToggle.isSelected)
    }

    @Test
    fun rateOpensTheRateDialog_andShareStartsAChooserWithTheAppsText() {
        val (home, fragment) = aboutTab()
        val about = fragment.binding!!
        about.rateButton.performClick()
        // The rate button shows home's rateDialog right away, with no idle needed.
        assertTrue(home.rateDialog!!.isShowing)

        about.shareButton.performClick()
        // Share starts an ACTION_CHOOSER, and the wrapped intent inside it carries the text.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text starts with the greeting and the app name, and ends with the app's store page
        // for this package.
        assertTrue(text, text.startsWith("Hi, I recommend " + home.getString(R.string.app_name)))
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + home.packageName))
    }
}
