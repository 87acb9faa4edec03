/*
 * One class serves two SDK callbacks, and the kind decides which one it may be registered for.
 * Each callback casts target and callback to its own types, so a mismatched registration fails at
 * the cast.
 */
package app.callbacks

import android.app.Activity
import app.ads.ConsentResultHandler
import app.ads.AdCompletionListener
import app.common.ConsentGatheringListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * Kind 8 (target an activity, callback a ConsentGatheringListener): the consent information is up
 * to date, so the consent form shows if it is required. Kinds 9 and 10 (target a rewarded
 * interstitial or rewarded ad, callback an AdCompletionListener): the reward was earned.
 */
class ConsentUpdateListener(kind: Int, private val target: Any, private val callback: Any) :
    ConsentInformation.OnConsentInfoUpdateSuccessListener, OnUserEarnedRewardListener {

    /**
     * A target that is not an Activity throws ClassCastException. The form's result goes to
     * ConsentResultHandler, which wraps the gathering listener.
     */
    override fun onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            target as Activity,
            ConsentResultHandler(callback as ConsentGatheringListener)
        )
    }

    /**
     * The reward item is never read, so earning any reward completes the listener.
     */
    override fun onUserEarnedReward(reward: RewardItem) {
        (callback as AdCompletionListener).onComplete()
    }
}
