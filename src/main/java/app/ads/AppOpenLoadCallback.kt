/*
 * Passes an app-open load result to its loader, so caching and event logging run in
 * CachedAdLoader. The adUnitId argument is not kept.
 */
package app.ads

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenLoadCallback(adUnitId: String, val loader: AppOpenAdLoader) :
    AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        loader.onAdLoaded(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        loader.onAdLoadFailed(error.message)
    }

}
