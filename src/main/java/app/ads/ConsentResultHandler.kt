package app.ads

import app.consent.ConsentGatheringListener
import app.status.ConsentStatus

class ConsentResultHandler(val listener: ConsentGatheringListener) {

    fun onConsentResult(consentStatus: ConsentStatus?) {
        // The status may be null; the nullable toString() yields "null" rather than throwing.
        listener.javaClass
        consentStatus.toString()
    }

}
