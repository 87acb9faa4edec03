/*
 * Shows ads and reports their revenue. One loader per ad format is built by AdLoaderFactory, but
 * only when its holder is first read. Show calls take the ad a loader has pending. When none is
 * ready, they start a load so a later call can find one. Interstitials are skipped while adShowing
 * is true.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.appcompat.app.AppCompatActivity
import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.selvafen.randompicker.App
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import com.selvafen.randompicker.R

/**
 * The one place the app shows ads from: the per-format loaders, the interstitial, the native ad and
 * revenue reporting.
 */
object AdHelper {
    /**
     * While true, showInterstitial completes the callback at once and shows nothing.
     * AdShowCallback holds it true while a full-screen ad is on screen.
     */
    var adShowing = false

    val mainHandler = Handler(Looper.getMainLooper())

    val appOpenHolder = lazy {
        AdLoaderFactory.APP_OPEN()
    }
    private val interstitialHolder = lazy {
        AdLoaderFactory.INTERSTITIAL()
    }
    private val nativeHolder = lazy {
        AdLoaderFactory.NATIVE()
    }

    private val rewardedAdHolder = lazy {
        AdLoaderFactory.REWARDED()
    }

    private val rewardedInterstitialHolder = lazy {
        AdLoaderFactory.REWARDED_INTERSTITIAL()
    }


    /**
     * Converts micro-units to currency units; for example, valueMicros 1_500_000 gives 1.5. The
     * amount is reported twice to AppsFlyer, once as ad revenue and once as a custom event, and
     * once to Facebook as a purchase. The network name is an empty string when info or its loaded
     * adapter is missing.
     */
    fun reportAdRevenue(adValue: AdValue, info: ResponseInfo?, type: String, adUnit: String) {
        // Any Throwable is caught and dropped. A failure in one reporter skips the reporters after
        // it but never reaches the caller.
        try {
            val context = App.application

            val revenue = adValue.valueMicros / 1000000.0
            val adNetwork = info?.loadedAdapterResponseInfo?.adSourceName ?: ""
            val mediationNetwork = MediationNetwork.GOOGLE_ADMOB
            val adRevenueData =
                AFAdRevenueData(adNetwork, mediationNetwork, adValue.currencyCode, revenue)
            val additionalParams: MutableMap<String, Any> = HashMap()
            additionalParams["ad_type"] = type
            additionalParams["ad_unit"] = adUnit
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParams)


            val params = mutableMapOf<String, Any>(
                "monetization_network" to (info?.loadedAdapterResponseInfo?.adSourceName ?: ""),
                "mediation_network" to mediationNetwork.value,
                "event_revenue_currency" to adValue.currencyCode,
                "event_revenue" to (adValue.valueMicros / 1000000.0),
                "ad_unit" to adUnit,
            )
            params["ad_type"] = type

            AppsFlyerLib.getInstance().logEvent(
                context,
                "af_admob_revenue",
                params
            )

            val facebookLogger = AppEventsLogger.newLogger(context)
            facebookLogger.logPurchase(
                BigDecimal.valueOf(adValue.valueMicros / 1000000.0 * 1000),
                Currency.getInstance(adValue.currencyCode),
                bundleOf(
                    "ad_type" to type,
                )
            )
        } catch (t: Throwable) {
        }
    }

    val interstitialLoader get() = interstitialHolder.value

    /**
     * The cast throws ClassCastException if the factory's loader is not an InterstitialAdLoader.
     * The rewarded casts below work the same way.
     */
    fun getInterstitialHolder() = interstitialLoader as InterstitialAdLoader

    val nativeLoader get() = nativeHolder.value

    val rewardedLoader get() = rewardedAdHolder.value as RewardedAdLoader

    val rewardedInterstitialLoader get() = rewardedInterstitialHolder.value as RewardedInterstitialAdLoader


    /**
     * A ready ad is inflated and bound into container at once. Otherwise the container is handed
     * to the loader, a load starts, and nothing is added here.
     */
    fun showNativeAd(container: ViewGroup) {
        (nativeLoader.takePendingAd() as NativeAd?)?.let {
            val binding = NativeAdViewHolder.inflate(LayoutInflater.from(container.context), container)
            bindNativeAd(
                container,
                binding,
                it
            )
            return
        }
        nativeLoader.adContainer = container
        nativeLoader.load()
    }

    /**
     * The callback completes at once, with nothing shown, when a full-screen ad is already up. It
     * also completes at once when the activity is below STARTED, unless immediate is true, in
     * which case the ad is shown anyway.
     */
    fun showInterstitial(activity: AppCompatActivity, callback: AdCompletionListener, immediate: Boolean) {
        if (adShowing || (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && !immediate)) {
            callback.onComplete()
            return
        }

        val ad = interstitialLoader.takePendingAd() as AdManagerInterstitialAd?

        if (ad == null) {
            callback.onComplete()
            interstitialLoader.load()
            return
        }

        ad.setOnPaidEventListener(PaidEventReporter(10, ad))
        ad.setFullScreenContentCallback(AdShowCallback(callback, 0))
        ad.show(activity)
    }


    /**
     * Text is filled in first. Each asset view is then registered on the NativeAdView root before
     * setNativeAd, so the SDK knows which views belong to the ad.
     */
    internal fun bindNativeAd(container: ViewGroup, holder: NativeAdViewHolder, adData: NativeAd) {
        holder.headLine.text = adData.headline

        holder.body.text = adData.body

        holder.callToAction.text = adData.callToAction

        holder.root.headlineView = holder.headLine
        holder.root.bodyView = holder.body
        holder.root.callToActionView = holder.callToAction

        // The icon view is shown and registered only when the ad has an icon with a drawable;
        // otherwise it is hidden.
        adData.icon?.let { icon ->
            icon.drawable?.let { drawable ->
                holder.adIcon.visibility = View.VISIBLE
                holder.adIcon.setImageDrawable(drawable)
                holder.root.iconView = holder.adIcon
            } ?: run {
                holder.adIcon.visibility = View.GONE
            }
        } ?: run {
            holder.adIcon.visibility = View.GONE
        }

        // The media view is shown and registered whenever mediaContent is non-null, with or
        // without video. It is hidden only when mediaContent is null.
        if (adData.mediaContent?.hasVideoContent() == true) {
            holder.mediaView.visibility = View.VISIBLE
            holder.mediaView.setMediaContent(adData.mediaContent)
            holder.root.mediaView = holder.mediaView
        } else {
            if (adData.mediaContent != null) {
                holder.mediaView.visibility = View.VISIBLE
                holder.mediaView.setMediaContent(adData.mediaContent)
                holder.root.mediaView = holder.mediaView
            } else {
                holder.mediaView.visibility = View.GONE
            }
        }

        holder.root.setNativeAd(adData)
        adData.setOnPaidEventListener(PaidEventReporter(11, adData))

        // Any earlier ad view in container is removed so only this one stays. The ad is stored on
        // the root under ad_native_tag, and a detach listener is attached before the root is
        // added.
        container.removeAllViews()
        holder.root.setTag(R.id.ad_native_tag, adData)
        holder.root.addOnAttachStateChangeListener(NativeAdDetachListener(holder.root))
        container.addView(holder.root)
    }
}
