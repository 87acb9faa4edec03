package app.ads

import android.app.Application
import android.view.ViewGroup
import app.common.ConsentLock
import com.google.android.ump.UserMessagingPlatform

/**
 * Wraps one of two kinds of value. Readers must cast it to the kind they expect.
 */
class ConsentInfoHolder {
    // Holds either the consent information or the native ad container view
    val consentInformation: Any

    constructor(application: Application) {
        consentInformation = UserMessagingPlatform.getConsentInformation(application)
    }

    /**
     * Only holders built this way may be assigned as CachedAdLoader.adContainer, which casts the
     * value to ViewGroup.
     */
    constructor(adContainer: ViewGroup) {
        consentInformation = adContainer
    }

    companion object {
        @Volatile
        var instance: ConsentInfoHolder? = null

        val lock = ConsentLock(6)
    }
}
