/*
 * Reports only native load failures to the loader. Successes come instead through the
 * OnNativeAdLoadedListener that NativeAdLoader sets.
 */
package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class NativeAdListener(
    adUnitId: String,
    val loader: NativeAdLoader
) : AdListener() {


    override fun onAdImpression() {

    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        loader.onAdLoadFailed(error.message)
    }

}
