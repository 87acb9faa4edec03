/*
 * Passes a rewarded interstitial load result to its loader. On success the base class first caches
 * or shows the ad, and then onLoadedCallback runs. Failures go through the loader's override,
 * which also clears the callbacks.
 */
package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

internal class RewardedInterstitialLoadCallback(
    adUnitId: String,
    val loader: RewardedInterstitialAdLoader
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        loader.onAdLoaded(ad)
        loader.onLoadedCallback?.invoke()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        loader.onAdLoadFailed(adError.message)
    }

}
