/*
 * Counts down seconds from the remote config value reward_load_timeout in the home screen's
 * progress dialog message, and returns once that dialog is null or no longer showing.
 */
package app.ui

import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import kotlinx.coroutines.delay

internal suspend fun homeTimeoutCountdown(activity: HomeActivity) {
    var countdown = AppUtils.getRemoteConfigInstance().getLong("reward_load_timeout")
    while (true) {
        val dialog = activity.progressDialog
        if (dialog != null && dialog.isShowing) {
            activity.progressDialog?.setMessage("${countdown}s")
            delay(999L)
            countdown--
        } else {
            return
        }
    }
}
