/*
 * Listens to a banner's load events and paid events. Mode 0 ignores impression and load
 * notifications, while other modes pass them to the base AdListener, and load failures are passed
 * on in every mode. Each paid event is reported as banner revenue with the view's response info,
 * so adView must be an AdManagerAdView.
 */
package app.ui

import app.ads.AdHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView

class BannerAdListener(private val adView: Any, private val mode: Int, private val adUnit: String) : AdListener(), OnPaidEventListener {
    override fun onAdFailedToLoad(err: LoadAdError) {
        when (mode) {
            else -> super.onAdFailedToLoad(err)
        }
    }

    override fun onAdImpression() {
        when (mode) {
            0 -> {}
            else -> super.onAdImpression()
        }
    }

    override fun onAdLoaded() {
        when (mode) {
            0 -> {}
            else -> super.onAdLoaded()
        }
    }

    override fun onPaidEvent(value: AdValue) {
        AdHelper.reportAdRevenue(value, (adView as AdManagerAdView).responseInfo, "banner", adUnit)
    }
}
