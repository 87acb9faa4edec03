package app.loading

import app.ads.ObjectLogger
import com.selvafen.randompicker.activity.LoadingActivity

/** Runs once the loading screen's app-open ad is over or skipped: it moves on to home. */
class AdFinishCallback(private val activity: LoadingActivity) : ObjectLogger {
    override fun onComplete() {
        activity.navigateToHome()
    }
}
