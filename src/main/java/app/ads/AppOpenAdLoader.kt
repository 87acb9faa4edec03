/*
 * Loads app-open ads through the shared caching base. The unit id comes from the remote config key
 * "open_id", and results return through AppOpenLoadCallback to this loader.
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.selvafen.randompicker.App

class AppOpenAdLoader : CachedAdLoader() {

    override fun getAdUnitId(): String {
        val key = "open_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun requestAd(adUnitId: String) {
        val request = AdManagerAdRequest.Builder().build()
        AppOpenAd.load(App.application, adUnitId, request, AppOpenLoadCallback(adUnitId, this))
    }

}
