/*
 * Turns each paid event from the ads SDK into a revenue report. The kind given at construction
 * decides how the ad is cast and which format name and unit id go with it.
 */
package app.ads

import app.util2.AppUtils
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * Reports each paid event of an ad. Kinds: 10 interstitial, 11 native, 12 app-open, 13 rewarded
 * interstitial, 14 rewarded.
 */
class PaidEventReporter(private val kind: Int, private val ad: Any) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        // The cast must match the kind: for example, kind 12 with a rewarded ad throws
        // ClassCastException. Every kind other than 10 to 13 takes the rewarded branch, not only
        // 14.
        when (kind) {
            10 -> (ad as AdManagerInterstitialAd).let { AdHelper.reportAdRevenue(value, it.responseInfo, "interstitial", it.adUnitId) }
            // A native ad does not know its unit, so the configured one is reported.
            11 -> AdHelper.reportAdRevenue(value, (ad as NativeAd).responseInfo, "native", AppUtils.getRemoteConfigInstance().getString("native_id"))
            12 -> (ad as AppOpenAd).let { AdHelper.reportAdRevenue(value, it.responseInfo, "app_open", it.adUnitId) }
            13 -> (ad as RewardedInterstitialAd).let { AdHelper.reportAdRevenue(value, it.responseInfo, "rewarded_interstitial", it.adUnitId) }
            else -> (ad as RewardedAd).let { AdHelper.reportAdRevenue(value, it.responseInfo, "rewarded", it.adUnitId) }
        }
    }
}
