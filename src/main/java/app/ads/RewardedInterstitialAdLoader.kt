/*
 * Loads rewarded interstitial ads through the shared caching base, with the unit id
 * "reward_int_id" and the default timeout key. Caller callbacks report the start, the load and the
 * failure of a request.
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selvafen.randompicker.App

class RewardedInterstitialAdLoader : CachedAdLoader() {
    var onStartCallback: (() -> Unit)? = null
    var onLoadedCallback: (() -> Unit)? = null
    var onFailedCallback: (() -> Unit)? = null

    override fun onAdLoadFailed(message: String) {
        super.onAdLoadFailed(message)
        onFailedCallback?.invoke()
        onStartCallback = null
        onLoadedCallback = null
        onFailedCallback = null
    }

    override fun getAdUnitId(): String {
        val key = "reward_int_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun requestAd(adUnitId: String) {
        // This is not reached when the remote id is empty, because forceLoad then fails directly.
        // In that case only onFailedCallback fires.
        onStartCallback?.invoke()
        RewardedInterstitialAd.load(
            App.application,
            adUnitId,
            AdManagerAdRequest.Builder().build(),
            RewardedInterstitialLoadCallback(adUnitId, this)
        )
    }

}
