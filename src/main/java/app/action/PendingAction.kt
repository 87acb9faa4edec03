/*
 * An ad-completion listener that runs a stored action once the ad flow ends, then flags that an ad
 * offer is due.
 */
package app.action

import android.app.Activity
import app.ads.AdCompletionListener
import app.core.AppContextHolder

/**
 * What follows the interstitial shown after a pointer spin: the spin's end action, then what
 * follows a spin when no plays are left, as when no interstitial is shown.
 */
class PendingAction(kind: Int, private val action: () -> Any?, private val activity: Activity) : AdCompletionListener {
    override fun onComplete() {
        action.invoke()
        // This runs after the action, so the rewarded-ad notice is written only once the spin's
        // end has been handled.
        AppContextHolder.showAd(activity)
    }
}
