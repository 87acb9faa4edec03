/*
 * Logs each received broadcast that carries an event name as an app event with a "bf_" prefix and
 * its optional args bundle.
 */
package measurement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.appevents.AppEventsLogger

/** Receives app-link measurement broadcasts and logs each as an app event named "bf_" + its name. */
class MeasurementEventListener(context: Context) : BroadcastReceiver() {
    /**
     * Keeps the application context rather than the context passed in.
     */
    val applicationContext: Context = context.applicationContext

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without event_name is dropped. A name of "click" is logged as "bf_click".
        val name = intent.getStringExtra("event_name") ?: return
        AppEventsLogger.newLogger(context).logEvent("bf_$name", intent.getBundleExtra("event_args"))
    }

    companion object {
        @Volatile
        @JvmField
        var instance: MeasurementEventListener? = null

        @JvmStatic
        fun getInstance(): MeasurementEventListener? = instance
    }
}
