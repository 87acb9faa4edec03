package callbacks

import app.ads.ObjectLogger

/**
 * A post-ad callback with nothing to follow the ad, e.g. the tab-switch interstitial.
 */
class ConsentLock(kind: Int) : ObjectLogger {
    override fun onComplete() {}
}
