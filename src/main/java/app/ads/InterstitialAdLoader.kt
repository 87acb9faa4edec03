/*
 * Loads Ad Manager interstitial ads through the shared caching base. The unit id comes from the
 * remote config key "int_id", and results come back through InterstitialLoadCallback.
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.selvafen.randompicker.App

class InterstitialAdLoader : CachedAdLoader() {

    override fun getAdUnitId(): String {
        val key = "int_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun requestAd(adUnitId: String) {
        val request = AdManagerAdRequest.Builder().build()
        AdManagerInterstitialAd.load(
            App.application,
            adUnitId,
            request,
            InterstitialLoadCallback(adUnitId, this)
        )
    }

}
