package app.ads

import app.common.ConsentGatheringListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentResultHandler(val listener: ConsentGatheringListener) : ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormDismissed(consentStatus: FormError?) {
        // The error is null when the form was not needed or was filled in.
        listener.onConsentGatheringComplete(consentStatus)
    }

}
