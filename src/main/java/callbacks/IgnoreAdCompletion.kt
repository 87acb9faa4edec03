/*
 * Satisfies the ad completion contract with a completion step that does nothing.
 */
package callbacks

import app.ads.AdCompletionListener

/**
 * A post-ad callback with nothing to follow the ad, e.g. the tab-switch interstitial.
 */
class IgnoreAdCompletion(kind: Int) : AdCompletionListener {
    override fun onComplete() {}
}
