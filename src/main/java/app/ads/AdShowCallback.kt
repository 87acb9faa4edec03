/*
 * Adapts the ads SDK's full-screen callbacks to an AdCompletionListener. Showing sets the shared
 * flag, and dismissal and a failure to show both take the same exit path.
 */
package app.ads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * The full-screen callback of every ad: holds AdHelper.adShowing while the ad is on screen, then
 * completes the callback. Kind 0 is the interstitial, whose next ad is loaded once this one is gone;
 * 1 app-open, 2 rewarded and 3 rewarded interstitial ads are loaded where they are asked for.
 */
class AdShowCallback(private val callback: AdCompletionListener, private val kind: Int) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        AdHelper.adShowing = true
    }

    override fun onAdDismissedFullScreenContent() = onAdGone()

    override fun onAdFailedToShowFullScreenContent(error: AdError) = onAdGone()

    /**
     * Clears the flag before completing, so the callback never sees an ad as still showing. For
     * kind 0, the next interstitial is requested only after the callback has run.
     */
    private fun onAdGone() {
        AdHelper.adShowing = false
        callback.onComplete()
        if (kind == 0) AdHelper.getInterstitialHolder().load()
    }
}
