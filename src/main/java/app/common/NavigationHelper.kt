/*
 * Launches HomeActivity from any screen that implements HomeNavigable.
 */
package app.common

import android.app.Activity
import android.content.Intent
import app.ui2.HomeNavigable
import com.selvafen.randompicker.activity.HomeActivity

/** Opens the home screen for code outside HomeActivity. */
object NavigationHelper {
    /** Brings HomeActivity to the front; when the host is that activity it stays as it is. */
    fun openHome(host: HomeNavigable) {
        // The host must be an Activity; a HomeNavigable that is not one throws ClassCastException
        // here.
        val activity = host as Activity
        activity.startActivity(Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
