/*
 * Loads rewarded ads through the shared caching base. It uses the unit id "reward_id" and its own
 * timeout key "reward_load_timeout". Optional callbacks fire when a request starts, when
 * RewardedLoadCallback reports a load and when the load fails.
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.selvafen.randompicker.App

class RewardedAdLoader : CachedAdLoader() {
    var onStartCallback: (() -> Unit)? = null
    var onLoadedCallback: (() -> Unit)? = null
    var onFailedCallback: (() -> Unit)? = null

    override fun onAdLoadFailed(message: String) {
        super.onAdLoadFailed(message)
        onFailedCallback?.invoke()
        // The callbacks are cleared only after a failure. After a success they stay set and fire
        // again on the next request.
        onStartCallback = null
        onLoadedCallback = null
        onFailedCallback = null
    }

    override fun getAdUnitId(): String {
        val key = "reward_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun getLoadTimeout(): Long {
        return AppUtils.getRemoteConfigInstance().getLong("reward_load_timeout")
    }

    override fun requestAd(adUnitId: String) {
        onStartCallback?.invoke()
        RewardedAd.load(
            App.application,
            adUnitId,
            AdManagerAdRequest.Builder().build(),
            RewardedLoadCallback(adUnitId, this)
        )
    }

}
