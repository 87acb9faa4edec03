/*
 * Waits reward_time seconds, or 12 seconds if that value is not positive, then resets the
 * activity's rewardCount to zero.
 */
package app.ui

import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import kotlinx.coroutines.delay

suspend fun rewardTimeoutCoroutine(activity: HomeActivity) {
    // Example: a config value of 30 gives 30000 ms.
    val resetDelay = AppUtils.getRemoteConfigInstance().getLong("reward_time") * 1000
    if (resetDelay > 0) delay(resetDelay) else delay(12000)
    activity.rewardCount = 0
}
