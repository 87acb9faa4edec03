/*
 * Loads native ads through the shared caching base. It builds a new AdLoader for each request, and
 * the unit id comes from the remote config key "native_id".
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.selvafen.randompicker.App

class NativeAdLoader : CachedAdLoader() {

    override fun getAdUnitId(): String {
        val key = "native_id"
        val id = AppUtils.getRemoteConfigInstance().getString(key)
        return id
    }

    override fun requestAd(adUnitId: String) {
        val request = AdManagerAdRequest.Builder().build()
        val application = App.application

        // A success goes straight to the base onAdLoaded, so a set adContainer can show the ad at
        // once. Failures arrive through NativeAdListener, which is passed with withAdListener.
        val onNativeAdLoaded = NativeAd.OnNativeAdLoadedListener { nativeAd -> onAdLoaded(nativeAd) }
        val nativeAdOptions = NativeAdOptions.Builder().build()
        val listener = NativeAdListener(adUnitId, this)
        val adBuilder = AdLoader.Builder(application, adUnitId)
            .withNativeAdOptions(nativeAdOptions)
            .forNativeAd(onNativeAdLoaded)
            .withAdListener(listener)
            .build()
        adBuilder.loadAd(request)
    }

}
