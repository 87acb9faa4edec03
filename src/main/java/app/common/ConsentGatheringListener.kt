/*
 * Ends consent gathering; a failure is logged as its code and message and is not rethrown.
 */
package app.common

import android.util.Log
import com.google.android.ump.FormError

/**
 * Told when consent gathering ends, with the error if it failed; ads are asked for either way.
 */
class ConsentGatheringListener(kind: Int) {
    fun onConsentGatheringComplete(error: FormError?) {
        // A null error means success, and nothing is logged.
        if (error != null) Log.w("Consent", "${error.errorCode}: ${error.message}")
    }
}
