/*
 * Keeps App.currentActivity pointing at the activity the user is on, based on Android lifecycle
 * callbacks. A created or stopped activity becomes current unless it is a LoadingActivity or an
 * AdActivity. A destroyed activity clears the field only if it is still the recorded one. All
 * other callbacks do nothing.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.selvafen.randompicker.App
import com.selvafen.randompicker.activity.LoadingActivity

class ActivityTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (shouldBeSetAsCurrent(activity)) App.currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (shouldBeSetAsCurrent(activity)) {
            App.currentActivity = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check means destroying an older instance leaves a newer current activity in
        // place.
        if (App.currentActivity === activity) {
            App.currentActivity = null
        }
    }

    private fun shouldBeSetAsCurrent(activity: Activity) =
        activity !is LoadingActivity && activity !is AdActivity
}
