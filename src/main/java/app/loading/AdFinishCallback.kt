/*
 * Lets the ad flow finish the loading screen through either of its two entry points, and both of
 * them end in navigateToHome on the activity held here.
 */
package app.loading

import app.ads.AdCompletionListener
import com.selvafen.randompicker.activity.LoadingActivity

/**
 * Runs once the loading screen's app-open ad is over or skipped: it moves on to home. LoadingActivity
 * makes it as kind 2, the only kind it has.
 */
class AdFinishCallback(val kind: Int, private val activity: LoadingActivity) : AdCompletionListener {
    fun onAdFinished() {
        activity.navigateToHome()
    }

    /** The ad's close callback completes it the same way. */
    override fun onComplete() = onAdFinished()
}
