// Stand-in for Google User Messaging Platform (user-messaging-platform): no registry serves that SDK
// to this build, so only the members this app calls are written here, in the real SDK's shape.
package com.google.android.ump;

import android.app.Activity;

/** The user's consent state; UserMessagingPlatform.getConsentInformation gives the shared one. */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener);

    boolean canRequestAds();

    /** Told when a consent information update succeeded. */
    interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    /** Told when a consent information update failed. */
    interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError error);
    }
}
