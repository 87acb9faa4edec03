/*
 * Shows a seconds count, starting at reward_load_timeout, as the progress dialog's message,
 * lowering it about once a second. It stops only when the dialog is dismissed or null, not when
 * the count reaches zero.
 */
package app.ui

import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import kotlinx.coroutines.delay

suspend fun progressCountdownCoroutine(activity: HomeActivity) {
    var countdown = AppUtils.getRemoteConfigInstance().getLong("reward_load_timeout")
    while (activity.progressDialog != null && activity.progressDialog?.isShowing == true) {
        activity.progressDialog?.setMessage("${countdown}s")
        delay(999)
        countdown--
    }
}
