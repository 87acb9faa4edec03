package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.selvafen.randompicker.App

class RewardedInterstitialAdLoader : CachedAdLoader() {
    var onStart: (() -> Unit)? = null
    var onLoaded: (() -> Unit)? = null
    var onFailed: (() -> Unit)? = null

    /**
     * After the base bookkeeping, fires the failure callback, then drops all three so none fires
     * again.
     */
    override fun onAdLoadFailed(message: String) {
        super.onAdLoadFailed(message)
        onFailed?.invoke()
        onStart = null
        onLoaded = null
        onFailed = null
    }

    /**
     * Uses the inherited default load timeout; only the ad unit ID key differs.
     */
    override fun getAdUnitId(): String {
        val key = "reward_int_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun requestAd(adUnitId: String) {
        onStart?.invoke()
        RewardedInterstitialAd.load(
            App.application,
            adUnitId,
            AdManagerAdRequest.Builder().build(),
            RewardedInterstitialLoadCallback(adUnitId, this)
        )
    }

}
