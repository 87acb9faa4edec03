/*
 * Counts down on a reward dialog's button, one step per second, starting from remote config
 * reward_int_countdown. If the dialog is still open when the count reaches zero, it clears
 * userClick and clicks the button itself.
 */
package app.ui

import android.widget.Button
import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay

suspend fun countdownCoroutine(
    dialog: AlertDialog,
    userClick: AtomicBoolean,
    button: Button,
    activity: HomeActivity
) {
    val updateLabel = RewardSpanUpdater(0, activity, button)
    var i = AppUtils.getRemoteConfigInstance().getLong("reward_int_countdown").toInt()
    while (dialog.isShowing && i > 0) {
        updateLabel.invoke(" (${i}s)")
        i--
        delay(1000)
    }
    // Example: a config value of 3 shows "(3s)", "(2s)" and "(1s)" one second apart, then i is 0
    // and the auto-click follows. A value of 0 goes straight to the auto-click. A negative value,
    // or a dialog closed early, does nothing.
    if (i == 0 && dialog.isShowing) {
        delay(150)
        updateLabel.invoke(" (Now)")
        userClick.set(false)
        button.callOnClick()
    }
}
