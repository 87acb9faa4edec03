/*
 * Passes a rewarded load result to its loader. onLoadedCallback runs only after the base class has
 * cached or shown the ad. The adUnitId argument is not kept.
 */
package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedLoadCallback(
    adUnitId: String,
    val loader: RewardedAdLoader
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        loader.onAdLoaded(ad)
        loader.onLoadedCallback?.invoke()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        loader.onAdLoadFailed(adError.message)
    }

}
