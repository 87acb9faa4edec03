/*
 * Runs the loading screen: on a cold start it gathers ad consent and waits briefly for remote
 * config, then reads the wait from remote config, may start loading the app open ad, and animates
 * progress to 100. The animator passed in drives the first part of the progress, and its current
 * value seeds a second animator. That second animator's update and end listeners share the
 * adRequested flag, so the end listener either shows the ad or goes home.
 */
package app.ui

import android.animation.ValueAnimator
import app.ads.AdHelper
import app.ads.ConsentInfoHolder
import app.callbacks.ConsentUpdateListener
import app.common.ConsentGatheringListener
import app.core.AppContextHolder
import app.handlers.ConsentFailureListener
import app.loading.AnimationUpdateListener
import app.util.AppHelper
import app.util2.AppUtils
import com.google.android.ump.ConsentRequestParameters
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun loadingSequence(activity: LoadingActivity, animator: ValueAnimator) {
    val expectedWaitMillis: Long
    // When the home screen is already visible this is a resume, so consent and the config wait are
    // skipped and resume_loading is used.
    if (HomeActivity.isHomeVisible) {
        val config = AppUtils.getRemoteConfigInstance()
        expectedWaitMillis = config.getLong("resume_loading")
    } else {
        val application = AppContextHolder.getApplication()
        val holder = ConsentInfoHolder.instance ?: synchronized(ConsentInfoHolder) {
            ConsentInfoHolder.instance ?: ConsentInfoHolder(application).also { ConsentInfoHolder.instance = it }
        }
        // Gather consent while ads cannot be requested yet
        if (!holder.consentInformation.canRequestAds()) {
            val listener = ConsentGatheringListener(18)
            holder.consentInformation.requestConsentInfoUpdate(
                activity, ConsentRequestParameters.Builder().build(),
                ConsentUpdateListener(8, activity, listener),
                ConsentFailureListener(9, listener)
            )
        }
        animator.start()
        var remaining = 3000L
        // Waits up to 3000 ms in 100 ms steps, stopping early once the last config fetch lies
        // within the past hour (3,600,000 ms).
        while (remaining > 0) {
            remaining -= 100L
            delay(100L)
            if (System.currentTimeMillis() - AppHelper.latestFetchTime <= 3600_000L) {
                break
            }
        }
        val config = AppUtils.getRemoteConfigInstance()
        expectedWaitMillis = config.getLong("start_loading")
    }
    val adRequested = Ref.BooleanRef()
    var progressDuration = 0.5f
    // The ad is loaded and the first animator paused only with a positive wait and either
    // start_show_ad or a resume; otherwise the bar finishes in 500 ms.
    if (expectedWaitMillis > 0L && (AppUtils.getRemoteConfigInstance().getBoolean("start_show_ad") || HomeActivity.isHomeVisible)) {
        AdHelper.appOpenHolder.value.load()
        animator.pause()
        adRequested.element = true
        progressDuration = expectedWaitMillis.toFloat()
    }
    AdHelper.getInterstitialHolder().load()
    val progressAnimator = ValueAnimator.ofInt(
        animator.getAnimatedValue() as Int,
        100
    )
    // The value is scaled by 1000, so a config value of 3 gives a 3000 ms animation.
    progressAnimator.duration = (progressDuration * 1000).toLong()
    progressAnimator.addUpdateListener(AnimationUpdateListener(2, activity, adRequested))
    progressAnimator.addListener(AnimationEndListener(activity, adRequested))
    progressAnimator.start()
}
