package app.ui

import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import kotlinx.coroutines.delay

suspend fun rewardTimeoutCoroutine(activity: HomeActivity) {
    val r = AppUtils.getRemoteConfigInstance().getLong("reward_time") * 1000
    // The setting is in seconds. Zero or negative falls back to 12000 ms.
    if (r > 0) delay(r) else delay(12000)
    activity.rewardCount = 0
}
