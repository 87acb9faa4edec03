/*
 * Bridges the consent SDK's update-failure callback to the gathering listener, passing the form
 * error on unchanged, so it is logged as its code and message.
 */
package app.handlers

import app.common.ConsentGatheringListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/**
 * The consent information could not be updated: consent gathering ends with that error.
 */
class ConsentFailureListener(kind: Int, private val listener: ConsentGatheringListener) :
    ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        listener.onConsentGatheringComplete(error)
    }
}
