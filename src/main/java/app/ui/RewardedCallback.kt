/*
 * Completes a full-screen ad for the home screen and picks its follow-up by kind. Kind 0 finishes
 * the activity. Any other kind counts the reward, stamps its time and adds the remote
 * "reward_earned" plays to the stored play count.
 */
package app.ui

import android.content.Context
import android.os.SystemClock
import app.ads.AdCompletionListener
import app.core.AppContextHolder
import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity

/**
 * Runs after a full-screen ad on the home screen. Kind 0 follows the interstitial shown on back
 * from the home tab and leaves the app; kind 1 follows a rewarded ad and grants its plays.
 */
class RewardedCallback(private val activity: HomeActivity, private val kind: Int) : AdCompletionListener {
    override fun onComplete() {
        when (kind) {
            0 -> activity.finish()
            else -> {
                // Counted against reward_limit, and timed for the reward_time gap in showRewardAd.
                activity.rewardCount++
                activity.lastRewardTime = SystemClock.elapsedRealtime()
                val context = AppContextHolder.getContext()
                // The remote Long is truncated to Int. A stored count of 3 with reward_earned 5
                // saves 8.
                val earned = AppUtils.getRemoteConfigInstance().getLong("reward_earned").toInt()
                context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).edit()
                    .putInt("focus_plays_count", AppContextHolder.getPlayCount() + earned).apply()
            }
        }
    }
}
