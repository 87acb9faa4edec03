/*
 * When the observed owner starts, opens LoadingActivity on top of App.currentActivity. Nothing
 * happens while an ad is showing or when no activity is recorded.
 */
package app.lifecycle

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ads.AdHelper
import com.selvafen.randompicker.App
import com.selvafen.randompicker.activity.LoadingActivity

class StartupObserver(
    val app: App
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        if (!AdHelper.adShowing) {
            (App.currentActivity ?: return).let {
                it.startActivity(Intent(app, LoadingActivity::class.java))
            }
        }
    }
}
