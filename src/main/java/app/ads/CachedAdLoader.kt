/*
 * Keeps at most one ad request running and caches loaded ads with their arrival times, dropping
 * each after 50 minutes. load() starts a request only when none is running and no fresh ad is
 * cached. forceLoad() then posts a timeout on the main handler. The subclass callback calls
 * onAdLoaded or onAdLoadFailed, which clear the flag and cancel the timeout. A loaded ad is bound
 * into adContainer when one is set and its activity is started; otherwise it goes to pendingAds
 * for takePendingAd().
 */
package app.ads

import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.core.os.bundleOf
import app.ads.AdHelper.bindNativeAd
import app.ads.AdHelper.mainHandler
import app.util2.AppUtils
import com.google.android.gms.ads.nativead.NativeAd

abstract class CachedAdLoader : Runnable {
    /**
     * Set by forceLoad and cleared by a load result or by the timeout in run().
     */
    private var loading = false
    private var loadStartTime: Long = 0L
    /**
     * When set, the next loaded ad is cast to NativeAd and shown here. The field is cleared on
     * that first use even if the activity is not started.
     */
    var adContainer: ViewGroup? = null
    /**
     * Each pair holds an ad and the elapsedRealtime at which it arrived. New ads are appended, so
     * index 0 is the oldest.
     */
    val pendingAds = ArrayList<Pair<Any, Long>>()

    abstract fun getAdUnitId(): String

    abstract fun requestAd(adUnitId: String)

    fun load() {
        // Expired ads are dropped first, so only fresh ones can stop a new request. A request in
        // flight blocks another until it loads, fails or times out.
        prunePendingAds()
        if (loading) return

        // A cached ad younger than 50 minutes is still usable, so no new request is made
        for (pair in pendingAds) {
            if (SystemClock.elapsedRealtime() - pair.second < 3000000L) return
        }

        forceLoad()
    }

    protected open fun getLoadTimeout(): Long {
        return AppUtils.getRemoteConfigInstance().getLong("def_load_timeout")
    }

    // Load timeout reached
    override fun run() {
        loading = false
        mainHandler.removeCallbacks(this)
    }

    fun onAdLoaded(ad: Any) {
        mainHandler.removeCallbacks(this)
        loading = false

        val adUnitId = getAdUnitId()
        // Measured from forceLoad: a start at 10000 ms and arrival at 12500 ms logs a load_time of
        // 2500.
        val loadTime: Long = SystemClock.elapsedRealtime() - loadStartTime
        val params = bundleOf(
            "adUnitId" to adUnitId,
            "load_time" to loadTime
        )
        AppUtils.logFirebaseEvent(params, "ad_load_ok")

        val container = adContainer
        if (container != null) {
            val nativeAd = ad as NativeAd
            adContainer = null
            val viewGroup = container
            val context = viewGroup.context
            if (context is ComponentActivity) {
                if (context.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    val holder = NativeAdViewHolder.inflate(LayoutInflater.from(viewGroup.context), viewGroup)
                    bindNativeAd(viewGroup, holder, nativeAd)
                    return
                }
            }
        }
        pendingAds.add(Pair(ad, SystemClock.elapsedRealtime()))
    }

    open fun onAdLoadFailed(message: String) {
        loading = false
        mainHandler.removeCallbacks(this)
        val adUnitId = getAdUnitId()
        val params = bundleOf(
            "adUnitId" to adUnitId,
            "error_message" to message
        )
        AppUtils.logFirebaseEvent(params, "ad_load_fail")
    }

    fun takePendingAd(): Any? {
        prunePendingAds()
        // Returns the oldest unexpired ad and removes it, or returns null when the list is empty
        // after pruning.
        return if (pendingAds.isNotEmpty()) pendingAds.removeAt(0).first else null
    }

    fun prunePendingAds() {
        pendingAds.removeAll { SystemClock.elapsedRealtime() - it.second >= 3000000L }
    }

    private fun forceLoad() {
        loadStartTime = SystemClock.elapsedRealtime()
        // The remote value is in seconds, so 30 gives a delay of 30000 ms before run() clears
        // loading.
        mainHandler.postDelayed(this, getLoadTimeout() * 1000)
        loading = true
        val id = getAdUnitId()
        // An empty id skips the request and fails at once, which also cancels the timeout posted
        // just above.
        if (!TextUtils.isEmpty(id)) {
            requestAd(id)
        } else {
            onAdLoadFailed("id is null")
        }
    }

}
