/*
 * Passes an interstitial load result to its loader, so the timeout is cancelled and the ad is
 * cached and logged in CachedAdLoader. The adUnitId argument is unused.
 */
package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

internal class InterstitialLoadCallback(
    adUnitId: String,
    private val loader: InterstitialAdLoader
) : AdManagerInterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        loader.onAdLoaded(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        loader.onAdLoadFailed(error.message)
    }

}
