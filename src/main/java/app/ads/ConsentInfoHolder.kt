package app.ads

import android.app.Application
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

/**
 * Holds the UMP consent information that LoadingSequence asks before ads are requested.
 */
class ConsentInfoHolder {
    val consentInformation: ConsentInformation

    constructor(application: Application) {
        consentInformation = UserMessagingPlatform.getConsentInformation(application)
    }

    companion object {
        @Volatile
        var instance: ConsentInfoHolder? = null
    }
}
